/*
 * Exercises the article detail screen against a local BackendServer. The screen takes its article
 * from a sticky ArticleBean.ContentBean event, so each test posts that sticky before building the
 * activity. The first test taps like and collect, then polls the backend through have until it
 * reports both records. The second test opens a comment's dialog, sends a reply and waits for the
 * reply text under the comment. Meanwhile it collects any EventBus subscriber exceptions in
 * handlerErrors.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** D3: the article's comments load, and its like and collect buttons reach the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HtmlTextActivityTest {

    private lateinit var server: BackendServer
    /**
     * One client shared by setUp's login and by have.
     */
    private val http = OkHttpClient()
    private var token = ""

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        token = http.newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! }
        Tool_Data.getInstance().Save_Token(app, token)
    }

    @After
    fun tearDown() {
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

    /**
     * Asks the server whether the logged-in member has a like or collection record on article a1;
     * kind is spliced into the path, and the boolean object field of the JSON reply is the answer.
     */
    private fun have(kind: String): Boolean = http.newCall(Request.Builder().header("token", token)
            .url(server.baseUrl() + "/v3/api/acl/$kind/have?sourceType=article&sourceId=a1").build())
            .execute().use { JSONObject(it.body()!!.string()).getBoolean("object") }

    @Test
    fun likeAndCollectOfTheArticleAreStored() {
        // Posted before the activity is built because the screen reads its article from this
        // sticky; a1 is the article holding comment cm1.
        EventBus.getDefault().postSticky(ArticleBean.ContentBean().apply { id = "a1"; title = "2027年初级会计考试报名时间公布" })
        val activity = Robolectric.buildActivity(HtmlTextActivity::class.java).setup().get()
        val comments = activity.findViewById<RecyclerView>(R.id.CommentRecycle)
        await { comments.childCount == 1 }
        assertEquals(1, comments.childCount) // cm1

        activity.findViewById<View>(R.id.Fabulouar).performClick()
        activity.findViewById<View>(R.id.Collection_article).performClick()
        // Both taps send their requests asynchronously, so the backend is polled until both
        // records show.
        await { have("like") && have("collection") }
        assertTrue(have("like"))
        assertTrue(have("collection"))
    }

    /**
     * Filled by onHandlerError while this test is registered; an empty list at the end means no
     * subscriber threw.
     */
    private val handlerErrors = ArrayList<Throwable>()

    /**
     * EventBus posts SubscriberExceptionEvent when a subscriber throws, so this sees failures that
     * would otherwise only be logged.
     */
    @Subscribe
    fun onHandlerError(event: SubscriberExceptionEvent) {
        handlerErrors.add(event.throwable)
    }

    @Test
    fun aReplyToACommentIsSentAndShownUnderIt() {
        // Registered before the screen starts so exceptions raised while it handles events are
        // caught.
        EventBus.getDefault().register(this)
        EventBus.getDefault().postSticky(ArticleBean.ContentBean().apply { id = "a1"; title = "2027年初级会计考试报名时间公布" })
        val screen = Robolectric.buildActivity(HtmlTextActivity::class.java).setup()
        // finally destroys the activity and unregisters this test, so neither stays subscribed on
        // the global default EventBus after a failure.
        try {
            val activity = screen.get()
            val comments = activity.findViewById<RecyclerView>(R.id.CommentRecycle)
            await { comments.childCount == 1 }
            // The comment click opens a dialog; Reply in it opens a second dialog with the input
            // field, which is then the latest dialog.
            comments.getChildAt(0).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.Reply).performClick()
            val input = ShadowDialog.getLatestDialog()
            input.findViewById<EditText>(R.id.ed_view).setText("我也报上名了")
            input.findViewById<View>(R.id.put_body).performClick()

            // Only the text after the colon is checked, so the name shown before it does not
            // matter.
            val second = { comments.getChildAt(0).findViewById<TextView>(R.id.u_b).text.toString() }
            await { second().endsWith(":我也报上名了") }
            assertTrue(second(), second().endsWith(":我也报上名了"))
            assertEquals(listOf<Throwable>(), handlerErrors)
        } finally {
            screen.destroy()
            EventBus.getDefault().unregister(this)
        }
    }
}
