/*
 * Robolectric tests of BroadChatRoomActivity against a BackendServer started for each test from
 * stubs/server/data.json and handed to the app through the api.base property. setUp logs in a
 * member and stores the reply's token with Tool_Data, so the activity's requests are made as that
 * user. Replies arrive on OkHttp threads, so results are polled with await rather than read once.
 * tearDown waits for OkGo's dispatcher to drain before it stops the server.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.aliyun.vodplayerview.constants.PlayParameter as Player
import com.google.gson.JsonObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.server.BackendServer
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.annotation.Config
import java.io.File
import java.io.IOException
import java.net.ServerSocket

/** J1: the live room takes its live from the sticky Push_Bean, shows the online count from the socket and logs the watch time on leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class BroadChatRoomActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        // BackendServer's username login matches mobile and credential exactly, with no hashing on
        // its side. A miss gives code 10003 with no token header, and the !! below then throws.
        val login = JSONObject().put("type", "username").put("userType", "member")
                .put("userAccount", "13800000001").put("credential", "e14fcd72fc01736928c70c08a0328de5")
        Tool_Data.getInstance().Save_Token(app, OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v3/api/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build())
                .execute().use { it.header("token")!! })
    }

    @After
    fun tearDown() {
        // the room's replies, and the calls that they start, end on this test's server and not in the next test
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        await { dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 }
        System.clearProperty("api.base")
        server.shutdown()
    }

    @Test
    fun theLiveRoomShowsTheOnlineCountAndLogsTheWatchTime() {
        EventBus.getDefault().postSticky(Push_Bean().apply { id = "lv1"; type = 3; pushUrl = "rtmp://live.example/app/lv1"; title = "会计要素精讲"; videoId = "vlv1" })
        val controller = Robolectric.buildActivity(BroadChatRoomActivity::class.java, android.content.Intent()
                .putExtra("sourceId", "cr3").putExtra("couseId", "c1")).setup()
        val count = controller.get().findViewById<TextView>(R.id.PeopleNum)
        // LiveRoom sends the count only after some socket in the room sends a message or leaves,
        // and the number is the count of sockets still open there.
        await { count.text.toString() == "1" }
        // await does not fail on timeout, so each polled value is asserted after it.
        assertEquals("1", count.text.toString())
        assertEquals("lv1", PlayParameter.LectureId)
        assertEquals("cr3", PlayParameter.ClassRoomId)

        // one call at a time, held by a server that never answers: the log waits in the queue, where a cancel would take it
        val client = OkGo.getInstance().okHttpClient
        // The socket listens but never accepts. The connect completes through the listen backlog,
        // and the request then waits for an answer that never comes.
        val silent = ServerSocket(0)
        val hold = client.newBuilder().apply { interceptors().clear() }.build() // same dispatcher, no rewrite to the stand-in
                .newCall(Request.Builder().url("http://localhost:${silent.localPort}/").build())
        // hold takes the only slot, so each call OkGo enqueues after this waits in the
        // dispatcher's queue.
        client.dispatcher().maxRequests = 1
        hold.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) {}
        })
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        // A cancelled call frees the slot, and the dispatcher then promotes the queued log. 64 is
        // OkHttp's default maxRequests.
        hold.cancel()
        silent.close()
        client.dispatcher().maxRequests = 64
        // The array is fetched once and then polled, so studyLogs must already exist in the store.
        // The study-log route appends to this same JsonArray, and a missing key would give null
        // here.
        val logs = (BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject).getAsJsonArray("studyLogs")
        await { logs.size() > 0 }
        // The study-log route stores the body as sent, plus userId, so this is the app's own
        // value, the Push_Bean's videoId. single() also requires exactly one log.
        assertEquals("vlv1", logs.single().asJsonObject["activeSourceId"].asString)
    }

    /**
     * Polls every 10 ms, idling the main looper between checks, for at most 10 seconds, then
     * returns without failing.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aReplayGetsThePlayAuthorityOfItsLivesVideo() {
        // Cleared first, so the await below ends only once this activity has stored a value.
        Player.PLAY_PARAM_AK_ID = ""
        EventBus.getDefault().postSticky(Push_Bean().apply { id = "lv3"; type = 2; videoId = "vid-live-3"; title = "资产专题" })
        Robolectric.buildActivity(BroadChatRoomActivity::class.java).setup()
        await { Player.PLAY_PARAM_AK_ID.isNotEmpty() }
        // When no videos row has the replay's videoId, video-auth takes the lives row that has it.
        // For a free or owned course, seconds is (expectEndTime − expectStartTime) / 1000, so two
        // hours gives 7,200,000 / 1000 = 7200.
        assertEquals("STS.stand-in", Player.PLAY_PARAM_AK_ID)
        assertEquals(7200, Player.watchTime) // the whole two-hour live: u1 owns c1
    }

    @Test
    fun theTimetableKeepsItsClassroomWhenTheRoomIsRebuilt() {
        EventBus.getDefault().postSticky(Push_Bean().apply { id = "lv1"; type = 3; pushUrl = "rtmp://live.example/app/lv1"; title = "会计要素精讲"; videoId = "vlv1" })
        val controller = Robolectric.buildActivity(BroadChatRoomActivity::class.java, android.content.Intent()
                .putExtra("sourceId", "cr3").putExtra("couseId", "c1")).setup()
        // Destroys the activity and rebuilds it from saved state, as a configuration change does.
        controller.recreate()
        val tables = controller.get().supportFragmentManager.fragments.filterIsInstance<TableClassFragment>()
        assertTrue(tables.isNotEmpty())
        // each one, the restored one too, lists the classroom's lives, not the recommended courses
        tables.forEach { assertTrue(it.requireView().findViewById<RecyclerView>(R.id.recycleview).adapter is B_child_Adapter) }
    }

    @Test
    fun aRecommendedLectureWithoutItsVideoIsLeftOutOfTheCard() {
        val db = BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject
        // The recommend route's packageView still lists l1, with its course and chapter, only
        // without entity. Leaving l1 out is the card's own doing.
        db.getAsJsonArray("videos").remove(db.getAsJsonArray("videos").first { it.asJsonObject["id"].asString == "v1" }) // l1's video
        EventBus.getDefault().postSticky(Push_Bean().apply { id = "lv1"; type = 3; pushUrl = "rtmp://live.example/app/lv1"; title = "会计要素精讲"; videoId = "vlv1" })
        val activity = Robolectric.buildActivity(BroadChatRoomActivity::class.java).setup().get()
        val table = activity.supportFragmentManager.fragments.filterIsInstance<TableClassFragment>().single()
        val list = table.requireView().findViewById<RecyclerView>(R.id.recycleview)
        await { (list.adapter?.itemCount ?: 0) > 0 }
        val card = (list.adapter as Discover_activity_Adapter).data[0] as Child_Bean
        await { card.FreeWatchTime.any { it != 0 } } // l3's free seconds, set in its slot
        assertEquals(listOf("l3"), card.lectureId)
        // The card keeps parallel lists, one slot per lecture kept. All of them having length 1
        // shows l1 left every list, so indexes still line up.
        assertEquals(listOf(1, 1, 1, 1), listOf(card.courseId.size, card.chapterId.size, card.vedioId.size, card.WatchTimes.size))
    }
}
