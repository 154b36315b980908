/*
 * Stores download file records in a local SQLite database and reads them back as FileInfoBean
 * objects. The helper creates two tables when the database is first created. Only DownloadFile is
 * touched by the companion functions. Each companion function builds its own helper from the
 * application context given by Utils.getApp(), opens the database, runs one insert, query, update
 * or delete on DownloadFile, and returns. Rows are found either by the caller-supplied id or by
 * fileId.
 */
package com.teldalin.caishiwangxiao.DataBaseSqlLite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.blankj.utilcode.util.Utils

/**
 * The file name and version 3 are fixed here; SQLiteOpenHelper runs onCreate only when this
 * database file does not yet exist.
 */
class MySQLiteOpenHelper(context: Context) :
    SQLiteOpenHelper(context, "caishiwangxiao.db", null, 3) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE CurrencyHistory(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT" +
                ")")
        // id is a plain INTEGER with no key or uniqueness, so its value always comes from
        // FileInfoBean.id and several rows may share one id.
        db.execSQL(
            "CREATE TABLE DownloadFile(id INTEGER," +
                    "filename TEXT," +
                    "fileId TEXT," +
                    "filepath TEXT," +
                    "filestate TEXT," +
                    "filesize TEXT" +
                    ")"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }




    companion object {

        /**
         * 增加下载文件记录
         * @param InfoBean FileInfoBean
         */
        fun addHistorySearch(InfoBean:FileInfoBean) {

            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase

            // Keys must match the DownloadFile column names exactly; id is stored as given, never
            // generated.
            val cv = ContentValues()
            cv.put("fileId",InfoBean.fileId)
            cv.put("filename", InfoBean . filename)
            cv.put("filepath", InfoBean . filepath)
            cv.put("filestate", InfoBean . filestate)
            cv.put("filesize", InfoBean . filesize)
            cv.put("id",InfoBean.id)
            dbs.insert("DownloadFile", null, cv)
            dbs.close()
        }

        /**
         * 查询下载文件记录
         * @return ArrayList<FileInfoBean>
         */
        fun selectHistorySearch(): ArrayList<FileInfoBean> {
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            val list = ArrayList<FileInfoBean>()
            // distinct drops rows that are equal in every column, so an identical record inserted
            // twice is listed once.
            val cursor=dbs.rawQuery("select distinct * from DownloadFile", null)
            // An empty table ends the loop at once and returns an empty list.
            while (cursor.moveToNext()) {
                val item= FileInfoBean()
                val  filename= cursor.getString(cursor.getColumnIndex("filename"))
                val fileId=      cursor.getString(cursor.getColumnIndex("fileId"))
                val filepath=cursor.getString(cursor.getColumnIndex("filepath"))
                val filestate= cursor.getString(cursor.getColumnIndex("filestate"))
                val id=      cursor.getLong(cursor.getColumnIndex("id"))
                item. filename= filename
                item.fileId = fileId
                item . filepath=filepath
                item . filestate= filestate
                item . id=id
                list.add(item)
            }

            dbs.close()
            return list
        }

        fun deleteHistorySearch() {
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            // A null where clause removes every row in the table.
            dbs.delete("DownloadFile", null, null)
            dbs.close()
        }
        fun SelectItem(fileId:String):FileInfoBean{
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            val cursor=dbs.rawQuery("select * from DownloadFile where fileId=?", arrayOf(fileId))
            val item= FileInfoBean()
            // With no matching fileId the bean keeps its defaults, such as id 0 and filestate "0";
            // with several matches only the first row is read.
            if (cursor.moveToFirst()) {

                val  filename= cursor.getString(cursor.getColumnIndex("filename"))
                val fileId=      cursor.getString(cursor.getColumnIndex("fileId"))
                val filepath=cursor.getString(cursor.getColumnIndex("filepath"))
                val filestate= cursor.getString(cursor.getColumnIndex("filestate"))
                val id=      cursor.getLong(cursor.getColumnIndex("id"))
                item. filename= filename
                item.fileId = fileId
                item . filepath=filepath
                item. filestate= filestate
                item.id=id
            }

            return item
        }
        fun SelectItemid(id:String):FileInfoBean{
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            val cursor=dbs.rawQuery("select * from DownloadFile where id=?", arrayOf(id))
            val item= FileInfoBean()
            // As in SelectItem, no match returns a default bean and duplicates yield only the
            // first row.
            if (cursor.moveToFirst()) {

                val  filename= cursor.getString(cursor.getColumnIndex("filename"))
                val fileId=      cursor.getString(cursor.getColumnIndex("fileId"))
                val filepath=cursor.getString(cursor.getColumnIndex("filepath"))
                val filestate= cursor.getString(cursor.getColumnIndex("filestate"))
                val id=      cursor.getLong(cursor.getColumnIndex("id"))
                item. filename= filename
                item.fileId = fileId
                item . filepath=filepath
                item. filestate= filestate
                item.id=id
            }

            return item
        }
        fun updata(bean:FileInfoBean){
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            val values=ContentValues()
            values.put("filestate",bean.filestate.toString())
            values.put("filepath",bean.filepath.toString())
            values.put("filesize",bean.filesize.toString())
            // Only state, path and size are written; every row whose id equals bean.id receives
            // them, and a bean with no matching id changes nothing.
            dbs.update("DownloadFile",values,"id="+bean.id,null)
            dbs.close()
        }
        fun deleteItem(bean:FileInfoBean) {
            val dbs = MySQLiteOpenHelper(Utils.getApp()).readableDatabase
            // Removes all rows that share this id, not just one.
            dbs.delete("DownloadFile", "id="+bean.id,null)
            dbs.close()
        }

    }

}
