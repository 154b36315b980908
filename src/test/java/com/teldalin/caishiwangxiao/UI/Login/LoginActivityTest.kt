/*
 * Drives the phone login screens under Robolectric against a BackendServer loaded from
 * stubs/server/data.json. The app finds the server through the api.base system property. Each test
 * builds activities, types into their views, clicks, and then polls with await, which advances the
 * main looper, until the network answer has landed. Results are read from the next started intent
 * and from values kept by Tool_Data, which the later screens of a test read back as well. Screens
 * are destroyed before the test moves on, so no finished screen stays registered for EventBus
 * posts.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.view.View
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoginWeChatBus
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.Choose_Activity
import com.teldalin.caishiwangxiao.server.BackendServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Phone login: a checked number opens the SMS-code screen, whose code logs the member in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A server is started for every test and shut down in tearDown.
        server = BackendServer.start(File("stubs/server/data.json"))
        // The property is set before onCreate is run again below, so code that reads api.base
        // during it sees this server's URL.
        System.setProperty("api.base", server.baseUrl())
        // Robolectric has already created the application before setUp, so calling onCreate again
        // repeats its setup with the property in place.
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun tearDown() {
        // Cleared so the property does not carry into other test classes in the same JVM.
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Polls done for up to 10 000 ms. Each round moves the main looper's clock 50 ms forward, so
     * posted and delayed callbacks run, then sleeps 10 ms of real time so background threads can
     * answer. At the deadline it returns silently and leaves the next assertion to fail.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun theSmsCodeLogsInAMemberWithoutIntention() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = screen.get()
        login.findViewById<EditText>(R.id.user_phone).setText("13800000002")
        // The screen sets STATA_userphone only after an asynchronous step, so the login click
        // waits for it.
        await { login.STATA_userphone == true }
        login.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        login.findViewById<View>(R.id.login).performClick()
        // nextStartedActivity removes the intent from the queue, so it is read once and kept for
        // building the code screen.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(Verifict_Activity::class.java.name, next.component!!.className)
        // The typed number must be stored under code_phone.
        assertEquals("13800000002", Tool_Data.getInstance().get(login, "code_phone", ""))
        screen.destroy() // finished but left on EventBus, it would send the WeChat test's code too, and its finish() would cancel that test's "Login" request

        // Built from the login screen's own started intent, so whatever extras it carries reach
        // the code screen.
        val code = Robolectric.buildActivity(Verifict_Activity::class.java, next).setup().get()
        code.findViewById<EditText>(R.id.verifict_code).setText("123456")
        code.findViewById<View>(R.id.verifict_login).performClick()
        // peek leaves the intent queued for the assertion below, which pops it.
        await { shadowOf(code).peekNextStartedActivity() != null }
        assertEquals(Choose_Activity::class.java.name, shadowOf(code).nextStartedActivity.component!!.className)
        // u2 is the seed member for this number. The token check expects anything but the text
        // null, which Get_Token returns once no token is held, as logOutClearsTheLoginState shows.
        assertEquals("u2", Tool_Data.getInstance().get(code, "id", ""))
        assertNotEquals("null", Tool_Data.getInstance().Get_Token(code))
    }

    @Test
    fun anUnseenWeChatAccountBecomesAMemberThatSignsInAgain() {
        // Two rounds with the same WeChat code: the first must create a member and the second must
        // find that same member. Each round yields an (id, UserType) pair.
        val signIns = (1..2).map {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
            // The code arrives as an EventBus post, so only screens still registered receive it.
            EventBus.getDefault().post(LoginWeChatBus().apply { code = "wx-account-9" })
            await { shadowOf(login.get()).peekNextStartedActivity() != null }
            assertEquals(Choose_Activity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
            // Destroyed before the next round, so the second post reaches only the new screen.
            login.destroy()
            Tool_Data.getInstance().get(login.get(), "id", "") to Tool_Data.getInstance().get(login.get(), "UserType", "")
        }
        assertEquals(signIns[0], signIns[1])
        assertEquals("member", signIns[0].second)
        // The id must be new: not empty and none of the listed seed ids.
        assertTrue(signIns[0].first !in listOf("", "u1", "u2", "u3"))
    }

    @Test
    fun aSpaceAfterTheFirstDigitsIsDropped() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val phone = screen.get().findViewById<EditText>(R.id.user_phone)
        // The space typed after 13 must be removed by the field itself. idle runs any posted edit
        // before the text is read.
        phone.append("13")
        phone.append(" ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("13", phone.text.toString())
        // Editing the number must not close the screen.
        assertFalse(screen.get().isFinishing)
        screen.destroy()
    }
}
