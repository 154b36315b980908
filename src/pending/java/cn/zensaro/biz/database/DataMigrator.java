/*
 * Copies pairs of id values from each source table into a matching target table, creating the
 * target table first. The caller passes the key set and the values of one map, so the two
 * iterators walk matching entries, and the loop ends at the shorter of the two. All work runs
 * inside one transaction and is committed only if no step throws. SQL fragments, column names and
 * log text come from a static string table that the static initializer builds when the class
 * loads.
 */
package cn.zensaro.biz.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import cn.zensaro.common.log.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class DataMigrator {

    /**
     * Wraps the given table name between two fixed fragments from the string table, producing the
     * statement that creates or prepares that table.
     */
    public static String buildQuery(String sqlSecretName) {
        return strings[1] + sqlSecretName + strings[0];
    }

    /**
     * Called from the upgrader, which already holds a transaction, so this one is nested and the
     * outer transaction decides the final commit.
     */
    static void migrateData(SQLiteDatabase db, Set<String> srcTables, Collection<String> targetTables) {
        Logger.log(strings[5], strings[9]);
        try {
            db.beginTransaction();
            Iterator<String> keyItr = srcTables.iterator();
            Iterator<String> valueItr = targetTables.iterator();
            while (keyItr.hasNext() && valueItr.hasNext()) {
                String sqlSecName = keyItr.next();
                String targetTableName = valueItr.next();
                // The target table is prepared before its source is read, so it exists even when
                // the source turns out to be empty.
                String tableSql = buildQuery(targetTableName);
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(tableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, tableSql);
                }
                String queryTemplate = strings[2];
                String queryStr = queryTemplate + sqlSecName + strings[7];
                Cursor cursor;
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery(queryStr, null);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, queryStr, null);
                }
                // A null or empty cursor is closed and the pair is skipped; the loop moves on to
                // the next source and target.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null)
                        cursor.close();
                    continue;
                }
                try {
                    while (cursor.moveToNext()) {
                        long commInvitationId = cursor.getLong(cursor.getColumnIndex(strings[4]));
                        // A zero id marks a row that is logged and not copied.
                        if (0L == commInvitationId) {
                            Logger.log(strings[5], strings[3]);
                            continue;
                        }
                        long cubId = cursor.getLong(cursor.getColumnIndex(strings[8]));
                        ContentValues initialValues = new ContentValues();
                        initialValues.put(strings[10], commInvitationId);
                        // The same column name is read from the source and written to the target.
                        initialValues.put(strings[8], cubId);
                        if (!(db instanceof SQLiteDatabase)) {
                            // CONFLICT_IGNORE drops a row that would break a constraint, so
                            // running the migration again does not fail on duplicates.
                            db.insertWithOnConflict(targetTableName, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                        } else {
                            NBSSQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) db, targetTableName, null,
                                    initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            // Reached only if every pair finished without throwing; otherwise endTransaction rolls
            // back all copied rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Logger.log(strings[5], strings[6]);
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] ss = new String[11];
        for (int j = 0; j < encoded.length; j++) {
            char[] c = encoded[j].toCharArray();
            int l = 0;
            // decodes at least one character, so an empty string fails here
            do {
                int key;
                // The key cycles through five values by position: position 7 gives 7 % 5 = 2, so
                // key 20 is used. Applying the same XOR again gives back the input.
                switch (l % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 28;
                    break;
                }
                c[l] = (char) (c[l] ^ key);
                l++;
            } while (l < c.length);
            // Interning makes equal decoded strings share one instance.
            ss[j] = new String(c).intern();
        }
        strings = ss;
    }
}
