// Stand-in for the Aliyun player UI module's download database: one SQLite file on the device,
// one row per download (vid + quality).
package com.aliyun.vodplayerview.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private static final String TABLE = "download_info";
    SQLiteDatabase db;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void createDataBase(Context context) {
        db = context.openOrCreateDatabase("aliyun_download.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "vid TEXT NOT NULL, quality TEXT NOT NULL, title TEXT, coverUrl TEXT, format TEXT, "
                + "size INTEGER, progress INTEGER, savePath TEXT, isEncripted INTEGER, status TEXT, "
                + "lectureId TEXT, curriculumId TEXT, curriculumName TEXT, "
                + "PRIMARY KEY (vid, quality))");
    }

    /** adds the download or updates its row */
    public void save(AliyunDownloadMediaInfo info) {
        ContentValues values = new ContentValues();
        values.put("vid", info.getVid());
        values.put("quality", info.getQuality());
        values.put("title", info.getTitle());
        values.put("coverUrl", info.getCoverUrl());
        values.put("format", info.getFormat());
        values.put("size", info.getSize());
        values.put("progress", info.getProgress());
        values.put("savePath", info.getSavePath());
        values.put("isEncripted", info.getIsEncripted());
        values.put("status", info.getStatus().name());
        values.put("lectureId", info.getLectureId());
        values.put("curriculumId", info.getCurriculumId());
        values.put("curriculumName", info.getCurriculumName());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(AliyunDownloadMediaInfo info) {
        db.delete(TABLE, "vid = ? AND quality = ?", new String[]{info.getVid(), info.getQuality()});
    }

    /** downloads that are running */
    public List<AliyunDownloadMediaInfo> selectDownloadingList() {
        return select(AliyunDownloadMediaInfo.Status.Start);
    }

    /** downloads that are stopped, waiting or failed */
    public List<AliyunDownloadMediaInfo> selectStopedList() {
        return select(AliyunDownloadMediaInfo.Status.Stop, AliyunDownloadMediaInfo.Status.Wait,
                AliyunDownloadMediaInfo.Status.Error);
    }

    public List<AliyunDownloadMediaInfo> selectCompletedList() {
        return select(AliyunDownloadMediaInfo.Status.Complete);
    }

    private List<AliyunDownloadMediaInfo> select(AliyunDownloadMediaInfo.Status... statuses) {
        StringBuilder where = new StringBuilder("status IN (");
        String[] args = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = statuses[i].name();
        }
        where.append(")");
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        Cursor c = db.query(TABLE, null, where.toString(), args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(c.getString(c.getColumnIndexOrThrow("vid")));
                info.setQuality(c.getString(c.getColumnIndexOrThrow("quality")));
                info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                info.setCoverUrl(c.getString(c.getColumnIndexOrThrow("coverUrl")));
                info.setFormat(c.getString(c.getColumnIndexOrThrow("format")));
                info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                info.setSavePath(c.getString(c.getColumnIndexOrThrow("savePath")));
                info.setIsEncripted(c.getInt(c.getColumnIndexOrThrow("isEncripted")));
                info.setStatus(AliyunDownloadMediaInfo.Status.valueOf(c.getString(c.getColumnIndexOrThrow("status"))));
                info.setLectureId(c.getString(c.getColumnIndexOrThrow("lectureId")));
                info.setCurriculumId(c.getString(c.getColumnIndexOrThrow("curriculumId")));
                info.setCurriculumName(c.getString(c.getColumnIndexOrThrow("curriculumName")));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
