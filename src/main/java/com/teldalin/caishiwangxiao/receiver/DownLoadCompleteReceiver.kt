/*
 * Handles the DownloadManager completion broadcast for the app's downloads. It loads the local
 * record by download id, then queries DownloadManager for the size and status. On success, if the
 * id matches the one PlayParameter marks for playback, it posts a LookBean with the file path and
 * returns. Otherwise it toasts, stores the path, sets state "2", posts DownloadBus and updates the
 * database row. On failure it sets state "4" and does the same without a path. The cursor is
 * always closed in finally.
 */
package com.teldalin.caishiwangxiao.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.DataBaseSqlLite.FileInfoBean
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.Tools.FileDownloadManager
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.Tools.getpath
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.DownloadBus

import org.greenrobot.eventbus.EventBus

/*
 *   文件名： DownLoadCompleteReceiver
 *   简述：  下载完成的广播接收者
 */
class DownLoadCompleteReceiver : BroadcastReceiver() {




    override fun onReceive(context: Context, intent: Intent) {
        //下载完成的广播接收者
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {

            //获取下载任务的ID
            val downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val bean = MySQLiteOpenHelper.SelectItemid(downId.toString())
            // A fresh bean is filled and later passed to updata. Id and filename are copied only
            // when the stored record's id equals downId.
            val beans = FileInfoBean()


            if (downId == bean.id) {
                beans.id = (downId)
                // The size is read from the download cursor below.
                beans.filename = (bean.filename)
            }

            val query = DownloadManager.Query()
            //得到DownloadManager对象
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            //通过ID,向下载管理查询下载情况,返回一个cursor
            query.setFilterById(downId)
            // A null cursor skips everything, so no state is written.
            val c = downloadManager.query(query)
            if (c != null) {
                try {
                    // When no row exists for the id, nothing is written.
                    if (c.moveToFirst()) {
                        // 下载后存放路径的相关信息
                        val filePath = Environment.DIRECTORY_DOWNLOADS
                        val fileName = beans.filename
                        if (downId == bean.id) {
                            // The size is saved as a string, and only for a matched record.
                            beans.filesize = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)).toString()
                        }
                        // 下载状态：pending, paused, running, successful, failed
                        val status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            //说明下载成功
                            val getdownId = PlayParameter.DownLoadId
                            //获取ID要播放
                            if (getdownId != null) {
                                //判断是否直接播放
                                if (downId == getdownId) {

                                    // The early return skips the toast, the path update and the
                                    // database update for the download being played.
                                    val bead = LookBean()
                                    // getUriForDownloadedFile gives a content URI, which getpath
                                    // converts to a file path.
                                    bead.path = getpath.getPath(Utils.getApp(), FileDownloadManager.downloadManager.getUriForDownloadedFile(downId))
                                    bead.name = PlayParameter.DownLoadName
                                    EventBus.getDefault().post(bead)
                                    return
                                }
                            }

                            ToastTool.show("${beans.filename} 下载完成！")

                            //获取下载路径

                            beans.filepath = (getpath.getPath(Utils.getApp(), FileDownloadManager.downloadManager.getUriForDownloadedFile(downId)))

                            beans.filestate = ("2")
                            // DownloadBus carries no data, so subscribers must reload what they
                            // need.
                            EventBus.getDefault().post(DownloadBus())
                            MySQLiteOpenHelper.updata(beans)
                        }

                        //下载失败也会返回这个广播，所以要判断下是否是下载成功
                        if (status == DownloadManager.STATUS_FAILED) {
                            ToastTool.show("${beans.filename} 下载失败！")

                            beans.filestate = ("4")
                            EventBus.getDefault().post(DownloadBus())
                            MySQLiteOpenHelper.updata(beans)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    c.close()
                }
            }
        }
    }


}
