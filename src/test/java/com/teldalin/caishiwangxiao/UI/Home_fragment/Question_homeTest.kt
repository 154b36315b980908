/*
 * Checks the question-bank home screen. setUp starts the server from its data file, sets api.base,
 * logs in with OkHttp and stores the token and studentIdeaId so the screen can load this
 * intention's classrooms. The test launches Question_home, waits for the tab list, and checks the
 * title and the tab count.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import java.io.File

/** Question-bank home: one tab per question-bank classroom of the intention. */
@RunWith(RobolectricTestRunner::class)
class Question_homeTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        val token = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! }
        Tool_Data.getInstance().Save_Token(app, token)
        // The intention whose question-bank classrooms become tabs.
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Repeats the check for at most ten seconds, idling the main looper between tries. A timeout
     * is left to the assertions.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun showsOneTabPerQuestionBankClassroom() {
        val activity = Robolectric.buildActivity(Question_home::class.java).setup().get()
        val tabs = activity.findViewById<RecyclerView>(R.id.kemu_top_recycle)
        // Tabs arrive asynchronously, so the test waits for at least one.
        await { (tabs.adapter?.itemCount ?: 0) > 0 }

        assertEquals("精华题库", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // Two question-bank classrooms for this intention, one tab each.
        assertEquals(2, tabs.adapter!!.itemCount)
    }
}
