/*
 * Checks the discover feed fragment against a local BackendServer: it loads articles for the
 * stored learner intention, shows each article's comment count, opens an article's detail screen
 * and opens an author's profile. setUp logs in over OkHttp, stores the token and sets
 * studentIdeaId to s1 before any screen exists. The test pumps the main looper until rows and
 * counts arrive. It then follows two click paths: feed row to HtmlTextActivity, with the article
 * handed over as a sticky EventBus event, and feed avatar to User_details.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** D2: the information feed of the learner's intention loads with its counts; an inline article opens the detail, an avatar the teacher. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class Discover_child_ActivityTest {

    /**
     * Started per test from the data file and shut down in tearDown.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        // Set before the application start-up below, so the app's requests reach this server.
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        Tool_Data.getInstance().Save_Token(app, OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! })
        // Saved before the fragment is created so it asks for the feed of intention s1.
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Polls up to 10 s, idling the main looper between checks; it does not fail on timeout.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun informationFeedOpensAnInlineArticleAndTheTeacher() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Committed synchronously so the fragment's views exist for the lookups right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, Discover_child_Activity.newInstance(1)).commitNow()
        val feed = host.findViewById<RecyclerView>(R.id.dr_child_recycle)
        val comments = { feed.getChildAt(0)?.findViewById<TextView>(R.id.message_number)?.text.toString() }
        // Waits on the count text as well as the rows, so the count is read only once it shows the
        // server's value.
        await { feed.childCount == 2 && comments() == "1" }
        assertEquals(2, feed.adapter!!.itemCount) // a1, a2
        assertEquals("1", comments()) // cm1 on a1

        feed.getChildAt(0).performClick()
        assertEquals(HtmlTextActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // The article travels as a sticky event, not an intent extra, so it is read back from
        // EventBus's sticky store.
        assertEquals("a1", EventBus.getDefault().getStickyEvent(ArticleBean.ContentBean::class.java).id)

        feed.getChildAt(0).findViewById<View>(R.id.user_img_head).performClick()
        // Built from the intent the avatar click started, which carries the author's id in USERID.
        val profile = Robolectric.buildActivity(User_details::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val columns = profile.findViewById<RecyclerView>(R.id.column_recycle)
        // The profile's three columns are bound asynchronously.
        await { columns.childCount == 3 }
        assertEquals("t1", profile.intent.getStringExtra("USERID"))
        assertEquals(3, columns.childCount) // 动态, 在线课程, 个人介绍
    }
}
