/*
 * Walks through the app screen by screen and prints what each one shows; it asserts nothing. One
 * BackendServer is shared by the single test: BeforeClass starts it and AfterClass shuts it down.
 * start resolves the package's launcher intent and builds that activity. Up to five times, it then
 * runs the looper, prints the screen and builds the activity that screen started next. The walk
 * stops early when a screen starts nothing.
 */
package com.teldalin.caishiwangxiao

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teldalin.caishiwangxiao.server.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of `mvn test`): starts the backend stand-in, boots the app from
 * its manifest (CswxApplication, then the launcher activity), runs the main looper through the launch
 * countdown and prints each screen it lands on: the activity and its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        /**
         * Kept in the companion because BeforeClass and AfterClass need static methods, which
         * JvmStatic provides.
         */
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start(File("stubs/server/data.json"))
            System.setProperty("api.base", server.baseUrl())
        }

        @AfterClass @JvmStatic
        fun stopBackend() = server.shutdown()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class named by the launcher intent is loaded by reflection, so whichever activity
        // the manifest declares as launcher is the one built.
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get()
        repeat(5) {
            runLooper()
            print(activity)
            // repeat's lambda is inline, so this return leaves start itself, not just the current
            // pass.
            val next: Intent = shadowOf(activity).nextStartedActivity ?: return
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        }
    }

    private fun runLooper() {
        repeat(40) {
            // 40 passes of 100 ms give each screen 4 s of looper time, which covers a two-second
            // countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun print(activity: Activity) {
        println("== screen: " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("   " + it) }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            texts(dialog.window!!.decorView).forEach { println("   [dialog] " + it) }
        }
    }

    /**
     * Collects texts depth-first in child order. A view that is not shown drops its whole subtree,
     * and TextViews with blank text are skipped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
