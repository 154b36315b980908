/*
 * Runs the message tab's screens under Robolectric as a signed-in member. setUp logs in through
 * BaseCompatActivity.POST_Token and waits until a token is saved. Each test then builds its next
 * screen from the intent the previous screen started. Lists are read by forcing a RecyclerView
 * measure and layout so rows exist as view holders. Results are checked by row text, started
 * intents, toasts, and the download records kept by MySQLiteOpenHelper. Server answers are awaited
 * by polling the main looper.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dds.x5web.XFileReaderActivity
import com.teldalin.caishiwangxiao.DataBaseSqlLite.FileInfoBean
import com.teldalin.caishiwangxiao.DataBaseSqlLite.MySQLiteOpenHelper
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.CurrencyView.BroadChatRoomActivity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Answer_activity
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.OfficailNoticeAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.server.BackendServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The message tab's screens, signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessageScreensTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        // A bare BaseCompatActivity serves only as the caller and context of POST_Token. No screen
        // of its own is under test.
        val host = Robolectric.buildActivity(BaseCompatActivity::class.java).setup().get()
        val login = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
            .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        host.POST_Token(host, 1, "https://api.school.example/v3/api/login", login, "login", false, false)
        // setUp waits until the saved token is no longer the text null. After 10 seconds it
        // continues anyway, and later checks fail instead.
        await { Tool_Data.getInstance().Get_Token(host) != "null" }
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * The same polling as in the login tests, but with idle(), which runs only tasks already due
     * and does not move the looper clock forward.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Forces a measure and a 1080 × 5000 layout so rows down to the requested position are bound,
     * then returns that row's view. A position that was not laid out fails on !!.
     */
    private fun row(list: RecyclerView, at: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * Returns the text of one view id for every adapter position, in adapter order.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    /**
     * Pops the started intent, so each call consumes it.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun officialNoticesListInTimeOrderAndALiveNoticeOpensTheLiveRoom() {
        val screen = Robolectric.buildActivity(OfficailActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.of_Recycle)
        // Notices come from the server after setup, so the list starts empty.
        await { list.adapter!!.itemCount > 0 }
        // oldest first, so that older pages inserted above keep the time order
        assertEquals(listOf("财视网校2.0版本上线", "您已成功购买《初级会计实务全程班》", "您预约的直播《会计要素精讲》已开始"), texts(list, R.id.noticebody))

        // The live notice is found by its type live_start rather than by position.
        val live = (list.adapter as OfficailNoticeAdapter).getData().indexOfFirst { it.type == "live_start" }
        row(list, live).findViewById<View>(R.id.button).performClick()
        await { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(BroadChatRoomActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun groupInfoLeadsToTheMaterialsADownloadedFileOpensAndAFailedOneIsRetried() {
        val info = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity::class.java)
            .putExtra("GROUPID", 30001L).putExtra("GROUPNAME", "初级会计全程班1群")).setup().get()
        // Both the two notices and the member count are awaited, since either may still be empty
        // when the other has arrived.
        await { info.findViewById<RecyclerView>(R.id.NoticeRecycle).adapter!!.itemCount == 2 && info.findViewById<TextView>(R.id.groupnumber).text.isNotEmpty() }
        assertEquals("3 人", info.findViewById<TextView>(R.id.groupnumber).text.toString())
        // Three members in the list match the 3 人 count.
        assertEquals(3, info.findViewById<RecyclerView>(R.id.UserList).adapter!!.itemCount)

        info.findViewById<View>(R.id.datadownload).performClick()
        // The materials screen is built from the intent the datadownload tap started.
        val folders = Robolectric.buildActivity(ClassifyListActivity::class.java, next(info)).setup().get()
        val list = folders.findViewById<RecyclerView>(R.id.rv_data)
        // The top level shows two folders. Tapping the first opens 课程讲义 inside the same list,
        // which then holds one entry.
        await { list.adapter!!.itemCount == 2 }
        row(list, 0).performClick()
        await { folders.findViewById<TextView>(R.id.tv_title).text == "课程讲义" && list.adapter!!.itemCount == 1 }
        // Tapping that entry starts the file screen, and next(folders) reads its intent.
        row(list, 0).performClick()

        // the handout was downloaded before; the mind map failed
        val done = File.createTempFile("handout", ".pdf")
        // These download records are written before the file screen opens. gf1 has filestate 2 and
        // a real temp file path. gf2 has filestate 4 and no path. Per the checks below, 2 lets a
        // row open and 4 asks for a download.
        MySQLiteOpenHelper.addHistorySearch(FileInfoBean().apply { fileId = "gf1"; filename = "第一章讲义"; filestate = "2"; filepath = done.path; id = 7L })
        MySQLiteOpenHelper.addHistorySearch(FileInfoBean().apply { fileId = "gf2"; filename = "第一章思维导图"; filestate = "4"; id = 8L })
        val files = Robolectric.buildActivity(DownloadFileActivity::class.java, next(folders)).setup().get()
        val rows = files.findViewById<RecyclerView>(R.id.downloadFileRecycle)
        // Both rows are awaited. Position 1 is gf2 and position 0 is gf1, as the taps below show.
        await { rows.adapter!!.itemCount == 2 }
        row(rows, 1).performClick()
        assertEquals("请下载后再打开哦！", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps are one a second
        row(rows, 0).performClick()
        // The downloaded file opens in XFileReaderActivity.
        assertEquals(XFileReaderActivity::class.java.name, next(files).component!!.className)
        // 重新下载 replaces the failed row
        row(rows, 1).findViewById<View>(R.id.StateView).performClick()
        // After the retry tap, gf2 is stored with filestate 1, and there is still exactly one gf2
        // record, not a second one.
        assertEquals(listOf("1"), MySQLiteOpenHelper.selectHistorySearch().filter { it.fileId == "gf2" }.map { it.filestate })
    }

    @Test
    fun groupEntriesTappedBeforeTheGroupInfoArrivesWaitForIt() {
        // create() only, so the screen is not yet started, resumed or visible when it is tapped.
        val screen = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity::class.java)
            .putExtra("GROUPID", 30001L).putExtra("GROUPNAME", "初级会计全程班1群")).create()
        val info = screen.get()
        info.findViewById<View>(R.id.answerquestion).performClick()
        info.findViewById<View>(R.id.datadownload).performClick()
        // The early taps start nothing.
        assertNull(shadowOf(info).peekNextStartedActivity())

        // Completing the lifecycle lets the group info arrive, shown by the member count. A tap
        // made after that opens Answer_activity.
        screen.start().resume().visible()
        await { info.findViewById<TextView>(R.id.groupnumber).text.isNotEmpty() }
        info.findViewById<View>(R.id.answerquestion).performClick()
        assertEquals(Answer_activity::class.java.name, next(info).component!!.className)
    }
}
