/*
 * Exercises verifyJson of a minimal BaseBackActivity using a real login token from the local
 * backend. The test logs in through OkGoUtils.LoginPost, expires every token on the server, and
 * then feeds verifyJson three envelopes. Code 10402 returns false and starts a refresh, which is
 * reported through onRefreshSuccess. Code 0 returns true. Any other code returns false and shows
 * its message as a toast.
 */
package com.teldalin.caishiwangxiao.base.old

import android.os.Looper
import com.lzy.okgo.model.Response
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoUtils
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.teldalin.caishiwangxiao.server.BackendServer
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** verifyJson, the envelope check of the question bank's own requests. */
@RunWith(RobolectricTestRunner::class)
class BaseBackActivityTest {

    /**
     * A null layout and title and an empty init let the activity be built without content.
     */
    class Screen : BaseBackActivity() {
        override fun initLayout(): Int? = null
        override fun initTitle(): String? = null
        override fun init() {}
    }

    private class Recorder : RequestCallback {
        var successes = 0
        var refreshes = 0
        override fun onStart() {}
        override fun onSuccess(response: Response<String>) { successes++ }
        override fun onRefreshSuccess() { refreshes++ }
        override fun onError(response: Response<String>) {}
        override fun onFinish() {}
    }

    private lateinit var server: BackendServer
    private lateinit var screen: Screen

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        RuntimeEnvironment.getApplication().onCreate()
        screen = Robolectric.buildActivity(Screen::class.java).setup().get()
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

    @Test
    fun anExpiredTokenIsRefreshedThenTheRequestAskedAgain() {
        val login = Recorder()
        val body = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        OkGoUtils.LoginPost(screen, "https://api.school.example/v3/api/login", "login", body, false, login)
        await { login.successes == 1 }
        // Kept so the test can later show that the refresh stored a different token.
        val expired = Tool_Data.getInstance().Get_Token(screen)
        server.expireTokens()

        val retry = Recorder()
        // verifyJson returns false at once. The refresh runs asynchronously against the backend
        // and reports through retry.
        assertFalse(screen.verifyJson("{\"code\":10402,\"message\":\"token已失效\"}", retry))
        await { retry.refreshes == 1 }
        // Checked again after waiting: await ends silently on timeout, so only this assert fails a
        // run in which no refresh came.
        assertEquals(1, retry.refreshes)
        assertNotEquals(expired, Tool_Data.getInstance().Get_Token(screen))

        assertTrue(screen.verifyJson("{\"code\":0,\"object\":[]}", retry))
        assertFalse(screen.verifyJson("{\"code\":10001,\"message\":\"未登录\"}", retry))
        assertEquals("未登录", ShadowToast.getTextOfLatestToast())
    }
}
