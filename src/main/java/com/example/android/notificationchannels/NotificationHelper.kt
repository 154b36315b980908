/*
 * Registers two notification channels when constructed and builds notifications for them. The init
 * block creates a default-importance primary channel and a high-importance secondary channel. Each
 * builder method then ties a builder to one channel's id, and notify turns that builder into a
 * posted notification.
 */
package com.example.android.notificationchannels

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import com.teldalin.caishiwangxiao.R
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation

/**
 * Helper class to manage notification channels, and create notifications.
 */
class NotificationHelper(ctx: Context) : ContextWrapper(ctx) {

    /**
     * Resolved on first use, and the init block is its first caller, so the service is fetched
     * during construction.
     */
    private val manager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Both builder methods share this field and overwrite it on each call, so it holds only the
     * latest decoded launcher icon.
     */
    private var LargeBitmap: Bitmap? = null


    private fun getSmallIcon(): Int = R.mipmap.ic_launcher_round

    /**
     * Builds the notification without posting it: it goes on the primary channel, shows the
     * launcher icon as the large image and clears itself when tapped.
     */
    fun getNotification1(title: String, body: String): Notification.Builder {
        LargeBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_launcher)
        return Notification.Builder(applicationContext, PRIMARY_CHANNEL)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(getSmallIcon())
            .setLargeIcon(LargeBitmap)
            .setAutoCancel(true)
    }

    /**
     * Same as getNotification1, but on the high-importance secondary channel and with an explicit
     * timestamp.
     */
    fun getNotification2(title: String, body: String): Notification.Builder {
        LargeBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.ic_launcher)
        return Notification.Builder(applicationContext, SECONDARY_CHANNEL)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(getSmallIcon())
            .setLargeIcon(LargeBitmap)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
    }

    /**
     * The builder is built only here, so edits made to it before this call still apply, and
     * reusing a shown id replaces that notification.
     */
    fun notify(id: Int, notification: Notification.Builder) {
        manager.notify(id, notification.build())
    }

    companion object {
        var PRIMARY_CHANNEL = "default"
            private set
        var SECONDARY_CHANNEL = "second"
            private set
    }

    init {

        // create primary channel
        val notificationChannel = NotificationChannel(
            PRIMARY_CHANNEL,
            getString(com.wyf.auto.R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.setLightColor(Color.GREEN)
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
        // If a channel with this id already exists, Android keeps its importance and light
        // settings, so changing them here does not affect devices where the channel exists.
        manager.createNotificationChannel(notificationChannel)


        // create second channel
        val secondNotificationChannel = NotificationChannel(
            SECONDARY_CHANNEL,
            getString(com.wyf.auto.R.string.abc_action_bar_up_description),
            NotificationManager.IMPORTANCE_HIGH
        )
        secondNotificationChannel.setLightColor(Color.BLUE)
        secondNotificationChannel.setLockscreenVisibility(
            Notification.VISIBILITY_PUBLIC
        )
        manager.createNotificationChannel(secondNotificationChannel)
    }


}
