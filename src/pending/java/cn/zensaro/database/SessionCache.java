/*
 * Wraps one SQLiteDatabase from a SQLiteOpenHelper and exposes insert, query, update, delete, raw
 * SQL and transaction calls. When the database field holds a database, each statement goes through
 * NBSSQLiteInstrumentation. Instances are created only by the static open method. The asynchronous
 * methods chain onto a caller's Task: the statement runs on serialExecutor, which all instances
 * share, and the result is then passed through taskExecutor.
 */
package cn.zensaro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;
import cn.zensaro.core.task.TaskExecutors;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class SessionCache {
    /**
     * Assigned by open and package-private, so other classes in this package can reach the
     * database directly.
     */
    SQLiteDatabase database;
    private int openFlags = 0;

    public final static ExecutorService serialExecutor;
    public final static ExecutorService taskExecutor;

    private SessionCache() {}

    static {
        // A fixed pool of one worker runs statements one at a time, in the order they were
        // submitted, so queued async writes and queries never overlap on the database.
        serialExecutor = Executors.newFixedThreadPool(1);
        taskExecutor = TaskExecutors.newThreadPool();
    }

    /**
     * A new instance has openFlags 0, so (0 & 1) == 1 is false and getWritableDatabase is called,
     * which may run the helper's create or upgrade step before returning.
     */
    static SessionCache open(SQLiteOpenHelper helper) {
        final SessionCache cache = new SessionCache();
        cache.database = (cache.openFlags & 1) == 1 ? helper.getReadableDatabase()
                : helper.getWritableDatabase();

        return cache;
    }

    /**
     * Only tasks still waiting in the queues are dropped; a statement already running on a worker
     * finishes normally, and Task chains waiting on dropped work get no result from them.
     */
    public static void clearQueues() {
        ((ThreadPoolExecutor) taskExecutor).getQueue().clear();
        ((ThreadPoolExecutor) serialExecutor).getQueue().clear();
    }

    final public long insert(final String table, final ContentValues values, final int conflictAlgorithm) {
        final SQLiteDatabase sqLiteDatabase = this.database;
        // The test is true for any non-null database, so the instrumented call does the insert and
        // returns the new row id, or -1 when the insert did not happen.
        return !(sqLiteDatabase instanceof SQLiteDatabase)?
                sqLiteDatabase.insertWithOnConflict(table, null, values, conflictAlgorithm)
                :
                NBSSQLiteInstrumentation.insertWithOnConflict(sqLiteDatabase, table, null, values, conflictAlgorithm);
    }

    final public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        final SQLiteDatabase sqLiteDatabase = this.database;
        return !(sqLiteDatabase instanceof SQLiteDatabase)?
                sqLiteDatabase.rawQuery(sql, selectionArgs)
                :
                NBSSQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, selectionArgs);
    }

    final public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String orderBy,
                              final String limit) {
        final SQLiteDatabase sqLiteDatabase = this.database;

        final Cursor cursor;

        // A null limit selects the query overload without a LIMIT argument, so no row cap is
        // applied.
        if(limit != null) {
            cursor = !(sqLiteDatabase instanceof SQLiteDatabase)?
                    sqLiteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy, limit)
                    :
                    NBSSQLiteInstrumentation.query(sqLiteDatabase, table, columns, selection, selectionArgs, null, null, orderBy, limit);
        } else {
            cursor = !(sqLiteDatabase instanceof SQLiteDatabase)?
                    sqLiteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy)
                    :
                    NBSSQLiteInstrumentation.query(sqLiteDatabase, table, columns, selection, selectionArgs, null, null, orderBy);
        }

        return cursor;
    }


    // asynchronous variants: the statement runs on serialExecutor,
    // the result is handed back on taskExecutor

    final public Task<Long> insertAsync(final Task<Void> task, final String table, final ContentValues values) {
        // Conflict value 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that breaks a uniqueness or
        // other constraint is skipped instead of throwing.
        return task.continueWith(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    final SQLiteDatabase sqLiteDatabase = database;
                    return !(sqLiteDatabase instanceof SQLiteDatabase)?
                            sqLiteDatabase.insertWithOnConflict(table, null, values, 4)
                            :
                            NBSSQLiteInstrumentation.insertWithOnConflict(sqLiteDatabase, table, null, values, 4);
                }
            }, SessionCache.serialExecutor).continueWithTask(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    // Returns the preceding task itself, so callers see the same row id or
                    // failure; only the executor that completes the chain changes.
                    return task;
                }
            }, SessionCache.taskExecutor);
    }

    final public Task<Boolean> updateAsync(final Task<Void> task, final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return task.continueWith(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    final SQLiteDatabase sqLiteDatabase = database;
                    return !(sqLiteDatabase instanceof SQLiteDatabase)?
                            sqLiteDatabase.update(table, values, whereClause, whereArgs)
                            :
                            NBSSQLiteInstrumentation.update(sqLiteDatabase, table, values, whereClause, whereArgs);
                }
            }, SessionCache.serialExecutor).continueWithTask(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    // update returns the number of changed rows, so 2 becomes true and 0, meaning
                    // no row matched whereClause, becomes false.
                    return Task.forResult((Integer)task.getResult() > 0);
                }
        }, SessionCache.taskExecutor);

    }

    final public Task<Boolean> deleteAsync(final Task<Void> task, final String table, final String whereClause, final String[] whereArgs) {
        return task.continueWith(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    final SQLiteDatabase sqLiteDatabase = database;
                    return !(sqLiteDatabase instanceof SQLiteDatabase)?
                            sqLiteDatabase.delete(table, whereClause, whereArgs)
                            :
                            NBSSQLiteInstrumentation.delete(sqLiteDatabase, table, whereClause, whereArgs);
                }
            }, SessionCache.serialExecutor).continueWithTask(
            new Continuation() {
                @Override
                public Object then(Task task) throws Exception {
                    // Same mapping for deleted rows: 1 gives true, 0 gives false.
                    return Task.forResult((Integer)task.getResult() > 0);
                }
                }, SessionCache.taskExecutor);

    }

    final public Task<Cursor> rawQueryAsync(final Task<Void> task, final String sql, final String[] selectionArgs) {

        // Both database-touching stages are queued on serialExecutor, so the query and the first
        // read of its cursor keep their order relative to other async statements.
        return task.continueWith(
                new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        final SQLiteDatabase sqLiteDatabase = database;
                        final Cursor cursor = !(sqLiteDatabase instanceof SQLiteDatabase)?
                                sqLiteDatabase.rawQuery(sql, selectionArgs)
                                :
                                NBSSQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, selectionArgs);
                        return cursor;
                    }
                }, SessionCache.serialExecutor).continueWith(
                new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        final Cursor cursor = (Cursor) task.getResult();
                        // The wrapped cursor is given serialExecutor, the same single thread the
                        // query ran on.
                        final Cursor asyncCursor = AsyncCursor.wrap(cursor, SessionCache.serialExecutor);
                        // touch the cursor here so the query runs on the database executor
                        asyncCursor.getCount();
                        return asyncCursor;
                    }
                }, SessionCache.serialExecutor).continueWithTask(
                new Continuation() {
                    @Override
                    public Object then(Task task) throws Exception {
                        return task;
                    }
                }, SessionCache.taskExecutor);
    }

    final public void execSql(final String sql) {
        final SQLiteDatabase sqLiteDatabase = this.database;

        // Raw statements return nothing, so any SQL error surfaces as an exception to the caller
        // of execSql.
        if(!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(sqLiteDatabase, sql);
        }
    }

    final public boolean isOpen() {
        // False both before a database is assigned and after close.
        return database != null && database.isOpen();
    }

    final public boolean update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase sqLiteDatabase = this.database;
        final int updated = !(sqLiteDatabase instanceof SQLiteDatabase)?
                sqLiteDatabase.update(table, values, whereClause, whereArgs)
                :
                NBSSQLiteInstrumentation.update(sqLiteDatabase, table, values, whereClause, whereArgs);

        // True only when at least one row changed; for example, a whereClause that matches nothing
        // gives 0 and so false.
        return updated > 0;
    }

    final public boolean delete(final String table, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase sqLiteDatabase = this.database;
        final int deleted = !(sqLiteDatabase instanceof SQLiteDatabase)?
                sqLiteDatabase.delete(table, whereClause, whereArgs)
                :
                NBSSQLiteInstrumentation.delete(sqLiteDatabase, table, whereClause, whereArgs);

        return deleted > 0;
    }

    final public void beginTransaction() {
        // Use in the order beginTransaction, setTransactionSuccessful, endTransaction; if
        // setTransactionSuccessful is skipped, endTransaction rolls back all changes made since
        // beginTransaction.
        database.beginTransaction();
    }

    final public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    final public void endTransaction() {
        // The guards let endTransaction be called from a finally block even when the database is
        // closed or no transaction is active; in those cases nothing happens.
        if(database != null && database.isOpen() && database.inTransaction()) {
            database.endTransaction();
        }
    }

    final public boolean inTransaction() {
        return database != null && database.inTransaction();
    }

    final public void close() {
        // After close, isOpen returns false, while the field keeps the closed database instance.
        if(database != null) {
            database.close();
        }
    }

    final public String getPath() {
        return database.getPath();
    }
}
