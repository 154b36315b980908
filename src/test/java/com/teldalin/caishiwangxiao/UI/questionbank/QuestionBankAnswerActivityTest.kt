package com.teldalin.caishiwangxiao.UI.questionbank

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Answering against the backend stand-in: the questions load and a tapped answer is recorded. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class QuestionBankAnswerActivityTest {

    private lateinit var server: BackendServer
    private val http = OkHttpClient()
    private var token = ""

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e10adc3949ba59abbe56e057f20f883e")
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

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url(server.baseUrl() + path).header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        return http.newCall(request).execute().use { JSONObject(it.body()!!.string()) }
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun get(path: String): JSONObject =
            http.newCall(Request.Builder().url(server.baseUrl() + path).header("token", token).build()).execute()
                    .use { JSONObject(it.body()!!.string()) }

    /** The option rows of the question shown, once laid out; the page is the n-th question's. */
    private fun options(activity: Activity, page: Int = 0): List<View> {
        val pages = activity.findViewById<RecyclerView>(R.id.rv_question)
        await { pages.childCount > 0 && pages.getChildAt(0).findViewById<RecyclerView>(R.id.rv_item).childCount > 0 }
        if (page > 0) pages.scrollToPosition(page).also { shadowOf(Looper.getMainLooper()).idle() }
        val rows = pages.getChildAt(0).findViewById<RecyclerView>(R.id.rv_item)
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_choice) != null }
    }

    /** Taps option A of the first question on the screen once its rows are laid out. */
    private fun tapOptionA(activity: Activity) = options(activity).first().findViewById<View>(R.id.tv_choice).performClick()

    @Test
    fun tappingAnOptionInChapterPracticeRecordsTheAnswer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        tapOptionA(Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get())

        val q1 = { post("/v3/api/question/list", JSONObject().put("chapterId", "qc2")).getJSONObject("object")
                .getJSONArray("questionList").getJSONObject(0) }
        await { q1().getString("userAnswer").isNotEmpty() }
        assertEquals("q1", q1().getString("id"))
        assertEquals("A", q1().getString("userAnswer"))
    }

    @Test
    fun tappingAnOptionInHomeworkRecordsItForTheHomework() {
        PlayParameter.CourseId = "c1"
        PlayParameter.LectureId = "l1"
        PlayParameter.HomeWorkId = "hw1"
        val questions = get("/v3/api/homework/question/list?homeworkId=hw1").getJSONArray("object")
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionHomeWorkAnswerActivity::class.java)
                .putExtra("CHAPTERNAME", "课后作业一").putExtra("JSON", questions.toString())
        tapOptionA(Robolectric.buildActivity(QuestionHomeWorkAnswerActivity::class.java, intent).setup().get())

        val q1 = { get("/v3/api/homework/question/list?homeworkId=hw1").getJSONArray("object").getJSONObject(0) }
        await { q1().getString("userAnswer").isNotEmpty() }
        assertEquals("A", q1().getString("userAnswer"))
    }

    @Test
    fun handingInAnExamOpensTheGradeOfTheAnsweredQuestions() {
        post("/v3/api/question/change/module", JSONObject().put("chapterId", "qc2").put("answerModel", 1).put("examLogId", ""))
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        val activity = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get()
        tapOptionA(activity)
        shadowOf(Looper.getMainLooper()).idle()

        // q2 is left open: the hand-in asks first, then the paper goes to exam/over
        activity.findViewById<View>(R.id.ll_directory).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        var grade: Intent? = null
        await { grade = shadowOf(activity).nextStartedActivity; grade != null }

        assertEquals(QuestionBankGradeActivity::class.java.name, grade!!.component!!.className)
        assertEquals(0, grade!!.getByteExtra("IS_PASS", 9).toInt()) // 1 of 2 points is below the 60% pass line
        val screen = Robolectric.buildActivity(QuestionBankGradeActivity::class.java, grade).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tv_fraction).text.startsWith("100")) // every handed-in answer right
    }

    @Test
    fun aJudgeQuestionOffersTrueAndFalseAndARightAnswerStaysOutOfTheErrorBook() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc4").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第二章 资产")
        val q8 = options(Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get(), 1)
        assertEquals(listOf("正确", "错误"), q8.map { it.findViewById<TextView>(R.id.tv_choiceContent).text.toString() })
        q8[1].findViewById<View>(R.id.tv_choice).performClick() // 错误 is right: the statement is false

        val answer = { post("/v3/api/question/list", JSONObject().put("chapterId", "qc4")).getJSONObject("object")
                .getJSONArray("questionList").getJSONObject(1).getString("userAnswer") }
        await { answer().isNotEmpty() }
        assertEquals("0", answer())
        assertEquals(0, get("/v3/api/question/error/list").getJSONObject("object").getJSONArray("records").length())
    }

    @Test
    fun aWrongHomeworkAnswerIsToldAsWrong() {
        PlayParameter.CourseId = "c1"
        PlayParameter.LectureId = "l1"
        PlayParameter.HomeWorkId = "hw1"
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionHomeWorkAnswerActivity::class.java)
                .putExtra("CHAPTERNAME", "课后作业一").putExtra("JSON", get("/v3/api/homework/question/list?homeworkId=hw1").getJSONArray("object").toString())
        options(Robolectric.buildActivity(QuestionHomeWorkAnswerActivity::class.java, intent).setup().get())[1]
                .findViewById<View>(R.id.tv_choice).performClick() // B of q1, whose answer is A
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast())
    }
}
