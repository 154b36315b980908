/*
 * Runs DownLoadCompleteReceiver against downloads that Robolectric's DownloadManager shadow marks
 * finished or failed. finish() starts a download through FileDownloadManager, which gives the bean
 * its download id. It then sets that request's status, sends the completion broadcast for the id
 * and returns the stored row's filestate. The test itself subscribes to DownloadBus to count the
 * reloads the receiver posts.
 */
package com.teldalin.caishiwangxiao.receiver

import android.app.DownloadManager
import android.content.Intent
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.Tools.FileDownloadManager
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.DownloadBus
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DownloadFileBean
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Mine_fragment.DownloadDataFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A material file's download ends: the system broadcast marks its row done or failed and the list reloads. */
@RunWith(RobolectricTestRunner::class)
class DownLoadCompleteReceiverTest {
    private var reloads = 0

    @Subscribe
    fun onDownload(bus: DownloadBus) {
        reloads++
    }

    @Before
    fun setUp() {
        // Registered before each test so every reload post is counted; reloads starts at zero
        // because each test gets a new instance.
        EventBus.getDefault().register(this)
        // no file waits to be opened (0 is the platform's "none"; Robolectric's download ids start at 0)
        PlayParameter.DownLoadId = -1L
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private fun finish(name: String, status: Int): String {
        // The same name serves as file id, file name and the database key read back at the end.
        val file = DownloadFileBean().apply { info.fileId = name; info.filename = name; filetype = "pdf" }
        FileDownloadManager.Downloadfile("https://api.school.example/files/$name.pdf", file)
        // The status set on the shadow request decides which outcome the receiver reports.
        shadowOf(shadowOf(FileDownloadManager.downloadManager).getRequest(file.info.id)).setStatus(status)
        DownLoadCompleteReceiver().onReceive(RuntimeEnvironment.getApplication(),
            Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, file.info.id))
        return MySQLiteOpenHelper.SelectItem(name).filestate
    }

    @Test
    fun aFinishedDownloadIsMarkedDone() {
        // Filestate "2" marks a finished file, and one reload is posted.
        assertEquals("2", finish("notes", DownloadManager.STATUS_SUCCESSFUL))
        assertEquals("notes 下载完成！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, reloads)
    }

    @Test
    fun anOpenDataTabListsTheFinishedFile() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment before the broadcast, so its list exists when the reload
        // is posted. idle then runs the work the reload queued on the main looper.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DownloadDataFragment()).commitNow()
        finish("notes", DownloadManager.STATUS_SUCCESSFUL)
        shadowOf(host.mainLooper).idle()
        assertEquals(1, host.findViewById<RecyclerView>(R.id.DataRecycle).adapter!!.itemCount)
    }

    @Test
    fun aFailedDownloadIsMarkedFailed() {
        // Filestate "4" marks a failed file, and a failure still posts one reload.
        assertEquals("4", finish("exam", DownloadManager.STATUS_FAILED))
        assertEquals("exam 下载失败！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, reloads)
    }
}
