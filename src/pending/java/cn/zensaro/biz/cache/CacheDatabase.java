/*
 * Keeps one SQLite cache database per signed-in account and shares it across the process through
 * static state. getInstance builds the helper for the current account, switchUser reopens it for
 * another account, and release clears all of that state. acquireSession opens the shared session
 * only for the first reference. Schema creation, staged upgrades and rebuilds run SQL taken by
 * index from a decoded string table, then hand off to helper upgraders. onCreate fires, once, a
 * listener that switchUser stores.
 */
package cn.zensaro.biz.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.zensaro.biz.AccountProvider;
import cn.zensaro.biz.AppContextHolder;
import cn.zensaro.biz.database.ConversationTableUpgrader;
import cn.zensaro.biz.database.MessageTableUpgrader;
import cn.zensaro.biz.database.SchemaUpgrader;
import cn.zensaro.biz.database.SchemaUpgrader2;
import cn.zensaro.biz.database.TableHelper;
import cn.zensaro.core.db.BaseDatabaseHelper;
import cn.zensaro.core.db.SessionCache;
import cn.zensaro.util.log.Logger;
import cn.jpush.im.android.api.exceptions.JMessageException;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheDatabase extends BaseDatabaseHelper {
	/**
	 * Created lazily by getInstance, replaced by switchUser and cleared by release; all of these
	 * lock on the class object.
	 */
	private static CacheDatabase instance;

	private static long userId;
	/**
	 * Built as the account id followed by the suffix in strings[1], so each account gets its own
	 * database file.
	 */
	private static String dbName;
	/**
	 * Shared by every caller of acquireSession; refCount counts how many have taken it since it
	 * was last opened.
	 */
	private static SessionCache session;
	/**
	 * Filled once in the static block, then read only by index in the methods below.
	 */
	private static final String[] strings;
	/**
	 * One-shot callback: onCreate clears it after calling it.
	 */
	private static OnReleaseListener listener;
	/**
	 * 该类引用次数
	 */
	private static AtomicInteger refCount = new AtomicInteger();

	static {
		// Encoded strings, decoded once when the class is loaded
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "" };
		// Decoding during class initialisation makes the table ready before any method can index
		// into it.
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	/**
	 * XORs each character with one of five keys, chosen by position modulo 5; the character at
	 * index 7 uses the key for 7 % 5 = 2. XOR undoes itself, so the same routine would also
	 * encode. The result is interned.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private CacheDatabase(Context context) {
		super(context, dbName);
	}

	/**
	 * Only the first call reads the account id. Later calls return the existing instance and
	 * ignore the Context. An id of 0 throws before any helper is built, so instance stays null and
	 * the next call tries again.
	 */
	public static synchronized CacheDatabase getInstance(Context context) throws JMessageException {
		if (instance == null) {
			userId = AccountProvider.getUserId();
			if (userId == 0) {
				String msg = strings[ 3];
				throw new JMessageException(msg);
			}
			// For example, account 42 gives "42" followed by the strings[1] suffix.
			dbName = userId + strings[ 1];
			Logger.log(strings[ 0],
					strings[ 2] + dbName);
			instance = new CacheDatabase(context);
		}
		return instance;
	}

	public static synchronized void switchUser(long userId, OnReleaseListener l) {
		CacheDatabase.listener = l;
		CacheDatabase.userId = userId;
		dbName = CacheDatabase.userId + strings[ 1];
		if (session != null && session.isOpen()) {
			// endTransaction without setTransactionSuccessful rolls back the open transaction, so
			// the old account's uncommitted work is dropped before its session is closed.
			if (session.inTransaction()) {
				session.endTransaction();
			}
			session.close();
		}

		// Open the new user's database once, then close it until a session is acquired
		instance = new CacheDatabase(AppContextHolder.context);
		session = instance.openSession();
		// The session is closed right after, so resetting the count to 0 makes the next
		// acquireSession open it again.
		refCount.set(0);
		session.close();
	}

	/**
	 * Afterwards getInstance reads the account id again and builds a new helper.
	 */
	public static synchronized void release() {
		refCount.set(0);
		instance = null;
		session = null;
		userId = 0;
		dbName = null;
		listener = null;
	}

	/**
	 * Locks on the same class object as the static synchronized methods, so it cannot interleave
	 * with switchUser or release.
	 */
	public final SessionCache acquireSession() {
		synchronized (CacheDatabase.class) {
			if (refCount.incrementAndGet() == 1) {
				// Opening new database
				session = openSession();
			}
			return session;
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		super.onCreate(db);

		// Cleared after firing, so a database created later does not call it again.
		if (listener != null) {
			listener.onReleased();
			listener = null;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log(strings[ 0],strings[16] + dbName +strings[ 6]+ oldVersion + strings[ 9]
				+ newVersion);
		// Migration steps, each guarded by the old schema version
		try {
			db.beginTransaction();

			if (2 > oldVersion) {
				String sql = strings[19];
				// db is declared as SQLiteDatabase, so this test fails only when db is null; any
				// real database goes through NBSSQLiteInstrumentation.execSQL.
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
				sql = strings[24];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}

			if (5 > oldVersion) {
				String sql = strings[25];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}

			if (12 > oldVersion) {
				String sql = strings[18];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
				sql = strings[21];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		try {
			db.beginTransaction();

			if (2 > oldVersion) {
				String sql = strings[27];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (3 > oldVersion) {
				String sql = strings[23];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (4 > oldVersion) {
				String sql = strings[20];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		try {
			db.beginTransaction();

			if (4 >= oldVersion) {
				String sql = strings[28];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (5 >= oldVersion) {
				String sql = strings[17];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (7 >= oldVersion) {
				String sql = strings[15];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (8 >= oldVersion) {
				String sql = strings[14];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (9 >= oldVersion) {
				String sql = strings[26];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			if (11 >= oldVersion) {
				String sql = strings[29];
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql);
				} else {
					NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		// These helpers run after the three transactions and outside them, in this order, each
		// given the same oldVersion.
		SchemaUpgrader2.upgrade(db, oldVersion);
		SchemaUpgrader.upgrade(db, oldVersion);

		ConversationTableUpgrader.afterUpgrade();
		MessageTableUpgrader.upgrade(db, oldVersion);

		Logger.log(strings[ 0], strings[22]);
	}

	@Override
	public final void createTables(SQLiteDatabase db) {
		String sql = strings[31];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		sql = strings[34];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		sql = strings[30];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}

		sql = strings[32];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}

		sql = strings[33];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		sql = strings[27];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		TableHelper.createTable(db, strings[ 7]);

		MessageTableUpgrader.create(db);
	}

	@Override
	public final void rebuildTables(SQLiteDatabase db, int oldVersion,
			int newVersion){
		Logger.log(strings[ 0], strings[12] + dbName +strings[ 6] + oldVersion
				+ strings[ 9] + newVersion);

		String sql = strings[13];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		sql = strings[5];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		ConversationTableUpgrader.onRebuild(db);

		sql = strings[10];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		sql = strings[8];
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}
		// Combines strings[4] with strings[7], the same table name that createTables passes to
		// TableHelper.createTable.
		sql = strings[4] + strings[ 7] + "";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}

		MessageTableUpgrader.onRebuild(db);

		createTables(db);

		Logger.log(strings[ 0], strings[11]);
	}

	public interface OnReleaseListener {
		void onReleased();
	}
}
