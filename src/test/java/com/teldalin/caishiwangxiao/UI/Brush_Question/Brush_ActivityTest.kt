/*
 * Robolectric test of Brush_Activity backed by a local BackendServer. The activity first logs in
 * through its own POST_Token, and the test waits until Tool_Data holds a token other than the
 * string "null". The test then sets classroom and course in PlayParameter and posts a sticky
 * EventBus list of two Question_Bean columns. It checks the title strip, waits for the first
 * column's chapters and opens the first chapter's sections. Finally it taps the second section,
 * builds the answer activity from the intent that tap started, and reads the sticky directory
 * list.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.item_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.server.BackendServer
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
import java.io.File
import java.time.Duration

/** The question-bank columns of a classroom: one title and one chapter page per column, chapters from the backend. */
@RunWith(RobolectricTestRunner::class)
class Brush_ActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun tearDown() {
        // Sticky events stay in the default EventBus after a test ends. Removing them keeps the
        // column list and the directory list out of the next test.
        EventBus.getDefault().removeAllStickyEvents()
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
     * Each column belongs to classroom cr5 and course c1, the same values the test sets in
     * PlayParameter.
     */
    private fun column(id: String, name: String, type: Int) = Question_Bean().apply {
        item_id = id; top_name = name; this.type = type; ClassroomId = "cr5"; courseId = "c1"
    }

    @Test
    fun columnsBecomeTitlesAndTheFirstPageListsItsChapters() {
        val activity = Robolectric.buildActivity(Brush_Activity::class.java).setup().get()
        val login = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
            .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        // The login uses the member account and the activity's own POST_Token. The wait on the
        // next line is the only sign that it finished.
        activity.POST_Token(activity, 1, "https://api.school.example/v3/api/login", login, "login", false, false)
        await { Tool_Data.getInstance().Get_Token(activity) != "null" }

        PlayParameter.ClassRoomId = "cr5"
        PlayParameter.CourseId = "c1"
        // A sticky post reaches the already-created activity and stays available to later
        // subscribers.
        EventBus.getDefault().postSticky(arrayListOf(column("col1", "章节练习", 0), column("col2", "历年真题", 1)))
        val titles = activity.findViewById<RecyclerView>(R.id.rv_recycle).adapter as top_brush_title_Adapter
        assertEquals(listOf("章节练习", "历年真题"), titles.data.map { it.brush_name })
        // Only the first column starts out checked.
        assertEquals(listOf(true, false), titles.data.map { it.is_checked })

        // The cast uses a nullable type, so the condition is simply false while the list or its
        // adapter is missing.
        await { (activity.findViewById<RecyclerView>(R.id.exam_recycle)?.adapter as item_Adapter?)?.data?.isNotEmpty() == true }
        val chapters = (activity.findViewById<RecyclerView>(R.id.exam_recycle).adapter as item_Adapter).data
        assertEquals(listOf("第一章 会计概述", "第二章 资产"), chapters.map { it.item_name })
        // freeFlag 0 opens, other values are locked
        assertEquals(listOf(true, false), chapters.map { it.item_lock_or_more })

        // a chapter with sections lists them; a section opens the answer screen, its directory on that section
        val list = activity.findViewById<RecyclerView>(R.id.exam_recycle)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { (list.adapter as item_Adapter).data.map { it.item_name } == listOf("第一节 会计概念", "第二节 会计要素") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list takes one tap a second
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The answer activity is built from the intent the tap started. The directory is then read
        // back as the latest sticky ArrayList.
        Robolectric.buildActivity(QuestionBankAnswerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val directory = EventBus.getDefault().getStickyEvent(ArrayList::class.java) as List<QuestionBankSelectChapterBean>
        // The expected check values differ only at index 1, the section that was tapped.
        assertEquals(listOf(0, 127), directory.map { it.check.toInt() })
    }
}
