/*
 * Queues file downloads with the system DownloadManager into the app's external files directory
 * under cswxFile/. Downloadfile stores the returned download id and a filestate of "1" on the
 * bean's info and saves that record through MySQLiteOpenHelper, so RemoveFile can later act on it
 * by that id. Lookfile queues a preview download and keeps its id and name in PlayParameter
 * instead. The shared DownloadManager is fetched once when the companion object initialises.
 */
package com.teldalin.caishiwangxiao.Tools

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.util.Log

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean

/**
 * 类描述：app 内部下载文件
 */
class FileDownloadManager {
    companion object {
        lateinit var downloadManager: DownloadManager
        /**
         * Matches where the requests write: setDestinationInExternalFilesDir with a null type
         * resolves to the same external files root plus "cswxFile/".
         */
        val DownLoadFilePath = Utils.getApp().getExternalFilesDir(null)!!.absolutePath+"/cswxFile/"

        init {
            downloadManager =
                Utils.getApp().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }

        /**
         * The file lands at cswxFile/<filename>.<filetype>; for example, filename "notes" with
         * filetype "pdf" becomes cswxFile/notes.pdf.
         */
        fun Downloadfile(FilePath: String, info: DownloadFileBean) {
            //创建下载任务
            val request = DownloadManager.Request(Uri.parse(FilePath))
            Log.d("FilePath",FilePath)
            //设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setTitle(info.info.filename)
                .setDescription(info.info.filename + "正在下载")
                .setDestinationInExternalFilesDir(
                    Utils.getApp(),
                    null,
                    "cswxFile/"+info.info.filename+"."+info.filetype
                )
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE
                )
                .setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
                )
                .setVisibleInDownloadsUi(true)
            // enqueue returns at once with the download id while the transfer runs in the system
            // service.
            val refernece = downloadManager.enqueue(request)
            info.info.id = refernece
            info.info.filestate = "1"
            MySQLiteOpenHelper.addHistorySearch(info.info)
        }

        fun RemoveFile(info: DownloadFileBean){
            downloadManager.remove(info.info.id)
        }

        fun Lookfile(FilePath: String,name:String) {
            //创建下载任务
            val request = DownloadManager.Request(Uri.parse(FilePath))
            Log.d("FilePath",FilePath)
            //设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setTitle("正在加载中")
                .setDescription("正在加载中")
                .setDestinationInExternalFilesDir(
                    Utils.getApp(),
                    null,
                    "cswxFile/"+name
                )
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE
                )
                .setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
                )
                .setVisibleInDownloadsUi(true)
            val refernece = downloadManager.enqueue(request)
            // Overwrites any earlier preview's id and name, so only the latest call is tracked.
            PlayParameter.DownLoadId=refernece
            PlayParameter.DownLoadName=name
        }
    }
}
