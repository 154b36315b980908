/*
 * Robolectric tests of the question-bank screens (chapter practice, homework, exam hand-in with
 * its grade and analysis), each run against a BackendServer started afresh. setUp logs in, gives
 * the token to the app through Tool_Data and keeps it for the test's own OkHttpClient, whose
 * requests never reach sent. It also hooks a handler onto the OkGo logger so every logged message
 * lands in sent. Tests drive the UI through rows, tapOption, choose, write and correct. They then
 * check either the server's store, read back with post and get, or the app's own request text,
 * through answerSent and correct.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Answering against the backend stand-in: the questions load, answers are recorded, grade and analysis follow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class QuestionBankAnswerActivityTest {

    private lateinit var server: BackendServer
    private val http = OkHttpClient()
    private var token = ""
    private val sent = CopyOnWriteArrayList<String>() // what the app's requests carried, from OkGo's log
    /**
     * This is a java.util.logging Handler, not Android's. publish runs on OkHttp threads, hence
     * the copy-on-write list, and it keeps only the raw message, without its parameters.
     */
    private val log = object : Handler() {
        override fun publish(record: LogRecord) { sent += record.message }
        override fun flush() {}
        override fun close() {}
    }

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
        // Only what OkGo logs under this name reaches sent, so checks on request bodies rely on
        // that logging including them.
        Logger.getLogger("OkGo").addHandler(log)
    }

    @After
    fun tearDown() {
        // Loggers are JVM-wide, so the handler must be removed, or it would keep collecting in
        // later tests.
        Logger.getLogger("OkGo").removeHandler(log)
        // Sticky events outlive the activity and would otherwise reach the next test's screens.
        EventBus.getDefault().removeAllStickyEvents()
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Runs synchronously on the test thread with the test's token, so it sees the same user's
     * rows. The routes called here answer a JSON object with the payload under object.
     */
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

    /** The answer rows of the question at page, once laid out. */
    private fun rows(activity: Activity, page: Int): RecyclerView {
        val pages = activity.findViewById<RecyclerView>(R.id.rv_question)
        await { (pages.adapter?.itemCount ?: 0) > page } // the question list comes in from the stand-in
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so the
        // page is scrolled into view first.
        pages.scrollToPosition(page)
        // Read afresh on each poll, since the holder at that position may be rebound.
        val rows = { pages.findViewHolderForAdapterPosition(page)?.itemView?.findViewById<RecyclerView>(R.id.rv_item) }
        await { (rows()?.childCount ?: 0) > 0 }
        // The !! throws if no option row appeared within the 10 seconds.
        return rows()!!
    }

    /** Taps an option (0 = A) of the question at page. */
    private fun tapOption(activity: Activity, option: Int = 0, page: Int = 0) {
        // Rows without a tv_choice are skipped, so option counts only choice rows; an index past
        // them throws.
        val rows = rows(activity, page)
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<View>(R.id.tv_choice) }[option].performClick()
    }

    /** Fills the blank of the question at page and confirms it. */
    private fun write(activity: Activity, page: Int, text: String) {
        val rows = rows(activity, page)
        rows.findViewById<TextView>(R.id.et_blank).text = text
        rows.findViewById<View>(R.id.tv_confirmAnswer).performClick()
    }

    /** Sends 纠错 from the popup on screen; returns the body of that request. */
    private fun correct(): String {
        // The 纠错 popup must already be on screen; the caller opens it.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<TextView>(R.id.et_errorCorrection).text = "错字"
        pop.findViewById<View>(R.id.tv_submit).performClick()
        // sent holds the whole test's log, so the first message with this text is taken. Each test
        // submits at most once.
        await { sent.any { "错字" in it } }
        return sent.first { "错字" in it }
    }

    /** Ticks the given options (0 = A) of the question at page, then confirms. */
    private fun choose(activity: Activity, page: Int, vararg options: Int) {
        // Each tap goes back through rows, which waits again for the list.
        options.forEach { tapOption(activity, it, page) }
        rows(activity, page).findViewById<View>(R.id.tv_confirmAnswer).performClick()
    }

    /** The answer record the app sent for question id. */
    private fun answerSent(id: String): String {
        // The pattern assumes compact JSON with no spaces. rightFlag picks the answer record out
        // of other requests that name the question.
        val record = { sent.firstOrNull { "\"questionId\":\"$id\"" in it && "rightFlag" in it } }
        await { record() != null }
        return record()!!
    }

    /**
     * Sets PlayParameter statics before the screen starts. It then passes the questions in the
     * JSON extra exactly as the homework question-list route returns them: each one a copy with
     * userAnswer, empty when unanswered, and collectFlag.
     */
    private fun homework(id: String): Activity {
        PlayParameter.CourseId = "c1"
        PlayParameter.LectureId = "l1"
        PlayParameter.HomeWorkId = id
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionHomeWorkAnswerActivity::class.java)
                .putExtra("CHAPTERNAME", "课后作业").putExtra("JSON", get("/v3/api/homework/question/list?homeworkId=$id").getJSONArray("object").toString())
        return Robolectric.buildActivity(QuestionHomeWorkAnswerActivity::class.java, intent).setup().get()
    }

    private fun assertTitle(activity: Activity, title: String) {
        // isShown needs the view and every ancestor to be visible and attached.
        assertTrue(activity.findViewById<View>(R.id.rl_baseTitle).isShown)
        assertEquals(title, activity.findViewById<TextView>(R.id.tv_baseTitle).text.toString())
    }

    @Test
    fun tappingAnOptionInChapterPracticeRecordsTheAnswer() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        tapOption(Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get())

        // question/list gives the last answerLogs answer per question when the chapter's mode is
        // not 1. Each call also opens an exam log for the chapter if none is open.
        val q1 = { post("/v3/api/question/list", JSONObject().put("chapterId", "qc2")).getJSONObject("object")
                .getJSONArray("questionList").getJSONObject(0) }
        await { q1().getString("userAnswer").isNotEmpty() }
        assertEquals("q1", q1().getString("id"))
        assertEquals("A", q1().getString("userAnswer"))
    }

    @Test
    fun tappingAnOptionInHomeworkRecordsItForTheHomework() {
        // 1 turns auto-next on; the switch test reads 2 after turning it off.
        SpTool.saveAutomaticStatus(1)
        val activity = homework("hw1")
        tapOption(activity)

        // The homework log route keeps one homeworkLogs row per user, homework and question, and
        // overwrites its answer.
        val q1 = { get("/v3/api/homework/question/list?homeworkId=hw1").getJSONArray("object").getJSONObject(0) }
        await { q1().getString("userAnswer").isNotEmpty() }
        assertEquals("A", q1().getString("userAnswer"))

        // with auto-next on, 纠错 after answering the last question is for that question
        tapOption(activity, page = 2)
        activity.findViewById<View>(R.id.iv_right).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_errorCorrection).performClick()
        assertTrue("\"questionId\":\"q6\"" in correct())
    }

    @Test
    fun handingInAnExamOpensTheGradeOfTheAnsweredQuestions() {
        // answerModel 1 makes question/list fill userAnswer from the open exam log instead of the
        // practice logs. An empty examLogId counts as absent, so the reply takes the code 200
        // shape, which this call ignores.
        post("/v3/api/question/change/module", JSONObject().put("chapterId", "qc2").put("answerModel", 1).put("examLogId", ""))
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        val activity = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get()
        // The answer routes judge choices as sorted letter sets, so B against q1's A gives 0, and
        // markError files q1 in the error book.
        tapOption(activity, 1) // B, a wrong answer
        shadowOf(Looper.getMainLooper()).idle()

        // q2 is left open: the hand-in asks first, then the paper goes to exam/over
        activity.findViewById<View>(R.id.ll_directory).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        var grade: Intent? = null
        // nextStartedActivity consumes the intent, so it is read inside the loop until one
        // appears.
        await { grade = shadowOf(activity).nextStartedActivity; grade != null }

        assertEquals(QuestionBankGradeActivity::class.java.name, grade!!.component!!.className)
        // The default 9 tells a missing extra from 0. exam/over sums max(1, fraction) over the
        // chapter's questions as the total and passes when score × 10 ≥ total × 6. With two
        // 1-point questions, one right answer gives 10 < 12 and still fails, while both right give
        // 20 ≥ 12.
        assertEquals(0, grade!!.getByteExtra("IS_PASS", 9).toInt()) // 0 of 2 points is below the 60% pass line
        val screen = Robolectric.buildActivity(QuestionBankGradeActivity::class.java, grade).setup().get()
        assertEquals("0", screen.findViewById<TextView>(R.id.tv_fraction).text.toString()) // the handed-in answer is wrong

        // 全部解析 after 错题解析 still analyses both questions
        screen.findViewById<View>(R.id.ll_error).performClick()
        screen.findViewById<View>(R.id.ll_all).performClick()
        // Discards the intent ll_error started, so the next one read is ll_all's.
        shadowOf(screen).nextStartedActivity
        val analysis = Robolectric.buildActivity(QuestionBankAnalysisActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("2", analysis.findViewById<TextView>(R.id.tv_questionCount).text.toString())

        // after a jump to question 2 on the answer card, 纠错 is for q2
        analysis.findViewById<View>(R.id.ll_card).performClick()
        val card = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_card)
        await { card.childCount == 4 } // a type header before each question
        // The children run header, q1, header, q2, so index 3 is q2.
        card.getChildAt(3).performClick()
        // iv_info opens the 纠错 popup that correct() fills in.
        analysis.findViewById<View>(R.id.iv_info).performClick()
        assertTrue("\"questionId\":\"q2\"" in correct())
    }

    @Test
    fun bothAnswerScreensShowTheirModeAndSaveAFillInAsTyped() {
        val app = RuntimeEnvironment.getApplication()
        val chapter = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, Intent(app, QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc3").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第二节 会计要素")).setup().get()
        write(chapter, 1, "所有者权益") // q4, the blank of qc3
        assertTitle(chapter, "练习模式")
        // Index 1 follows questionsIn order: the chapter's own questions first, then those of its
        // sub-chapters.
        val q4 = { post("/v3/api/question/list", JSONObject().put("chapterId", "qc3")).getJSONObject("object")
                .getJSONArray("questionList").getJSONObject(1) }
        await { q4().getString("userAnswer").isNotEmpty() }
        // For a blank, judge splits the answer on | and compares the trimmed parts with the
        // answers' contents. The raw answer is stored whatever the result.
        assertEquals("所有者权益", q4().getString("userAnswer"))

        // homework hw2 opens on its blank, q4
        val homework = homework("hw2")
        assertTitle(homework, "练习模式")
        write(homework, 0, "所有者权益")
        val q4hw = { get("/v3/api/homework/question/list?homeworkId=hw2").getJSONArray("object").getJSONObject(0) }
        await { q4hw().getString("userAnswer").isNotEmpty() }
        assertEquals("所有者权益", q4hw().getString("userAnswer"))
    }

    @Test
    fun aJudgeQuestionOffersTrueAndFalseAndARightAnswerStaysOutOfTheErrorBook() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc4").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第二章 资产")
        val activity = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get()
        val q8 = rows(activity, 1)
        assertEquals(listOf("正确", "错误"), (0 until q8.childCount).mapNotNull { q8.getChildAt(it).findViewById<TextView>(R.id.tv_choiceContent)?.text?.toString() })
        tapOption(activity, 1, 1) // 错误 is right: the statement is false

        val answer = { post("/v3/api/question/list", JSONObject().put("chapterId", "qc4")).getJSONObject("object")
                .getJSONArray("questionList").getJSONObject(1).getString("userAnswer") }
        await { answer().isNotEmpty() }
        // For a judge question, judge joins every answerList rightFlag in order and compares its
        // sorted characters with the answer's. So "0" is right only when that join is "0". A right
        // answer skips markError, hence no error rows.
        assertEquals("0", answer())
        // error/list reads all of the user's errors rows, since no classroom or course filter is
        // given.
        assertEquals(0, get("/v3/api/question/error/list").getJSONObject("object").getJSONArray("records").length())
    }

    @Test
    fun aWrongHomeworkAnswerIsToldAsWrong() {
        tapOption(homework("hw1"), 1) // B of q1, whose answer is A
        // The homework log route's msg for a wrong answer is 回答错误, the text the toast must show.
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPartlyChosenMultipleChoiceIsRecordedAsWrong() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        choose(Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get(), 1, 0, 1) // A and B of q2, whose answer is ABD
        // answerSent reads the app's request, so this checks the app's own flag. For choice types
        // the server judges the letters itself, and AB against ABD gives 0 there too.
        assertEquals(0, JSONObject(answerSent("q2")).getInt("rightFlag"))
    }

    @Test
    fun withAutoNextOnCorrectionAfterTheLastErrorBookQuestionIsForThatQuestion() {
        SpTool.saveAutomaticStatus(1)
        // A wrong B for q1 makes judge return 0, so markError files q1 in the error book.
        post("/v3/api/question/add/member/question/log", JSONObject().put("questionId", "q1").put("answer", "B").put("rightFlag", 0))
        // showType 1 blanks every userAnswer, so the questions come back unanswered for a redo.
        val redo = post("/v3/api/question/chapter/error/list", JSONObject().put("chapterId", "qc2").put("showType", 1)).getJSONArray("object")
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java).putExtra("ERROR_COLLECTION", 1)
                .putExtra("TYPE", 2).putExtra("TYPET", true).putExtra("CHAPTERNAME", "第一节 会计概念").putExtra("JSON", redo.toString()).putExtra("COLUMN_ID", "col1")
        val activity = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get()
        tapOption(activity) // A of q1, the only wrong question
        activity.findViewById<View>(R.id.iv_right).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_errorCorrection).performClick()
        assertTrue("\"questionId\":\"q1\"" in correct())
    }

    @Test
    fun aPartlyChosenHomeworkMultipleChoiceIsSentAsWrong() {
        choose(homework("hw1"), 1, 0, 1) // A and B of q2, whose answer is ABD
        assertEquals(0, JSONObject(answerSent("q2")).getInt("rightFlag"))
    }

    @Test
    fun theAutoNextSwitchShowsClosedOnceTurnedOff() {
        SpTool.saveAutomaticStatus(1)
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionBankAnswerActivity::class.java)
                .putExtra("CHAPTER_ID", "qc2").putExtra("COLUMN_ID", "col1").putExtra("TEST_NAME", "第一节 会计概念")
        val activity = Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, intent).setup().get()
        // Waits until the first question is shown, so the menu is opened on a loaded screen.
        rows(activity, 0)
        activity.findViewById<View>(R.id.iv_right).performClick()
        // The settings popup replaces the menu as latestPopupWindow.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.ll_set).performClick()
        val jump = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.iv_automaticallyJump)
        assertTrue(jump.isSelected) // open
        jump.performClick()
        // The switch stores 2 for off.
        assertEquals(2, SpTool.getAutomaticStatus())
        assertFalse(jump.isSelected)
    }
}
