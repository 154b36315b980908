/*
 * Robolectric test of Choose_Activity as a second member account. setUp logs in over OkHttp and
 * stores the token. The test waits for the picker list to hold two rows, posts a chose_bean on
 * EventBus in place of tapping a row, then presses check. Once MainActivity has been started, it
 * verifies three things: studentIdeaId s2 in Tool_Data, the logged-in state, and the server's
 * personal info for u2, fetched with the same token.
 */
package com.teldalin.caishiwangxiao.UI.Chose

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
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

/** Intention picker: the tapped exam is sent to the server, stored, and main opens. */
@RunWith(RobolectricTestRunner::class)
class Choose_ActivityTest {
    private lateinit var server: BackendServer
    private lateinit var token: String
    /**
     * One client serves both the login in setUp and the check request in the test.
     */
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000002").put("credential", "d68e90776b7859116da6eb9f673192b2")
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

    @Test
    fun theChosenExamIsSentAndStored() {
        val activity = Robolectric.buildActivity(Choose_Activity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.father_id)
        // The choice is posted only after the two top-level rows have loaded.
        await { (list.adapter?.itemCount ?: 0) == 2 }

        // The event carries now 0, now_item 1 and learn_id s2. s2 is the id the assertions below
        // expect to find saved.
        EventBus.getDefault().post(chose_bean().apply { now = 0; now_item = 1; learn_id = "s2" })
        activity.findViewById<View>(R.id.check).performClick()
        // The wait uses peek, which leaves the intent in place for the assertion that consumes it.
        await { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("s2", Tool_Data.getInstance().get(activity, "studentIdeaId", ""))
        assertTrue(Tool_Data.getInstance().get_State(activity))
        // Reads back what the server stored, using the same token. This shows the choice was sent
        // to the server and not only saved locally.
        val info = http.newCall(Request.Builder().url(server.baseUrl() + "/v3/api/personal/info/u2").header("token", token).build())
                .execute().use { JSONObject(it.body()!!.string()) }
        assertEquals("s2", info.getJSONObject("object").getString("studentIdeaId"))
    }
}
