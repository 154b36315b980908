/*
 * Checks this with a plain Application: one NotifactionTool.ShowNotifaction call must create both
 * NotificationHelper channels, the primary at default importance and the secondary at high. It
 * must also post the notice on the secondary channel with the given title and text.
 */
package com.example.android.notificationchannels

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.teldalin.caishiwangxiao.Tools.NotifactionTool
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationHelperTest {

    @Test
    fun pushNoticeGoesOutOnTheHighImportanceChannel() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        NotifactionTool.ShowNotifaction(app, "直播开始", "您预约的直播已开始")

        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(NotificationHelper.PRIMARY_CHANNEL).importance)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(NotificationHelper.SECONDARY_CHANNEL).importance)
        // The shadow manager looks notifications up by id, and this notice is posted under 1200.
        val posted = shadowOf(manager).getNotification(1200)
        assertEquals(NotificationHelper.SECONDARY_CHANNEL, posted.channelId)
        assertEquals("直播开始", shadowOf(posted).contentTitle)
        assertEquals("您预约的直播已开始", shadowOf(posted).contentText)
    }
}
