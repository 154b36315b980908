/*
 * Tests InputDialog, CommentDialog and ComplaintDialog hosted by a BaseCompatActivity. They run
 * against a BackendServer loaded from the data file, with a user signed in through the app's own
 * POST_Token request. The test class registers itself on EventBus, so the PostBean events from a
 * published comment land in posted. Each network result is awaited by polling the main looper, and
 * toasts are read through ShadowToast.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.CommentDetailActivity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.server.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The comment box and the report sheet, signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentDialogsTest {
    private lateinit var server: BackendServer
    private lateinit var host: BaseCompatActivity
    /**
     * Filled by onPost on the posting thread; checked only through await.
     */
    private val posted = ArrayList<PostBean>()

    @Subscribe
    fun onPost(bean: PostBean) {
        posted.add(bean)
    }

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        // Registered before any dialog exists, so no PostBean is missed; it is unregistered in
        // tearDown.
        EventBus.getDefault().register(this)
        host = Robolectric.buildActivity(BaseCompatActivity::class.java).setup().get()
        val login = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
            .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        host.POST_Token(host, 1, "https://api.school.example/v3/api/login", login, "login", false, false)
        // Get_Token gives the text "null" until the login reply has stored a token, so this waits
        // for sign-in to finish.
        await { Tool_Data.getInstance().Get_Token(host) != "null" }
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        System.clearProperty("api.base")
        server.shutdown()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aCommentIsPublishedAndHandedToTheList() {
        val dialog = InputDialog(host, R.style.MyDialog)
        dialog.setYesOnclickListener("lecture", "lec1") {}
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.put_body).performClick()
        // An empty box is refused locally, with only a toast.
        assertEquals("请输入内容哦", ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.ed_view).setText("讲得很清楚")
        dialog.findViewById<android.view.View>(R.id.put_body).performClick()
        await { posted.isNotEmpty() }
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        // resonpen holds the raw reply JSON, whose content must echo the typed text.
        assertEquals("讲得很清楚", JSONObject(posted[0].resonpen).getString("content"))
        // The dialog closes itself after a successful publish.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aLecturesCommentsAreListedAndOpenTheirDetail() {
        val dialog = CommentDialog(host, R.style.LJHDialog, "l1", true, false, false)
        dialog.show()
        val list = dialog.findViewById<RecyclerView>(R.id.message_item)
        // The list is filled asynchronously, so the test waits for both comments.
        await { list.adapter!!.itemCount == 2 }
        assertEquals("2 条评论", dialog.findViewById<TextView>(R.id.allnum).text.toString())
        // Measured and laid out by hand so that row view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Waits until the row has been bound with its user before clicking inside it.
        await { row.findViewById<TextView>(R.id.user_name).text.isNotEmpty() }
        row.findViewById<android.view.View>(R.id.moreComment).performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(CommentDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("l1", detail.getStringExtra("LectureId"))
    }

    @Test
    fun aReportNeedsAReasonThenIsSent() {
        val dialog = ComplaintDialog(host, R.style.LJHAnimationDialog)
        dialog.setBody("comment", "cm1", "学员小李", "广告")
        dialog.show()
        // Runs pending main-looper work so the reason list is filled before rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<android.view.View>(R.id.sumbit).performClick()
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast())
        // Without a reason the sheet stays open.
        assertTrue(dialog.isShowing)

        dialog.findViewById<RecyclerView>(R.id.ComplaintRecycle).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.findViewById<android.view.View>(R.id.sumbit).performClick()
        // The sheet closes as soon as submit is clicked. The success toast only comes once the
        // request finishes, hence the await.
        assertFalse(dialog.isShowing)
        await { ShadowToast.getTextOfLatestToast() == "举报成功" }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }
}
