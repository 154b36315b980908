/*
 * Drives ApkInstaller.install through the unknown-sources permission flow of a Robolectric
 * FragmentActivity, toggling canRequestPackageInstalls on the shadow package manager. The
 * installer must ask through ACTION_MANAGE_UNKNOWN_APP_SOURCES while the permission is missing. It
 * must judge the settings screen's return by the permission rather than by the result code, and
 * must open the installer directly once the permission is allowed.
 */
package com.pelsara.apkinstaller

import android.app.Application
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApkInstallerTest {
    private lateinit var activity: FragmentActivity
    private lateinit var apk: File

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Written to cacheDir before each test, so install always has an existing file.
        apk = File(activity.cacheDir, "update.apk").apply { writeText("apk") }
    }

    @Test
    fun asksForInstallPermissionUntilGranted() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        ApkInstaller.with(activity).install(apk)

        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.action)
        // Cleared so that later lookups see only activities started after this point.
        shadowOf(activity).clearNextStartedActivities()

        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        // Still not allowed, so a cancelled return starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        ApkInstaller.with(activity).install(apk)
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).clearNextStartedActivities()
        // the user grants it; the settings screen still returns RESULT_CANCELED
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        // The installer intent is typed MIME_APK even though the result code said cancelled.
        assertEquals(ApkInstaller.MIME_APK, shadowOf(activity).nextStartedActivity.type)

        // once allowed, the installer opens without asking
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        ApkInstaller.with(activity).install(apk)
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(ApkInstaller.MIME_APK, install.type)
    }
}
