/*
 * Posts one fixed notification whose id, icon, title and text are set at construction.
 */
package com.teldalin.caishiwangxiao.Tools

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper

/**
 * 通知栏消息（Android O 以下，无通知渠道）
 */
class NotificationUtils(
    context: Context,
    private val id: Int,
    private val smallIcon: Int,
    private val title: String,
    private val content: String
) : ContextWrapper(context) {

    private val manager by lazy {
        // Looked up on the first notifyed call through the wrapped context.
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun notifyed() {
        @Suppress("DEPRECATION")
        val notification = Notification.Builder(applicationContext)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(smallIcon)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .build()
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, notification)
    }
}
