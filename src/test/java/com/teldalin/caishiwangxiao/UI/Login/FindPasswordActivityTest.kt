/*
 * Tests the first step of password recovery. The type helper enters a number, polls the main
 * looper until a caller-given condition holds, then clicks the next button. Each test therefore
 * picks what must be in place, a flag or a dialog, before the click. A registered number must
 * start ResetPasswordActivity with a digits-only phone extra. Unknown or invalid numbers must show
 * an Off_Online dialog and start nothing. No login is performed, because the screen works before
 * sign-in.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.teldalin.caishiwangxiao.Dialog.Off_Online
import com.teldalin.caishiwangxiao.R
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

/** Forgot password, first step: the typed number is checked on the server before "下一步" opens the reset. */
@RunWith(RobolectricTestRunner::class)
class FindPasswordActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Creates a new activity unless one is passed in, so a test can type a second number into the
     * same screen. The click happens after the wait whether or not done became true, and the
     * activity is returned for assertions.
     */
    private fun type(phone: String, activity: FindPasswordActivity = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get(),
                     done: (FindPasswordActivity) -> Boolean): FindPasswordActivity {
        activity.findViewById<EditText>(R.id.find_ed_password).setText(phone)
        val end = System.currentTimeMillis() + 10_000
        while (!done(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        activity.findViewById<android.view.View>(R.id.find_word).performClick()
        return activity
    }

    @Test
    fun aRegisteredNumberGoesOnToTheReset() {
        // Waits for the activity's GetCode flag before the click.
        val activity = type("13800000001") { it.GetCode }
        // The field shows eleven digits grouped 3-4-4 with spaces, while the extra checked below
        // carries only the digits.
        assertEquals("138 0000 0001", activity.findViewById<EditText>(R.id.find_ed_password).text.toString())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResetPasswordActivity::class.java.name, next.component!!.className)
        assertEquals("13800000001", next.getStringExtra("phone"))
    }

    @Test
    fun anUnknownNumberIsToldAndStaysHere() {
        // For an unknown number, the wait ends once the latest shown dialog is an Off_Online.
        val activity = type("13900000000") { ShadowDialog.getLatestDialog() is Off_Online }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theDialogShownAgainReadsItsNewMessage() {
        // True once the latest dialog is showing; the safe call keeps it false before any dialog
        // exists.
        val shown = { _: FindPasswordActivity -> ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString() }
        // A number that fails the format check produces the validation message rather than the
        // not-registered one.
        val activity = type("12000000000", done = shown)
        assertEquals("手机号校验不通过，请重新输入", message())
        // Closes the first dialog before retrying, so the text read next must come from the second
        // attempt.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.yes).performClick()
        // Reuses the same activity, so the dialog shown again must now read the second message
        // rather than keep the first.
        type("13900000000", activity, shown)
        assertEquals("该手机尚未注册！", message())
    }

    @Test
    fun aSpaceAfterTheFirstDigitsIsDropped() {
        val activity = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.find_ed_password)
        // A space typed right after the first two digits is removed, leaving just 13, and the
        // screen stays open.
        phone.append("13")
        phone.append(" ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("13", phone.text.toString())
        assertFalse(activity.isFinishing)
    }
}
