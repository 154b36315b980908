/*
 * Signs in against a BackendServer loaded from the data file, then drives SearchActivity. A
 * submitted keyword must fill the live tab's result list from the server, and a second
 * SearchActivity must list that keyword in its history. Results come from background requests, so
 * the test polls the main looper until the expected count appears.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.os.Looper
import android.widget.EditText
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
import org.robolectric.annotation.Config
import java.io.File

/** K1/K2: a submitted keyword fills the result tabs from the backend and is kept in the history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SearchActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        // Set before app.onCreate() and cleared in tearDown, so it does not leak into other tests.
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        // A direct synchronous login whose token header is saved before any activity is built; the
        // !! fails setUp when the header is missing.
        Tool_Data.getInstance().Save_Token(app, OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! })
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Polls for up to ten seconds, running main-looper work every 10 ms. On timeout it returns
     * quietly, so the assertion after it reports the failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun submittedKeywordListsTheMatchingLivesAndIsRemembered() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.ed_search).setText("经济法")
        activity.findViewById<android.view.View>(R.id.sumbit).performClick()
        // Picks the result fragment whose COLUMN_ID argument is 直播. Every fragment in the manager
        // must carry arguments, or the !! throws.
        val lives = activity.supportFragmentManager.fragments.first { it.arguments!!.getString("COLUMN_ID") == "直播" }
                .requireView().findViewById<RecyclerView>(R.id.search_Result).adapter!!
        await { lives.itemCount == 3 }
        assertEquals(3, lives.itemCount) // lv4, lv5, lv6

        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // A fresh activity sees the one keyword, so the history outlives the activity that
        // recorded it.
        assertEquals(1, again.findViewById<RecyclerView>(R.id.historyRecycle).adapter!!.itemCount)
    }
}
