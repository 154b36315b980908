/*
 * Robolectric test of a course's Q&A screens, signed in through setUp's login. post sends JSON
 * with the current token header and closes the response at once. Only the response headers are
 * used afterwards, which is enough for the login token. The test asks a new question for course c1
 * and hosts Child_Answer in a bare FragmentActivity. It checks the time text of both rows, then
 * types into Search_Answer and expects exactly one hit.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Q&A of a course (Child_Answer, Search_Answer) against the backend stand-in, signed in as u1. */
@RunWith(RobolectricTestRunner::class)
class AnswerScreensTest {
    private lateinit var server: BackendServer
    private val http = OkHttpClient()
    /**
     * Empty until setUp's login completes. post sends this value as the token header, so the login
     * request itself goes out with an empty token.
     */
    private var token = ""

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        token = post("/v3/api/login", JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")).header("token")!!
        Tool_Data.getInstance().Save_Token(RuntimeEnvironment.getApplication(), token)
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    private fun post(path: String, body: JSONObject) = http.newCall(Request.Builder().url(server.baseUrl() + path).header("token", token)
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().apply { close() }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Reads the time_answer text of the rows currently laid out, not of every item in the adapter.
     */
    private fun times(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.time_answer).text.toString() }

    @Test
    fun myQuestionsShowTheirDatesAndSearchListsTheAnsweredOnes() {
        // The question is asked first, so the list holds one entry from today beside the older m3.
        post("/v3/api/mentoring/ask", JSONObject().put("question", "新问题").put("questionSourceType", "2").put("questionSourceId", "c1"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = Child_Answer.newInstance(1, "c1", "course")
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val list = mine.requireView().findViewById<RecyclerView>(R.id.rv_recycle)
        await { list.childCount == 2 }
        assertTrue(times(list)[0].matches(Regex("\\d\\d:\\d\\d"))) // asked today
        assertTrue(times(list)[1].endsWith("12-14")) // m3

        val search = Robolectric.buildActivity(Search_Answer::class.java).setup().get()
        search.findViewById<EditText>(R.id.ed_search).setText("吗") // m2 answered, m3 still open
        val hits = search.findViewById<RecyclerView>(R.id.Questionrecycle)
        await { hits.childCount > 0 }
        // The await only waits for a first row. The exact count checked here also shows that the
        // unanswered m3 was left out.
        assertEquals(1, hits.childCount)
        assertTrue(times(hits)[0].endsWith("12-13"))
    }
}
