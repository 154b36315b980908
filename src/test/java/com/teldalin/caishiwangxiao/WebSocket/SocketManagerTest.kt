/*
 * Checks that the socket client from getInstance, once connected to the local backend, delivers a
 * reply on the main looper. setUp starts the backend from its JSON data file and only then sets
 * api.base, because the base URL exists only once the server is listening. tearDown closes the
 * client's connection before the server stops.
 */
package com.teldalin.caishiwangxiao.WebSocket

import android.os.Looper
import com.teldalin.caishiwangxiao.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The live room's people count, through the backend stand-in's socket (api.base set). */
@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start(File("stubs/server/data.json"))
        System.setProperty("api.base", server.baseUrl())
    }

    @After
    fun tearDown() {
        SocketManager.getInstance().close()
        System.clearProperty("api.base")
        server.shutdown()
    }

    @Test
    fun liveCountArrivesOnTheMainThread() {
        val messages = ArrayList<String>()
        val client = SocketManager.getInstance()
        // as BroadChatRoomActivity: announce on connect, show each count
        client.init("wss://api.live.example/v3/live-number/live1", object : IReceiveMessage {
            override fun onConnectSuccess() {
                client.sendMessage("connect")
            }

            override fun onConnectFailed() {}

            override fun onMessage(message: String) {
                // A message delivered on another thread fails here before it is added, so the
                // final check then sees no message.
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                messages.add(message)
            }

            override fun onClose() {}
        })
        val end = System.currentTimeMillis() + 10_000
        // idle() runs what the socket thread posted to the main looper, and the sleep yields to
        // that thread. The ten-second deadline ends a silent run instead of hanging it.
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The loop stops at the first message, so this expects that first reply to be exactly "1"
        // with nothing before it.
        assertEquals(listOf("1"), messages)
    }
}
