/*
 * Robolectric test of DownloadingActivity's delete. One stopped download is seeded as a real file,
 * a DatabaseManager row and an entry in AliyunDownloadManager's stopedList, then ticked in edit
 * mode and deleted twice. The first time the dialog is cancelled, which must keep the file and
 * row; the second time it is continued, which must remove both and empty the list.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.teldalin.caishiwangxiao.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The unfinished downloads: a checked one is deleted with its file and row only when the delete is confirmed. */
@RunWith(RobolectricTestRunner::class)
class DownloadingActivityTest {

    @Test
    fun aCheckedDownloadIsDeletedOnlyWhenConfirmed() {
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        // A real file, so exists() tells whether the delete removed it.
        val file = File(app.filesDir, "vid-0001.mp4").apply { writeText("part") }
        val info = AliyunDownloadMediaInfo().apply {
            vid = "vid-0001"; quality = "HD"; title = "会计的概念与目标"; savePath = file.path; status = AliyunDownloadMediaInfo.Status.Stop
        }
        // Both sources are seeded: the saved rows and the manager's in-memory list.
        DatabaseManager.getInstance().save(info)
        AliyunDownloadManager.getInstance(app).stopedList.add(info)
        val activity = Robolectric.buildActivity(DownloadingActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.DownloadListRecycle)

        // Enters edit mode, idles so the checkable rows are laid out, ticks row 0 and presses
        // delete, which opens the confirm dialog.
        fun checkAndDelete() {
            activity.findViewById<View>(R.id.RightTopText).performClick() // 编辑
            shadowOf(Looper.getMainLooper()).idle()
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            activity.findViewById<View>(R.id.DeleteButton).performClick()
        }
        checkAndDelete()
        // The latest dialog is the one DeleteButton has just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.CancleDelete).performClick()
        assertTrue(file.exists())
        assertEquals(listOf(info), DatabaseManager.getInstance().selectStopedList())

        // Leaves edit mode, so the second checkAndDelete enters it afresh.
        activity.findViewById<View>(R.id.RightTopText).performClick() // 取消
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the list takes one tap a second
        checkAndDelete()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ContinueDelete).performClick()
        assertFalse(file.exists())
        assertTrue(DatabaseManager.getInstance().selectStopedList().isEmpty())
        assertEquals(0, rows.adapter!!.itemCount)
    }
}
