/*
 * Tests the mine tab and the screens it opens under Robolectric. setUp signs the seed member in
 * through the real PasswordLogin screen against a fresh BackendServer and waits until Tool_Data
 * holds id u1, so every test starts logged in. Tests drive views and dialogs and check the result
 * on screen, through Tool_Data and SpTool values, and by reading the server's own JSON tables by
 * reflection. Where a test inspects started intents, it first drains the ones the login left
 * queued.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.UI.Login.PasswordLogin
import com.teldalin.caishiwangxiao.server.BackendServer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The mine tab and the screens it opens, signed in through the password login, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    private lateinit var server: BackendServer
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        app.onCreate()
        val screen = Robolectric.buildActivity(PasswordLogin::class.java).setup()
        val login = screen.get()
        // The number is typed with spaces. The wait below needs the login to resolve it to the
        // seed member u1 anyway.
        login.findViewById<EditText>(R.id.tv_user_phone).setText("138 0000 0001")
        login.findViewById<EditText>(R.id.user_password).setText("123456")
        login.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        login.findViewById<View>(R.id.tv_login).performClick()
        // The wait is on the stored id, not on a started activity. The intent the login starts
        // stays in the queue that nextStartedActivity reads, which is why some tests drain it
        // first.
        await { Tool_Data.getInstance().get(app, "id", "") == "u1" }
        screen.destroy() // off EventBus, so the WeChat login test's code reaches only its own screen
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

    /** A table of the stand-in's store. */
    private fun table(name: String): JsonArray =
        (BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject).getAsJsonArray(name)

    /**
     * Searches the view tree depth-first for a TextView whose text equals text. It returns
     * performClick's result, which is true when a click listener ran, or false when no such view
     * exists.
     */
    private fun clickText(root: View, text: String): Boolean =
        if (root is TextView && root.text.toString() == text) root.performClick()
        else root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), text) }

    @Test
    fun theMineTabShowsTheSignedInMember() {
        // A plain FragmentActivity hosts the tab. commitNow attaches the tab synchronously, so its
        // view exists for the checks.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = Mine_fragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The name and the student number shown must belong to the member signed in during setUp.
        assertEquals("学员小李", tab.requireView().findViewById<TextView>(R.id.user_name).text.toString())
        assertEquals("学号：CS0001", tab.requireView().findViewById<TextView>(R.id.user_id).text.toString())
    }

    @Test
    fun aNewNicknameReachesTheStore() {
        val info = Robolectric.buildActivity(Mine_Info::class.java).setup().get()
        info.findViewById<View>(R.id.user_name_set).performClick()
        // The nickname editor is a dialog, and getLatestDialog returns the one the tap opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed).setText("小李同学")
        dialog.findViewById<View>(R.id.put).performClick()
        // The store is read only after the 修改成功 toast.
        await { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // The first entry of the server's users table must hold the new nickname, and the screen's
        // own label must show it too.
        assertEquals("小李同学", table("users")[0].asJsonObject["nickname"].asString)
        assertEquals("小李同学", info.findViewById<TextView>(R.id.user_name_mine).text.toString())
    }

    @Test
    fun feedbackReachesTheStore() {
        val screen = Robolectric.buildActivity(MineFeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_recommendations).setText("卡顿了")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // The short text is refused with a toast. The feedbacks table later holds only the long
        // text at index 0, so nothing was stored for the refused one.
        assertEquals("您的建议太简短啦，再输入一些试试吧", ShadowToast.getTextOfLatestToast())

        // The text is resubmitted after tapping iv_recommendations. The stored type must be
        // advice.
        screen.findViewById<View>(R.id.iv_recommendations).performClick()
        screen.findViewById<EditText>(R.id.et_recommendations).setText("视频播放时偶尔卡顿")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // The screen finishing marks that the submit was answered.
        await { screen.isFinishing }
        val stored = table("feedbacks")[0].asJsonObject
        assertEquals("视频播放时偶尔卡顿", stored["content"].asString)
        assertEquals("advice", stored["type"].asString)
    }

    /**
     * Like clickText, but it only reports whether a TextView with this exact text exists anywhere
     * under root.
     */
    private fun hasText(root: View, text: String): Boolean =
        root is TextView && root.text.toString() == text || root is ViewGroup && (0 until root.childCount).any { hasText(root.getChildAt(it), text) }

    @Test
    fun onlyAFreePhoneNumberCanBeBound() {
        val bind = Robolectric.buildActivity(InputPhoneActivity::class.java).setup().get()
        // Drains every queued started intent, so the checks below see only what this screen
        // starts.
        while (shadowOf(bind).nextStartedActivity != null) Unit // the login opened the main screen
        // This is the seed member's own number. The dialog below must say that it is already
        // bound.
        bind.findViewById<EditText>(R.id.user_phone).setText("138 0000 0001")
        // The dialog appears only after the server answers, so its decor view is searched on every
        // poll.
        await { ShadowDialog.getLatestDialog()?.let { hasText(it.window!!.decorView, "该手机已绑定账号！") } == true }
        assertTrue(hasText(ShadowDialog.getLatestDialog().window!!.decorView, "该手机已绑定账号！"))

        bind.findViewById<EditText>(R.id.user_phone).setText("139 0000 0009")
        // The bind tap is repeated on every poll until an activity starts. The number is stored as
        // BindPhone without its spaces: 139 0000 0009 becomes 13900000009.
        await { bind.findViewById<View>(R.id.bindlogin).performClick() && shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(VerificationBindActivity::class.java.name, shadowOf(bind).nextStartedActivity.component!!.className)
        assertEquals("13900000009", Tool_Data.getInstance().get(app, "BindPhone", ""))
    }

    @Test
    fun logOutClearsTheLoginState() {
        // Precondition: setUp left the login state set.
        assertTrue(Tool_Data.getInstance().get_State(app))
        val settings = Robolectric.buildActivity(Setting_Activity::class.java).setup().get()
        settings.findViewById<View>(R.id.login_out).performClick()
        // The confirmation dialog's 退出 button is found by its text and must exist and be
        // clickable.
        assertTrue(clickText(ShadowDialog.getLatestDialog().window!!.decorView, "退出"))
        assertFalse(Tool_Data.getInstance().get_State(app))
        // Logout writes the token back to the text null and opens LoginActivity.
        assertEquals("null", Tool_Data.getInstance().Get_Token(app))
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun likesAndCommentsAreOtherMembersOnMyComments() {
        val screen = Robolectric.buildActivity(CommentFabulousActivity::class.java).setup().get()
        val likes = screen.findViewById<RecyclerView>(R.id.FabulousRecycle)
        val comments = screen.findViewById<RecyclerView>(R.id.CommentRecycle)
        // Returns one field's text from the first child row. A missing row or view gives the text
        // null, because toString on a null CharSequence? yields null.
        val first = { list: RecyclerView, id: Int -> list.getChildAt(0)?.findViewById<TextView>(id)?.text.toString() }
        // Both lists are awaited until their first row shows the same other member's name.
        await { first(likes, R.id.userName) == "学员小王" && first(comments, R.id.userName) == "学员小王" }
        // Each list shows exactly one row.
        assertEquals(listOf(1, 1), listOf(likes.childCount, comments.childCount))
        // A like row has the fixed reply text 赞了你的评论. Both kinds of row carry the member's own
        // comment as content.
        assertEquals(listOf("赞了你的评论", "讲得很清楚，谢谢老师。"), listOf(first(likes, R.id.Replytext), first(likes, R.id.content)))
        assertEquals(listOf("同感，例子很好懂。", "讲得很清楚，谢谢老师。"), listOf(first(comments, R.id.Replytext), first(comments, R.id.content)))
    }

    @Test
    fun customerServiceAndTheAboutPageOpenTheirLinks() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = Mine_fragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Drains the intents left by the login first.
        while (shadowOf(host).nextStartedActivity != null) Unit // the login opened the main screen
        // The customer-service tap is repeated until it starts an activity. The started intent's
        // data is the link under the server's /files path.
        await { tab.requireView().findViewById<View>(R.id.lxkf_mine).performClick() && shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(server.baseUrl() + "/files/customer-service.html", shadowOf(host).nextStartedActivity.dataString)

        val about = Robolectric.buildActivity(Mine_about::class.java).setup().get()
        // The about page shows its link once loaded. The wait ends when tv_link ends in .html.
        await { about.findViewById<TextView>(R.id.tv_link).text.endsWith(".html") }
        about.findViewById<View>(R.id.ll_gfwz).performClick()
        // The official-site entry passes its link as intent data, and the canvass entry passes it
        // as the url extra.
        assertEquals(server.baseUrl() + "/files/official-website.html", shadowOf(about).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.ll_zsdl).performClick()
        assertEquals(server.baseUrl() + "/files/canvass-business.html", shadowOf(about).nextStartedActivity.getStringExtra("url"))
    }
}
