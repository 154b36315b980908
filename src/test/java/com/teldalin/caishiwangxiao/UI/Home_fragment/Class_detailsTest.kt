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
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Course detail: opened from the course list, it plays the first lecture and reports the watch time on leaving. */
@RunWith(RobolectricTestRunner::class)
class Class_detailsTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e10adc3949ba59abbe56e057f20f883e")
        val token = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! }
        Tool_Data.getInstance().Save_Token(app, token)
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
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
    fun opensThePackagePlaysALectureAndReportsWatchTime() {
        val home = Robolectric.buildActivity(Class_home::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rv_recycle)
        await { (list.adapter?.itemCount ?: 0) > 0 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val controller = Robolectric.buildActivity(Class_details::class.java, shadowOf(home).nextStartedActivity).setup()
        val details = controller.get()
        val title = details.findViewById<TextView>(R.id.home_push_item_one_title)
        await { title.text.isNotBlank() }
        assertEquals("初级会计实务全程班", title.text.trim())

        // five seconds of the first lecture through the player stand-in, then leave the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        controller.pause().stop()
        val curriculum = Request.Builder().url(server.baseUrl() + "/v3/api/kc/curriculum/v1")
                .header("token", Tool_Data.getInstance().Get_Token(details)).build()
        var watched = "0"
        await {
            watched = OkHttpClient().newCall(curriculum).execute().use { JSONObject(it.body()!!.string()) }
                    .getJSONObject("object").getString("watchTime")
            watched != "0"
        }
        assertNotEquals("0", watched)
    }
}
