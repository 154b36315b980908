/*
 * Drives the error book and the collection book through Error_collection_Question_Activity, opened
 * with the STATA extra set to "collection" or "error_question". setUp logs in over OkHttp, saves
 * the token and sets the PlayParameter globals for classroom, course and the single question
 * column. The screens read these globals as shared static state. Each test seeds the server with
 * the call helper under the same token, opens the activity and finds its nested fragments with
 * all. It then polls with await until the lists fill and checks the result on screen and again
 * through call.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.teldalin.caishiwangxiao.Dialog.DialogChoose
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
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
import java.time.Duration

/** The error book and the collection book (Error_collection_Question_Activity) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class ErrorCollectionBookTest {

    private lateinit var server: BackendServer
    /**
     * One client is reused for the login and for every call helper request.
     */
    private val http = OkHttpClient()
    /**
     * Filled in setUp and sent as the token header by call, so seeded data belongs to the same
     * user the app is logged in as.
     */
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
        // PlayParameter fields are static and are not reset in tearDown, so setUp must assign them
        // again before each test opens an activity.
        PlayParameter.ClassRoomId = "cr5"
        PlayParameter.CourseId = "c1"
        // A single column whose item_id matches the testPageRuleId used when seeding, so seeded
        // entries fall under it.
        PlayParameter.columnBean = arrayListOf(Question_Bean().apply { item_id = "col1"; top_name = "章节练习" })
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Sends a GET when body is null and a POST of the JSON otherwise, always with the token
     * header. It parses the whole response body as a JSON object, so a non-JSON reply throws.
     */
    private fun call(path: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder().url(server.baseUrl() + path).header("token", token)
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
        return http.newCall(request.build()).execute().use { JSONObject(it.body()!!.string()) }
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Walks the fragment tree depth first, listing each fragment before its children, so pages
     * held in nested child managers are found too.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Builds the activity through to resumed with the STATA extra, which selects collection or
     * error mode.
     */
    private fun open(stata: String) = Robolectric.buildActivity(Error_collection_Question_Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), Error_collection_Question_Activity::class.java).putExtra("STATA", stata)).setup().get()

    /**
     * Reads the given TextView from each child currently attached to the list. It sees only
     * laid-out rows, not every adapter item.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun collectionBookListsNewestAndRankedAndTheStarUncollects() {
        // Seeds one collected question under col1 before the activity opens, so the first load
        // already sees it.
        call("/v3/api/question/member/collect", JSONObject().put("questionId", "q1").put("type", 1)
                .put("classroomId", "cr5").put("courseId", "c1").put("testPageRuleId", "col1"))
        val activity = open("collection")
        // Each Error_Child_Fragment_other page has its own list, and the PAGE argument tells the
        // pages apart.
        val pages = all(activity.supportFragmentManager).filterIsInstance<Error_Child_Fragment_other>()
        val lists = pages.map { it.requireView().findViewById<RecyclerView>(R.id.NewestRecycle) }
        // Every page should show the single collected question once loaded.
        await { lists.all { it.childCount == 1 } }
        assertEquals(listOf("来源：第一节 会计概念", "来源：第一节 会计概念"), lists.map { texts(it, R.id.FromChapterName)[0] })
        // The page with PAGE 2 shows how many users collected the question; with one seeded
        // collection that reads 1.
        val rank = lists[pages.indexOfFirst { it.requireArguments().getInt("PAGE") == 2 }]
        assertEquals("1人收藏", texts(rank, R.id.times)[0])

        val newest = lists[pages.indexOfFirst { it.requireArguments().getInt("PAGE") == 0 }]
        // The star on the PAGE 0 page removes the question from the collection.
        newest.getChildAt(0).findViewById<View>(R.id.Collection).performClick()
        // Polls the server's collect list until it is empty, then asserts so a timeout fails with
        // a visible count.
        await { call("/v3/api/question/collect/list?classroomId=cr5&courseId=c1").getJSONObject("object").getJSONArray("records").length() == 0 }
        assertEquals(0, call("/v3/api/question/collect/list?classroomId=cr5&courseId=c1").getJSONObject("object").getJSONArray("records").length())
    }

    @Test
    fun errorBookDrillsIntoChaptersAndRedoOpensTheQuestionsUnanswered() {
        // Logs one wrong answer (rightFlag 0) for q1 under col1, giving the error book a single
        // entry.
        call("/v3/api/question/add/member/question/log", JSONObject().put("questionId", "q1").put("answer", "D").put("rightFlag", 0)
                .put("classroomId", "cr5").put("courseId", "c1").put("testPageRuleId", "col1"))
        val activity = open("error_question")
        // single() fails unless exactly one chapter fragment exists.
        val chapters = all(activity.supportFragmentManager).filterIsInstance<Second_Error_Fragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.ChaterRecycle)
        // Only one chapter holds an error, so the wait is for one row.
        await { chapters.childCount == 1 }
        chapters.getChildAt(0).performClick() // 第一章 has the error in a sub-chapter
        // After the tap the list is replaced by that chapter's sub-chapters, here a single
        // section.
        await { texts(chapters, R.id.Name) == listOf("第一节 会计概念") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // rows take one tap a second
        chapters.getChildAt(0).performClick()
        // single() also requires exactly one DialogChoose to be showing.
        ShadowDialog.getShownDialogs().filterIsInstance<DialogChoose>().single().findViewById<View>(R.id.yes).performClick() // 试题重做
        var redo: Intent? = null
        // The start is polled because it can follow a request for the questions.
        // nextStartedActivity removes the intent it returns, so the result is kept in redo.
        await { redo = shadowOf(activity).nextStartedActivity; redo != null }

        assertEquals(QuestionBankAnswerActivity::class.java.name, redo!!.component!!.className)
        // The defaults differ from the expected values: TYPE falls back to 0 and ERROR_COLLECTION
        // to 9, so a missing extra fails rather than matching.
        assertEquals(2, redo!!.getIntExtra("TYPE", 0))
        assertEquals(1, redo!!.getIntExtra("ERROR_COLLECTION", 9))
        assertTrue(redo!!.getBooleanExtra("TYPET", false))
        val questions = JSONArray(redo!!.getStringExtra("JSON"))
        assertEquals("q1", questions.getJSONObject(0).getString("id"))
        // optString returns an empty string for a missing field as well, so both a cleared and an
        // absent answer pass; the seeded answer D must not appear.
        assertEquals("", questions.getJSONObject(0).optString("userAnswer"))
    }

    @Test
    fun pullingUpTheErrorRankAddsTheNextPage() {
        // Eleven wrong answers, one each for q1 to q11. With ten rows on the first page, the
        // eleventh needs a second page.
        for (q in 1..11) call("/v3/api/question/add/member/question/log", JSONObject().put("questionId", "q$q").put("answer", "X")
                .put("classroomId", "cr5").put("courseId", "c1").put("testPageRuleId", "col1"))
        val rank = all(open("error_question").supportFragmentManager).filterIsInstance<Error_Child_Fragment_other>()
                .single { it.requireArguments().getInt("PAGE") == 2 }.requireView()
        val list = rank.findViewById<RecyclerView>(R.id.NewestRecycle)
        await { list.adapter!!.itemCount > 0 }
        // The first page holds ten of the eleven.
        assertEquals(10, list.adapter!!.itemCount)
        // autoLoadMore triggers the same load-more as pulling the list up.
        rank.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoLoadMore()
        await { list.adapter!!.itemCount > 10 }
        // Advances looper time by a second so any pending work finishes before the count is read.
        // Expecting exactly 11 means the next page added one row and nothing twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(11, list.adapter!!.itemCount)
    }
}
