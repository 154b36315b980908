/*
 * Upgrades a group of tables listed in a registry table, starting from a given old schema version.
 * loadEntries reads the registry into a map from each key to a prefixed, decoded value. upgrade
 * then runs, for each key, the statements that its version thresholds select. It then hands the
 * map's keys and values to DataMigrator and TableHelper, all inside one transaction. SQL goes
 * through execSQL, and text comes from a string table built when the class loads.
 */
package cn.zensaro.biz.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import cn.zensaro.biz.codec.ValueCodec;
import cn.zensaro.common.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SchemaUpgrader2 {

    /**
     * Reads three columns from each registry row and decodes the value column with the row's type
     * column. If two rows share a key, the later row overwrites the earlier one. A null or empty
     * cursor gives an empty map, which is logged like any other result.
     */
    private static Map<String, String> loadEntries(SQLiteDatabase db) {
        Map<String, String> mapEntries = new HashMap<String, String>();
        String tableName = strings[2];
        String[] tableColumns = new String[] {
            strings[1],
            strings[3],
            strings[5]};
        Cursor cursor;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.query(tableName, tableColumns, null, null, null, null, null);
        } else {
            cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, tableName, tableColumns, null, null, null, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    String entryKey = cursor.getString(cursor.getColumnIndex(strings[1]));
                    String entryValue = cursor.getString(cursor.getColumnIndex(strings[3]));
                    String entryType = cursor.getString(cursor.getColumnIndex(strings[5]));
                    String entryVal = ValueCodec.decode(entryValue, entryType);
                    // Each stored value is a fixed prefix followed by the decoded value;
                    // DataMigrator and TableHelper use these values as table names.
                    mapEntries.put(entryKey, (strings[6]) + entryVal);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        Logger.log(strings[0], (strings[4]) + mapEntries);
        return mapEntries;
    }

    /**
     * The thresholds add up: an old version of 3 runs all three per-table blocks, the migration
     * and TableHelper; version 10 runs only the version-below-12 block and TableHelper; version 12
     * or above changes nothing but still commits an empty transaction.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        try {
            db.beginTransaction();
            Map<String, String> mapEntries = loadEntries(db);
            Set<String> keySet = mapEntries.keySet();
            Collection<String> valuesCollection = mapEntries.values();
            // Each statement is a shared prefix, the table key, and one suffix from the string
            // table.
            for (String sqlSecName : keySet) {
                if (oldVersion < 5) {
                    String s = (strings[8]) + sqlSecName + (strings[13]);
                    execSQL(db, s);
                    s = (strings[8]) + sqlSecName + (strings[12]);
                    execSQL(db, s);
                    s = (strings[8]) + sqlSecName + (strings[10]);
                    execSQL(db, s);
                }
                if (oldVersion < 9) {
                    String s = (strings[8]) + sqlSecName + (strings[15]);
                    execSQL(db, s);
                    s = (strings[8]) + sqlSecName + (strings[7]);
                    execSQL(db, s);
                }
                if (oldVersion < 12) {
                    String s = (strings[8]) + sqlSecName + (strings[9]);
                    execSQL(db, s);
                    s = (strings[8]) + sqlSecName + (strings[11]);
                    execSQL(db, s);
                    s = (strings[8]) + sqlSecName + (strings[14]);
                    execSQL(db, s);
                }
            }
            if (oldVersion < 9) {
                // Runs after all per-table statements, so the source tables already have the
                // columns added for versions below 9.
                DataMigrator.migrateData(db, keySet, valuesCollection);
            }
            if (oldVersion < 11) {
                // Gets only the target table names; a failure here also rolls back the migrated
                // rows.
                TableHelper.updateSchema(db, valuesCollection);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the instrumentation wrapper when db is a SQLiteDatabase instance and the plain call
     * otherwise.
     */
    private static void execSQL(SQLiteDatabase db, String sql) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] ss = new String[16];
        for (int j = 0; j < encoded.length; j++) {
            char[] c = encoded[j].toCharArray();
            int l = 0;
            // decodes at least one character, so an empty string fails here
            do {
                int key;
                // The key cycles by position mod 5 through 10, 48, 118, 96 and 124; position 6
                // gives 6 % 5 = 1, so key 48 is used.
                switch (l % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 124;
                    break;
                }
                c[l] = (char) (c[l] ^ key);
                l++;
            } while (l < c.length);
            ss[j] = new String(c).intern();
        }
        strings = ss;
    }
}
