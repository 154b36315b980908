/*
 * Exercises the second step of a password reset under Robolectric. ResetPasswordActivity receives
 * a number as its phone extra. The test types an SMS code and a new password, taps submit and
 * waits for the answer toast. The outcome is checked on screen, by the toast and by whether the
 * screen finishes, and on the BackendServer itself by posting a login with a fixed credential and
 * reading the answer's code. The server is started and shut down around each test.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Forgot password, second step: the SMS code and the new password go to /v3/api/forget-pass. */
@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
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
     * Opens the screen for phone 13800000002, fills in code and password, submits, and returns the
     * activity once any toast has shown or 10 seconds have passed.
     */
    private fun submit(code: String, password: String): ResetPasswordActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity::class.java).putExtra("phone", "13800000002")
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.reset_code).setText(code)
        activity.findViewById<EditText>(R.id.reset_password).setText(password)
        // Toasts from earlier work are cleared first, so the wait below ends only on this submit's
        // toast.
        ShadowToast.reset()
        activity.findViewById<android.view.View>(R.id.reset_sure).performClick()
        val end = System.currentTimeMillis() + 10_000
        // getTextOfLatestToast stays null until the activity reports the server's answer. Each
        // round idles the main looper and sleeps so the request can finish.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    /**
     * Bypasses the UI: it posts a username login for a member with phone 13800000002 and the given
     * credential straight to /v3/api/login, and returns the answer's code field.
     */
    private fun loginCode(md5: String): Int {
        val body = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
            .put("userAccount", "13800000002").put("credential", md5)
        val request = Request.Builder().url(server.baseUrl() + "/v3/api/login")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        // execute blocks until the answer arrives, so the result is ready on return. A missing
        // body fails on !!.
        return JSONObject(OkHttpClient().newCall(request).execute().body()!!.string()).getInt("code")
    }

    @Test
    fun theRightCodeSetsTheNewPassword() {
        val activity = submit("123456", "abc123")
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The same credential is used in both tests. It is accepted (code 0) only after a correct
        // code, which shows that the stored password on the server changed.
        assertEquals(0, loginCode("e99a18c428cb38d5f260853678922e03"))
    }

    @Test
    fun aWrongCodeKeepsTheOldPassword() {
        val activity = submit("000000", "abc123")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // After a wrong code the credential is still refused, so the password was left as it was.
        assertTrue(loginCode("e99a18c428cb38d5f260853678922e03") != 0)
    }
}
