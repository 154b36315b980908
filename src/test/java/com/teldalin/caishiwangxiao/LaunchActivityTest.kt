/*
 * Robolectric tests of LaunchActivity's start-up routing, run against a local BackendServer loaded
 * from stubs/server/data.json. Every test starts the server, points api.base at it, creates the
 * application and marks the guide as seen, then builds the activity through launch. launch keeps
 * moving the main looper forward until a condition chosen by the test holds. A user who has
 * consented and is logged in must reach MainActivity. Without stored consent, a dialog appears:
 * agreeing stores consent and opens LoginActivity, and declining finishes the activity without
 * starting anything.
 */
package com.teldalin.caishiwangxiao

import android.os.Looper
import android.widget.TextView
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Launch: the two-second countdown routes on, asking for privacy consent first when it is missing. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        // api.base is set before the application's onCreate on the next line. tearDown clears it,
        // so no later test sees this run's URL.
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        // Every test here begins with the guide already marked as finished.
        SpTool.saveIsGuideFinished(true)
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * The activity is returned even when done never became true, and the caller's assertions then
     * fail. Each pass moves the looper clock forward 100 ms, so delayed messages such as the
     * countdown's can fire. The short sleep gives other threads time to deliver work.
     */
    private fun launch(done: (LaunchActivity) -> Boolean): LaunchActivity {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The deadline is wall-clock time, about 10 s, and does not depend on the looper's
        // simulated time.
        val end = System.currentTimeMillis() + 10_000
        while (!done(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return activity
    }

    @Test
    fun afterTheCountdownALoggedInUserGoesToMain() {
        SpTool.saveIsAgreement(true)
        Tool_Data.getInstance().put_State(RuntimeEnvironment.getApplication(), true)
        // peekNextStartedActivity leaves the intent in place. The assertion below then consumes it
        // with nextStartedActivity.
        val activity = launch { shadowOf(it).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /**
     * The wait ends on any showing dialog. Its content text is then checked, so a different dialog
     * fails here rather than at the button lookups.
     */
    private fun consentDialog() = launch { ShadowDialog.getLatestDialog()?.isShowing == true }.also {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.agrentcontent).text.startsWith("欢迎使用财视网校"))
    }

    @Test
    fun agreeingStoresConsentAndGoesToLogin() {
        val activity = consentDialog()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agreenagrent).performClick()
        assertTrue(SpTool.isAgreement)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningClosesTheAppWithoutConsent() {
        val activity = consentDialog()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.backagrent).performClick()
        assertTrue(activity.isFinishing)
        // Declining must leave consent unset and must start no activity.
        assertFalse(SpTool.isAgreement)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
