// Stand-in for the Aliyun player module's download database: one SQLite file on the device.
package com.aliyun.vodplayerview.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    SQLiteDatabase db;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void createDataBase(Context context) {
        db = context.openOrCreateDatabase("aliyun_download.db", Context.MODE_PRIVATE, null);
    }
}
