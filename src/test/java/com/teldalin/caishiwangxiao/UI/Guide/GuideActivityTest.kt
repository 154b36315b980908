/*
 * Robolectric test of GuideActivity, run without any server. Creating the activity must already
 * set SpTool.isGuideFinished. Its RecyclerView must hold three pages, and tv_experience must start
 * LoginActivity and finish the guide.
 */
package com.teldalin.caishiwangxiao.UI.Guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Guide: three pages, counted as seen once opened; "体验" on the last one goes on to login. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    @Test
    fun threePagesThenTheLastButtonOpensLogin() {
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Checked right after setup and before any tap, so simply opening the guide counts as
        // having seen it.
        assertTrue(SpTool.isGuideFinished)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_guide).adapter!!.itemCount)

        activity.findViewById<View>(R.id.tv_experience).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
