/*
 * Checks the password login screen under Robolectric against a BackendServer seeded from
 * stubs/server/data.json. One test types the seed member's number and password and expects the
 * main screen plus a saved login. The other leaves through the close control as a tourist. Both
 * click through the real views and then poll the main looper until an activity has started,
 * because the login answer arrives from the network. Saved results are read back through Tool_Data
 * and SpTool.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.server.BackendServer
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
import java.io.File

/** Password login: the seed member's phone and password save token and login state, then open main. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A server per test, shut down in tearDown. Its URL reaches the app through api.base,
        // which is set before onCreate is run again.
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    @Test
    fun theSeedMemberLogsInToMain() {
        val screen = Robolectric.buildActivity(PasswordLogin::class.java).setup()
        // The number is typed one character at a time with append, so anything watching the field
        // runs once per digit, unlike a single setText.
        val activity = screen.get()
        "13800000001".forEach { activity.findViewById<EditText>(R.id.tv_user_phone).append(it.toString()) }
        activity.findViewById<EditText>(R.id.user_password).setText("123456")
        // The privacy box must be ticked before the login tap.
        activity.findViewById<CheckBox>(R.id.cb_privacy).isChecked = true
        activity.findViewById<View>(R.id.tv_login).performClick()

        // Polls for up to 10 seconds. Each round idles the main looper so the login callback can
        // run and sleeps so the network thread can progress. A timeout only shows up as the
        // failing assertion below.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // get_State is the saved logged-in flag. The token must be anything but the text null,
        // which marks no token.
        assertTrue(Tool_Data.getInstance().get_State(activity))
        assertNotEquals("null", Tool_Data.getInstance().Get_Token(activity))
        // u1 is the seed member's id for this number.
        assertEquals("u1", Tool_Data.getInstance().get(activity, "id", ""))
        screen.destroy() // it leaves EventBus, so a later test's WeChat code reaches only that test's screen
    }

    @Test
    fun aTouristLoginIsSavedAsTourist() {
        val screen = Robolectric.buildActivity(PasswordLogin::class.java).setup()
        val activity = screen.get()
        try {
            // Closing the login screen is the tourist path. The loop waits until it has started
            // its next activity.
            activity.findViewById<View>(R.id.iv_login_close).performClick()
            val end = System.currentTimeMillis() + 10_000
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The tourist type must be stored twice, as the UserType text in Tool_Data and as
            // SpTool's login type.
            assertEquals("tourists", Tool_Data.getInstance().get(activity, "UserType", ""))
            assertEquals(SpTool.loginType.tourists, SpTool.getlogintype())
        } finally {
            // Runs in finally, so the screen is destroyed even when an assertion fails and never
            // stays on EventBus into a later test.
            screen.destroy()
        }
    }
}
