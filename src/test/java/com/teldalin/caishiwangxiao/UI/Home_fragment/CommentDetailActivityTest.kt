/*
 * Opens a comment's detail screen, checks the reply row's text, then taps the like icon and
 * verifies the like was stored on the server. setUp logs in through BaseCompatActivity.POST_Token
 * instead of calling OkHttp directly, then waits until Tool_Data holds a token, so the base
 * class's login path is exercised too. The liked helper reads the server's private db field by
 * reflection. This lets the test check the stored result directly as well as the number shown on
 * screen.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.server.BackendServer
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
import java.io.File

/** A comment's detail screen: the replies with their authors, and liking a reply, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentDetailActivityTest {
    private lateinit var server: BackendServer
    /**
     * A launched activity that performs the login request and starts the detail screen; its
     * started intents are captured by its shadow.
     */
    private lateinit var host: BaseCompatActivity

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        host = Robolectric.buildActivity(BaseCompatActivity::class.java).setup().get()
        val login = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
            .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        host.POST_Token(host, 1, "https://api.school.example/v3/api/login", login, "login", false, false)
        // Waits until the stored token is no longer the string "null", which this check treats as
        // not yet logged in.
        await { Tool_Data.getInstance().Get_Token(host) != "null" }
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
     * Reads the server's private "db" JsonObject through reflection. It reports whether the
     * "likes" array holds an entry with this sourceId and userId "u1".
     */
    private fun liked(commentId: String) =
        (BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject)
            .getAsJsonArray("likes").any { it.asJsonObject["sourceId"].asString == commentId && it.asJsonObject["userId"].asString == "u1" }

    @Test
    fun repliesShowWithTheirAuthorAndOneCanBeLiked() {
        // start only fires an intent from host. The detail screen is then built from that captured
        // intent, so its extras are exactly the ones start put there.
        CommentDetailActivity.start(host, "cm1", "/img/avatar-u2.png", "学员小王", false, "1",
            "终于等到报名时间了！", "12-01", true, "l1")
        val screen = Robolectric.buildActivity(CommentDetailActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        // The body text comes from the extras, so it is checked before any network wait.
        assertEquals("终于等到报名时间了！", screen.findViewById<TextView>(R.id.body).text.toString())

        val list = screen.findViewById<RecyclerView>(R.id.MessageList)
        // This comment has one reply in the data file, and rows load asynchronously.
        await { list.adapter!!.itemCount == 1 }
        // Views are not laid out here unless measure and layout are forced. Without them
        // findViewHolderForAdapterPosition can return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The author name is filled in after the row itself appears, so it needs its own wait.
        await { row.findViewById<TextView>(R.id.user_name).text.toString() == "学员小李" }
        assertEquals("一起加油！", row.findViewById<TextView>(R.id.user_replay).text.toString())

        // the list may have been bound again meanwhile: click the row that is laid out now
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.zan_im).performClick()
        // The like is sent asynchronously, so the test waits until the server stores it; the
        // assert after the wait makes a timeout fail clearly.
        await { liked("cm2") }
        assertTrue(liked("cm2"))
        // Lays out again so the holder read below is the one bound after the like, whose count
        // should now read 1.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        assertEquals("1", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.zan_number).text.toString())
    }
}
