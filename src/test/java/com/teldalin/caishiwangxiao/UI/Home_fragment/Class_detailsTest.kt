/*
 * Robolectric tests of Class_details, reached the way a user would. open builds Class_home, waits
 * for its course list, taps a card and builds the detail screen from the intent that tap started.
 * setUp logs in a member over OkHttp and stores the token and studentIdeaId s1. Playback is
 * detected only through plays, which searches the player view for a lecture title. The tests cover
 * watch-time reporting after pause and stop, and the buy button of a one-lecture package. They
 * also cover switching the lecture from the chooser dialog and from the catalogue, after
 * playSecond has moved past the first lecture.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Course detail: opened from the course list, it plays the first lecture and reports the watch time on leaving. */
@RunWith(RobolectricTestRunner::class)
class Class_detailsTest {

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
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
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

    /** Home 全部课程 → the package card at [card] → its detail screen. */
    private fun open(card: Int): ActivityController<Class_details> {
        val home = Robolectric.buildActivity(Class_home::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rv_recycle)
        // Waits until the adapter has a row at index card, that is, more than card items.
        await { (list.adapter?.itemCount ?: 0) > card }
        tap(list, card)
        // Returns the controller rather than the activity, so tests can later drive pause, stop
        // and destroy.
        return Robolectric.buildActivity(Class_details::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    private fun tap(list: RecyclerView, row: Int) {
        // Scrolls and idles first so the row gets laid out. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        list.scrollToPosition(row)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /** the player shows the title of the lecture whose video it was given */
    private fun plays(details: Class_details, lecture: String) = ArrayList<View>().also {
        // FIND_VIEWS_WITH_TEXT collects views in the player's subtree whose text contains the
        // title, ignoring case.
        details.findViewById<View>(R.id.AliVedioPlayerView).findViewsWithText(it, lecture, View.FIND_VIEWS_WITH_TEXT)
    }.isNotEmpty()

    @Test
    fun opensThePackagePlaysALectureAndReportsWatchTime() {
        val controller = open(0)
        val details = controller.get()
        val title = details.findViewById<TextView>(R.id.home_push_item_one_title)
        await { title.text.isNotBlank() }
        assertEquals("初级会计实务全程班", title.text.trim())

        // five seconds of the first lecture through the player stand-in, then leave the screen
        await { plays(details, "1.1 会计的概念与目标") }
        // Moves the looper clock forward 5 s while the first lecture is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The screen is left by pausing and then stopping it. The watch-time report is expected
        // only after these callbacks.
        controller.pause().stop()
        val curriculum = Request.Builder().url(server.baseUrl() + "/v3/api/kc/curriculum/v1")
                .header("token", Tool_Data.getInstance().Get_Token(details)).build()
        // Polls the server's curriculum until watchTime is no longer "0", because the report may
        // arrive after stop returns. The assertion below catches a timeout.
        var watched = "0"
        await {
            watched = OkHttpClient().newCall(curriculum).execute().use { JSONObject(it.body()!!.string()) }
                    .getJSONObject("object").getString("watchTime")
            watched != "0"
        }
        assertNotEquals("0", watched)
    }

    @Test
    fun aOneLecturePackageOpensWithItsBottomBarToTheCheckout() {
        val controller = open(1)
        val details = controller.get()
        val title = details.findViewById<TextView>(R.id.home_push_item_one_title)
        await { title.text.isNotBlank() }
        assertEquals("经济法基础冲刺班", title.text.trim())
        val buy = details.findViewById<View>(R.id.buy)
        // isShown is true only if the button and all its ancestors are visible.
        assertTrue(buy.isShown)
        buy.performClick()
        assertEquals(PayforActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        controller.destroy()
    }

    /** the second lecture of the strip, so the strip's mark is past the end of a one-lecture list */
    private fun playSecond(details: Class_details) {
        // Waits for the first lecture to be playing before tapping row 1 of recycle_class, then
        // waits until the player shows 2.1.
        await { plays(details, "1.1 会计的概念与目标") }
        tap(details.findViewById(R.id.recycle_class), 1)
        await { plays(details, "2.1 货币资金") }
    }

    @Test
    fun theCourseChosenInTheChooserPlays() {
        val controller = open(0)
        val details = controller.get()
        playSecond(details)
        details.findViewById<View>(R.id.choose_class).performClick()
        // Takes the newest Choose_class_item among the shown dialogs, since earlier dialogs stay
        // in that list.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<Choose_class_item>().last()
        val groups = dialog.findViewById<RecyclerView>(R.id.fatherRecycle)
        await { (groups.adapter?.itemCount ?: 0) > 0 }
        // from 全程班 (course c1) to 冲刺班 (course c2), then 确定
        for (name in listOf("全程班", "冲刺班")) {
            // Row 0's tags are looked up again on each pass, because the previous click and idle
            // may have rebound that row.
            val tags = groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.package_tags)
            (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == name }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        dialog.findViewById<View>(R.id.choose_ok).performClick()
        await { plays(details, "经济法总论串讲") }
        assertTrue(plays(details, "经济法总论串讲"))
        controller.destroy()
    }

    @Test
    fun theLectureTappedInTheCataloguePlays() {
        val controller = open(0)
        val details = controller.get()
        playSecond(details)
        details.findViewById<View>(R.id.item_class).performClick()
        // The catalogue is built from the intent the item_class tap started. details is not paused
        // or destroyed, and its player is checked afterwards.
        val catalogue = Robolectric.buildActivity(Broad_Activity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        // the second tab, 强化提升: its one chapter opens by itself, with its one lecture
        val page = { catalogue.supportFragmentManager.fragments.getOrNull(1)?.view?.findViewById<RecyclerView>(R.id.rv_recycle) }
        await { (page()?.adapter?.itemCount ?: 0) > 1 }
        // Tab 1 of the top strip is selected before the lecture row is tapped.
        tap(catalogue.findViewById(R.id.kemu_top_recycle), 1)
        // Row 0 is the chapter header, so row 1 is its lecture.
        tap(page()!!, 1)
        await { plays(details, "收入的确认与计量") }
        assertTrue(plays(details, "收入的确认与计量"))
        controller.destroy()
    }
}
