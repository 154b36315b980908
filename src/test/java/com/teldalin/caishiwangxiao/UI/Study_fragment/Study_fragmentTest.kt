/*
 * Drives the study fragment and the data report screen under Robolectric against a local
 * BackendServer loaded from a JSON data file. setUp sets api.base and logs in over plain OkHttp.
 * It then saves the returned token through Tool_Data, so the app's own requests go to this server
 * as that member. Each test builds screens and pumps the main looper with await until the
 * asynchronous replies are bound into RecyclerViews. It then asserts on rows, on started intents
 * and on the shared PlayParameter state. tearDown clears the property and stops the server.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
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
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** C1: my courses load from the backend; a live course opens its hub, an expired one the payment page and an 已到期 report. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class Study_fragmentTest {

    /**
     * A new server is started for every test in setUp and shut down in tearDown, so records one
     * test posts are not served to the next.
     */
    private lateinit var server: BackendServer
    /**
     * The token header from the login reply; the tests' direct requests send it, so their records
     * belong to the member the app is logged in as.
     */
    private var token = ""

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        // Set before app.onCreate and before any screen is built, so the app's requests go to this
        // server's base URL.
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // Robolectric has already created the application; calling onCreate again reruns its
        // start-up now that api.base is in place.
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        // Logs in outside the app; the token arrives as a response header, and !! fails setUp at
        // once if none is sent, while use closes the response.
        token = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! }
        // Stores the token where the app reads it, so the fragment's requests are made as this
        // member.
        Tool_Data.getInstance().Save_Token(app, token)
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Polls done for up to 10 s, idling the main looper each round so callbacks posted from
     * network threads run; on timeout it returns quietly and the next assertion reports the
     * failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun boughtCourseOpensItsHubAndExpiredOneThePaymentPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, Study_fragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.study_recycle)
        // One row per bought course, c1 and c2.
        await { list.childCount == 2 }

        // The fragment also fills the shared PlayParameter.IsBuyCourse list, in the order the
        // backend returned.
        assertEquals(listOf("c1", "c2"), PlayParameter.IsBuyCourse.map { it.CourseId })
        assertEquals(0, PlayParameter.IsBuyCourse[1].SurplusDay) // c2 has ended
        list.getChildAt(0).findViewById<View>(R.id.go_buy_or_study).performClick()
        // nextStartedActivity pops the intent, so each later call sees only activities started
        // after it.
        val hub = shadowOf(host).nextStartedActivity
        assertEquals(class_isbuy::class.java.name, hub.component!!.className)
        assertEquals("c1", hub.getStringExtra("courseId"))
        list.getChildAt(1).findViewById<View>(R.id.go_buy_or_study).performClick()
        assertEquals(PayforActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the row's 1 s click guard
        list.getChildAt(1).findViewById<View>(R.id.data_baogao).performClick()
        // The report is built from the exact intent the expired row started, so it gets the extras
        // that row put there.
        val report = Robolectric.buildActivity(DataReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("已到期", report.findViewById<TextView>(R.id.day_tv).text.toString())
    }

    @Test
    fun theReportCountsLivesAndHomeworkFromTheirOwnRecords() {
        // Records an answer to q1 of hw1 straight on the backend before the report opens, so the
        // homework cards must count it.
        val answer = JSONObject().put("homeworkId", "hw1").put("questionId", "q1").put("answer", "A")
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/homework/add/member/question/log").header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), answer.toString())).build()).execute().close()
        val report = Robolectric.buildActivity(DataReportActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DataReportActivity::class.java).putExtra("courseId", "c1")).setup().get()
        // Reads the number text of each bound card in the given list, in order.
        val cards = { id: Int -> report.findViewById<RecyclerView>(id).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_ketang_one_number).text.toString() } } }
        // Waits until both lists are bound, 4 live cards and 3 homework cards.
        await { cards(R.id.BroadcastRecycle).size == 4 && cards(R.id.HomeworkRecycle).size == 3 }
        assertEquals(listOf("3", "0"), cards(R.id.BroadcastRecycle).take(2)) // lv1-lv3 of c1, none watched
        assertEquals(listOf("5", "1", "100"), cards(R.id.HomeworkRecycle)) // hw1 and hw2, q1 answered right
    }

    @Test
    fun theLiveCardCountsItsOwnCoursesLogsInHours() {
        // an hour and a half in c1's lv2, which has no video id, as c2's lv5 has none
        val log = JSONObject().put("topSourceId", "c1").put("topSourceType", "course").put("activeSourceType", "live")
                .put("activeSourceId", "").put("watchTime", 5400)
        // 5400 s of watch time is 5400 / 3600 = 1.5 hours, the figure the c1 live card must show.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/sys/dbp/study/log").header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), log.toString())).build()).execute().close()
        // Opens a fresh report for the given course and returns the number on its third live card.
        val live = { course: String ->
            val report = Robolectric.buildActivity(DataReportActivity::class.java,
                    Intent(RuntimeEnvironment.getApplication(), DataReportActivity::class.java).putExtra("courseId", course)).setup().get()
            val list = report.findViewById<RecyclerView>(R.id.BroadcastRecycle)
            await { list.childCount == 4 }
            list.getChildAt(2).findViewById<TextView>(R.id.item_ketang_one_number).text.toString()
        }
        // c2 must not pick up the c1 log even though its live also has no video id, so the card
        // has to match logs by course rather than by the empty id.
        assertEquals("0.0", live("c2"))
        assertEquals("1.5", live("c1"))
    }
}
