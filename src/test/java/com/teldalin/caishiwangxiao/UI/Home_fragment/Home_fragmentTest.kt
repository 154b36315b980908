/*
 * Checks the Home tab fragment by adding Home_fragment to a bare AppCompatActivity. setUp starts
 * the server, sets api.base, logs in over OkHttp and stores the token and studentIdeaId. The test
 * waits until the intention name, the recommended-course list and the article list have all
 * arrived, then checks each one.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The Home tab against the backend stand-in: intention name, recommended courses and articles. */
@RunWith(RobolectricTestRunner::class)
class Home_fragmentTest {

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
        // Chooses the intention whose name, courses and articles the tab loads.
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Loops until the condition holds or ten seconds pass, letting main-looper tasks run each
     * time. The loop itself never fails.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun homeTabShowsIntentionCoursesAndArticles() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when the lookups below
        // run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Home_fragment()).commitNow()
        val name = activity.findViewById<TextView>(R.id.learn_industry)
        // A missing view or adapter counts as zero rows instead of throwing, so the wait can begin
        // before the lists exist.
        fun count(id: Int) = activity.findViewById<RecyclerView?>(id)?.adapter?.itemCount ?: 0
        // The article list must pass one row because its footer also counts as a row. Waiting for
        // more than zero could stop with only the footer present.
        await { name.text == "初级会计职称" && count(R.id.push_class) > 0 && count(R.id.push_recycle) > 1 }

        assertEquals("初级会计职称", name.text.toString())
        // Two recommended courses for this intention.
        assertEquals(2, count(R.id.push_class))
        // the two home-recommended articles and the load-more footer
        assertEquals(3, count(R.id.push_recycle))
    }
}
