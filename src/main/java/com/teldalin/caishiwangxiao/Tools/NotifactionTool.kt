/*
 * Shows one notification with the given title and content, picking the helper by platform version.
 * Android O and later use NotificationHelper, Lollipop up to O uses NotificationUtils, and
 * versions below Lollipop show nothing. Each branch passes its own fixed id, 1200 or 666.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context

import com.teldalin.caishiwangxiao.R
import com.example.android.notificationchannels.NotificationHelper

class NotifactionTool {
    companion object {
        fun ShowNotifaction(context: Context, title: String, content: String) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val notificationHelper = NotificationHelper(context)
                val nb = notificationHelper.getNotification2(title, content)
                notificationHelper.notify(1200, nb)
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val notificationUtils = NotificationUtils(context, 666, R.mipmap.ic_launcher_round, title, content)
                notificationUtils.notifyed()
            }
        }
    }
}
