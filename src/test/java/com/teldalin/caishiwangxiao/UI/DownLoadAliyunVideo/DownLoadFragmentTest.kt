/*
 * Robolectric test of Broad_Activity opened in its download mode through the STATA extra, for
 * course c1. setUp logs in a member over OkHttp and stores the token and studentIdeaId s1. The
 * test waits until the catalogue list has more than two rows and taps row 1. It then waits until
 * the latest dialog is a DefinitionDialog and checks that it is showing.
 */
package com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo

import android.os.Looper
import com.teldalin.caishiwangxiao.UI.Home_fragment.Broad_Activity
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
import com.teldalin.caishiwangxiao.Dialog.DefinitionDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue

/** Downloading a lecture from the video-download catalogue: the classroom's chapters list, and a tapped lecture offers its definitions. */
@RunWith(RobolectricTestRunner::class)
class DownLoadFragmentTest {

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
    fun aTappedLectureOffersItsDefinitions() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), Broad_Activity::class.java)
                .putExtra("STATA", "视频下载").putExtra("defaultCourseId", "c1")
        val activity = Robolectric.buildActivity(Broad_Activity::class.java, intent).setup().get()
        // A local function, so each call looks the list up again. The lookup may return null until
        // the page has loaded.
        fun list() = activity.findViewById<RecyclerView?>(R.id.rv_recycle)
        // the first chapter opens by itself: its header, then its lectures
        await { (list()?.adapter?.itemCount ?: 0) > 2 }
        // The await may have timed out, so !! fails here if the list never appeared.
        val list = list()!!

        // Row 0 is the chapter header, so row 1 is the first lecture.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { ShadowDialog.getLatestDialog() is DefinitionDialog }
        // The await also ends at its deadline without a dialog, so the dialog's type is asserted
        // again here.
        assertTrue(ShadowDialog.getLatestDialog() is DefinitionDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
