/*
 * Upgrades a local SQLite schema from a stored older version inside one transaction, running each
 * step whose version threshold is above the old version, so steps add up in ascending order. SQL
 * text, table and column names and log text come from a string table built once at class load. Two
 * steps rewrite data. One turns a stored JSON list of member names into user IDs for each
 * conversation row. The last spreads each conversation's member, manager and forbidden lists into
 * a member table of its own. Each statement, query, update and insert goes through
 * NBSSQLiteInstrumentation when db is a SQLiteDatabase.
 */
package cn.zensaro.biz.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.biz.model.GroupMember;
import cn.zensaro.biz.sql.GroupMemberSql;
import cn.zensaro.biz.utils.UserIdResolver;
import cn.zensaro.common.account.CurrentUserProvider;
import cn.zensaro.core.json.JsonCodec;
import cn.zensaro.core.log.Logger;
import cn.zensaro.support.google.gson.reflect.TypeToken;
import cn.jpush.im.android.api.model.GroupMemberInfo;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SchemaUpgrader {
    /**
     * Holds the SQL statements, table and column names and log text that the code reads by fixed
     * index; it is filled once in the static initializer and never reassigned.
     */
    private static final String[] STRINGS;

    static {
        // Position in this array fixes the index each entry is read by, so reordering entries
        // changes which statement or name each step uses.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Entries decode independently, so decoded[i] always comes from encoded[i] and the indexes
        // used below stay valid.
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    // Reverses the XOR applied to the string table, using the key byte for each position modulo 5.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with period five, so character 7 uses the same key as character 2.
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Callers pass the version stored on disk. An exception from any step skips
     * setTransactionSuccessful, so endTransaction rolls back every earlier step and the exception
     * then propagates. For example, oldVersion 10 runs only the steps gated below 12, 13, 14 and
     * 15.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion) {
        try {
            db.beginTransaction();
            if (5 > oldVersion) {
                String alterTableSql = STRINGS[6];
                // Both branches issue the same statement; the instrumented branch is taken when db
                // is a SQLiteDatabase, and the same pattern repeats for every call below.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
                // Rewrites the member column of each conversation row from a JSON list of names
                // into a JSON list of resolved user IDs.
                if (4 >= oldVersion) {
                    Cursor cursor;
                    ContentValues contentValues;
                    long conversationId;
                    List<String> memberNickNameList;
                    List<Long> memberList;
                    String conversationTable = STRINGS[8];
                    String[] columns = {STRINGS[1], STRINGS[7]};
                    if (!(db instanceof SQLiteDatabase)) {
                        cursor = db.query(conversationTable, columns, null, null, null, null, null);
                    } else {
                        cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, conversationTable, columns, null, null, null, null, null);
                    }
                    // A cursor with no rows still has to be closed, which the else branch does.
                    if (cursor != null && cursor.getCount() > 0) {
                        try {
                            // One ContentValues is reused across rows; put replaces its single key
                            // on each pass, so no value carries over from one row to the next.
                            contentValues = new ContentValues();
                            TypeToken<List<String>> memberNamesToken = new TypeToken<List<String>>() {
                            };
                            while (cursor.moveToNext()) {
                                conversationId = cursor.getLong(cursor.getColumnIndex(STRINGS[1]));
                                memberNickNameList = JsonCodec.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[7])), memberNamesToken);
                                // Names are resolved against data already in db and the user
                                // returned by CurrentUserProvider.
                                memberList = UserIdResolver.resolve(db, memberNickNameList, CurrentUserProvider.getCurrentUser());
                                contentValues.put(STRINGS[7], JsonCodec.toJson(memberList));
                                String updateTable = STRINGS[8];
                                String whereClause = STRINGS[11];
                                // Each update targets only the row whose id matches, passed as a
                                // bound argument.
                                String[] whereArgs = {String.valueOf(conversationId)};
                                if (!(db instanceof SQLiteDatabase)) {
                                    db.update(updateTable, contentValues, whereClause, whereArgs);
                                } else {
                                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, updateTable, contentValues, whereClause, whereArgs);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (6 > oldVersion) {
                String alterTableSql = STRINGS[10];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            // Runs only when hasRow finds nothing for this table and column pair; hasRow returns
            // false on a failed query, so a probe error also lets the statement run.
            if (7 > oldVersion && !hasRow(db, STRINGS[8], STRINGS[9])) {
                String alterTableSql = STRINGS[0];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            if (9 > oldVersion) {
                String alterTableSql = STRINGS[2];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            if (12 > oldVersion) {
                String alterTableSql = STRINGS[3];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            if (13 > oldVersion) {
                String alterTableSql = STRINGS[4];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            if (14 > oldVersion) {
                String alterTableSql = STRINGS[5];
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(alterTableSql);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, alterTableSql);
                }
            }
            // Runs after every schema statement above, in the same open transaction.
            if (15 > oldVersion) {
                migrateMembers(oldVersion, db);
            }
            // Without this call endTransaction would discard all the work above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true when the stored raw query yields at least one row for the given table and
     * column arguments. Any exception is logged and gives false. The cursor is closed in every
     * case, and the outcome is logged at debug level.
     */
    private static boolean hasRow(SQLiteDatabase db, String tableName, String column) {
        boolean result = false;
        Cursor cur = null;
        try {
            String query = STRINGS[15];
            String[] selectionArgs = {tableName, "" + column + ""};
            if (!(db instanceof SQLiteDatabase)) {
                cur = db.rawQuery(query, selectionArgs);
            } else {
                cur = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, query, selectionArgs);
            }
            if (cur != null && cur.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.error(STRINGS[16], STRINGS[13] + e.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        Logger.debug(STRINGS[16], STRINGS[12] + column + STRINGS[14] + result);
        return result;
    }

    private static void migrateMembers(int oldVersion, SQLiteDatabase db) {
        // The version is checked again here, so a direct call does nothing for databases already
        // at 15 or above.
        if (15 > oldVersion) {
            Cursor cursor;
            String conversationTable = STRINGS[8];
            String[] conversationColumns = {STRINGS[1], STRINGS[19], STRINGS[7], STRINGS[17], STRINGS[18]};
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query(conversationTable, conversationColumns, null, null, null, null, null);
            } else {
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, conversationTable, conversationColumns, null, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // Each conversation row is handled on its own; a failure on any row ends the
                    // loop and, through the caller's transaction, undoes every row before it.
                    while (cursor.moveToNext()) {
                        Set<Long> memberList, forbiddenList, managerList;
                        Map<Long, GroupMember> memberMap;
                        long ownerId, conversationId = cursor.getLong(cursor.getColumnIndex(STRINGS[1]));
                        ownerId = cursor.getLong(cursor.getColumnIndex(STRINGS[19]));
                        // A null result from the decoder is treated as an empty list by the checks
                        // below.
                        memberList = JsonCodec.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[7])), new TypeToken<Set<Long>>() {
                        });
                        managerList = JsonCodec.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[18])), new TypeToken<Set<Long>>() {
                        });
                        forbiddenList = JsonCodec.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[17])), new TypeToken<Set<Long>>() {
                        });
                        // LinkedHashMap keeps the member set's iteration order, so member rows are
                        // inserted in that order, and keying by uid leaves one entry per user.
                        memberMap = new LinkedHashMap<Long, GroupMember>();
                        if (null != memberList) {
                            for (long member : memberList) {
                                GroupMember groupMember = new GroupMember(member, 0L);
                                memberMap.put(groupMember.getUid(), groupMember);
                            }
                        }
                        // Roles apply only to uids already in the member list. For members {10,
                        // 20, 30}, owner 10, managers {20, 99} and forbidden {30}: 10 gets the
                        // owner type, 20 the keeper type, 30 is flagged, and 99 is skipped.
                        if (memberMap.containsKey(ownerId)) {
                            memberMap.get(ownerId).addMemberType(GroupMemberInfo.Type.group_owner.getValue());
                        }
                        if (null != managerList) {
                            for (long member : managerList) {
                                if (memberMap.containsKey(member)) {
                                    memberMap.get(member).addMemberType(GroupMemberInfo.Type.group_keeper.getValue());
                                }
                            }
                        }
                        if (null != forbiddenList) {
                            for (long member : forbiddenList) {
                                if (memberMap.containsKey(member)) {
                                    memberMap.get(member).setFlag(true);
                                }
                            }
                        }
                        // Each conversation gets its own member table, named from its id and
                        // created before any insert into it.
                        String groupMemberTableName = GroupMemberSql.tableNameFor(conversationId);
                        String createTableSql = ConversationTableUpgrader.createTableSql(groupMemberTableName);
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(createTableSql);
                        } else {
                            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createTableSql);
                        }
                        for (GroupMember member : memberMap.values()) {
                            ContentValues groupMemberCv = GroupMemberSql.toContentValues(member);
                            if (!(db instanceof SQLiteDatabase)) {
                                // CONFLICT_IGNORE keeps an existing row that clashes with the new
                                // one on a table constraint rather than failing the whole
                                // transaction.
                                db.insertWithOnConflict(groupMemberTableName, null, groupMemberCv, SQLiteDatabase.CONFLICT_IGNORE);
                            } else {
                                NBSSQLiteInstrumentation.insertWithOnConflict((SQLiteDatabase) db, groupMemberTableName, null, groupMemberCv, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                    }
                } finally {
                    // Closed in finally, so an exception during a row still releases the cursor
                    // before the transaction unwinds.
                    cursor.close();
                }
            } else if (null != cursor) {
                cursor.close();
            }
        }
    }
}
