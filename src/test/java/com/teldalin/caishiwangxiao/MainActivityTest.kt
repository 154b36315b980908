/*
 * Robolectric tests of MainActivity, run as a logged-in member. setUp starts a BackendServer, sets
 * api.base and creates the application. It then logs in over OkHttp directly against /v3/api/login
 * and stores the returned token through Tool_Data, together with id u1, studentIdeaId s1 and the
 * logged-in state, so the activity starts with a session. One test checks that the bottom bar and
 * the five-page ViewPager follow each other in both directions. The other test waits for the
 * update dialog and checks its title and notes.
 */
package com.teldalin.caishiwangxiao

import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.server.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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

/** Main shell: five tabs kept in step with the bottom bar; a newer server version asks to update. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        // The token is read from the response header, not from the body. The !! makes setUp fail
        // if the server sends no token.
        val token = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! }
        Tool_Data.getInstance().Save_Token(app, token)
        Tool_Data.getInstance().put(app, "id", "u1")
        Tool_Data.getInstance().put(app, "studentIdeaId", "s1")
        Tool_Data.getInstance().put_State(app, true)
    }

    @After
    fun tearDown() {
        System.clearProperty("api.base")
        server.shutdown()
    }

    /**
     * Runs the main looper's queued work without moving its clock, then sleeps 10 ms for network
     * threads. It gives up after 10 s of wall time even if done is still false.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theBottomBarSwitchesTheFiveTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(5, pager.adapter!!.count)

        // Selecting a menu id moves the pager: mine maps to page 4 and discover to page 2.
        nav.selectedItemId = R.id.mine
        assertEquals(4, pager.currentItem)
        nav.selectedItemId = R.id.discover
        assertEquals(2, pager.currentItem)
        // The reverse direction: setting the pager to page 1 must select study in the bar.
        pager.currentItem = 1
        assertEquals(R.id.study, nav.selectedItemId)
    }

    @Test
    fun aNewerServerVersionShowsTheUpdateDialog() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Other dialogs may be showing too, so the update dialog is recognised by having a
        // dialog_tv_title view.
        await { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.dialog_tv_title) != null } }
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<TextView>(R.id.dialog_tv_title) != null }
        assertTrue(dialog.isShowing)
        // The version and notes expected here must match what the server's data file serves.
        assertEquals("是否升级到2.0.0版本?", dialog.findViewById<TextView>(R.id.dialog_tv_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_tv_update_info).text.startsWith("1. 修复已知问题"))
    }
}
