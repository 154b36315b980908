/*
 * Checks the OkGo setup done by the application's onCreate: the cookie jar, the common cookie
 * header, no retries, and redirection of every request to the server named by api.base. Each test
 * calls onCreate again after preparing stored data or the property, because the setup reads them
 * when it runs. tearDown clears the property so it does not leak into later tests.
 */
package com.teldalin.caishiwangxiao.base

import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.model.Response
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CswxApplicationTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    @Test
    fun onCreateSetsUpOkGo() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CswxApplication)
        // the stored cookie goes out as the common "Set-Cookie" header from the next start on
        Tool_Data.getInstance().put(app, "cookie", "JSESSIONID=abc")
        app.onCreate()

        val okGo = OkGo.getInstance()
        assertTrue(okGo.okHttpClient.cookieJar() is CookieJarImpl)
        assertEquals("JSESSIONID=abc", okGo.commonHeaders.get("Set-Cookie"))
        // Zero retries means a failed request reaches its callback once, without OkGo repeating
        // it.
        assertEquals(0, okGo.retryCount)
    }

    @Test
    fun apiBaseSendsEveryRequestToThatServer() {
        server.enqueue(MockResponse().setBody("{\"code\":0}"))
        server.start()
        // The mock server gets its reply and starts before the property is set and onCreate runs,
        // so the redirected request finds it ready.
        System.setProperty("api.base", server.url("/").toString())
        RuntimeEnvironment.getApplication().onCreate()

        var body: String? = null
        OkGo.get<String>("https://api.campus.example/v3/api/home?page=1").execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                body = response.body()
            }
        })
        // Only scheme, host and port are replaced; the path and query of the original URL arrive
        // unchanged. takeRequest blocks for up to ten seconds.
        assertEquals("/v3/api/home?page=1", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        val end = System.currentTimeMillis() + 10_000
        // The callback runs on the main looper, so the looper is pumped until the body appears.
        while (body == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{\"code\":0}", body)
    }
}
