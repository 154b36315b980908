/*
 * Drives the GET and POST_Token helpers of a bare BaseCompatActivity subclass against the local
 * backend and checks what reaches handlerRespSuccess. setUp starts the backend, sets api.base and
 * re-runs the application's onCreate so its OkGo setup picks up that base, and only then builds
 * the screen. Tests that need a user log in first: getUser waits for a second body and needs the
 * stored token. The await helper pumps the main looper for up to ten seconds and ends silently on
 * timeout, so the asserts after it decide the result.
 */
package com.teldalin.caishiwangxiao.base

import android.os.Looper
import com.lzy.okgo.OkGo
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.Choose_Activity
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Mine_Info
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.ServerSocket

/** The request helpers every screen uses, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BaseCompatActivityTest {

    class Screen : BaseCompatActivity() {
        val bodies = ArrayList<String?>()

        /**
         * Calls super first so the base class still handles each success, then records the body in
         * arrival order for the asserts.
         */
        override fun handlerRespSuccess(taskType: Int, body: String?) {
            super.handlerRespSuccess(taskType, body)
            bodies.add(body)
        }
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

    private fun login() {
        val body = JSONObject().put("type", "username").put("userType", "member").put("deviceType", "Android")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        screen.POST_Token(screen, 1, "https://api.school.example/v3/api/login", body, "login", false, false)
        await { screen.bodies.size == 1 }
    }

    private fun getUser() {
        screen.GET(screen, 2, "https://api.school.example/v3/api/sys/user/detail/simple/u1", "user", false)
        // Waits for a total of two bodies, so it must come after login().
        await { screen.bodies.size == 2 }
    }

    @Test
    fun getAndPostReachHandlerRespSuccessWithTheBody() {
        login()
        assertTrue(JSONObject(screen.bodies[0]).getJSONObject("object").getString("credential").isNotEmpty())
        // Login must leave a token behind for the authenticated GET that follows.
        assertNotEquals("null", Tool_Data.getInstance().Get_Token(screen))

        getUser()
        assertEquals("学员小李", JSONObject(screen.bodies[1]).getJSONObject("object").getString("nickname"))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestRepeated() {
        login()
        val expired = Tool_Data.getInstance().Get_Token(screen)
        server.expireTokens()

        // The first attempt is refused for the expired token. The helper refreshes the token and
        // repeats the request, and only the repeated reply reaches handlerRespSuccess, so exactly
        // two bodies exist and the second has code 0.
        getUser()
        assertEquals(2, screen.bodies.size)
        assertEquals(0, JSONObject(screen.bodies[1]).getInt("code"))
        assertNotEquals(expired, Tool_Data.getInstance().Get_Token(screen))
    }

    @Test
    fun aFailingRequestShowsToastAndDialog() {
        screen.GET(screen, 3, "https://api.school.example/v3/api/no-such-thing", "missing", false)
        await { ShadowDialog.getLatestDialog() != null }

        // A failed request adds no body. Instead a dialog is shown and a toast carries the error
        // text.
        assertTrue(screen.bodies.isEmpty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Client Error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScreenDestroyedWithoutFinishCancelsItsRequests() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        // one call at a time, held by a server that never answers, so the request is still queued at onDestroy
        val client = OkGo.getInstance().okHttpClient
        val silent = ServerSocket(0)
        // A copy of OkGo's client without its interceptors shares the same dispatcher. The held
        // call therefore counts against maxRequests and can be cancelled through OkGo by its tag.
        client.newBuilder().apply { interceptors().clear() }.build()
                .newCall(Request.Builder().url("http://localhost:${silent.localPort}/").tag("hold").build()).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {}
                    override fun onResponse(call: Call, response: Response) {}
                })
        // Lowered only after the held call is already running, so the screen's GET waits in the
        // queue behind it.
        client.dispatcher().maxRequests = 1
        controller.get().GET(controller.get(), 2, "https://api.school.example/v3/api/sys/user/detail/simple/u1", "user", false)
        // Destroying without finish() must cancel the queued GET. The hold is released only
        // afterwards, so a request that survived would now run and add a body.
        controller.pause().stop().destroy()
        OkGo.getInstance().cancelTag("hold")
        silent.close()
        // 64 is OkHttp's default limit. Restoring it lets any call still queued run before the
        // wait.
        client.dispatcher().maxRequests = 64
        await { client.dispatcher().runningCallsCount() == 0 }
        // This last idle delivers anything a finished call posted, so an empty list means the GET
        // never completed.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().bodies.isEmpty())
    }

    @Test
    fun screensRegisteredByHandAreUnregisteredWhenClosed() {
        // Each screen is set up and destroyed in turn. The class name in the assert message says
        // which one stayed registered.
        for (type in listOf(LoginActivity::class.java, Choose_Activity::class.java, Mine_Info::class.java)) {
            val closed = Robolectric.buildActivity(type).setup().destroy().get()
            assertFalse(type.simpleName, EventBus.getDefault().isRegistered(closed))
        }
    }
}
