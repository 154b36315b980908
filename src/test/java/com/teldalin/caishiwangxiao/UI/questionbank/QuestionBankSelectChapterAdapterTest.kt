/*
 * Robolectric test of QuestionBankSelectChapterAdapter's progress bars. Two rows, viewType 1 and
 * viewType 10, each with count 150 of totalCount 200, must show progress 150 on pb_a and pb_c
 * respectively.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.app.Activity
import android.os.Looper
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankSelectChapterAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chapter directory: each subject and chapter row's bar shows its answered count. */
@RunWith(RobolectricTestRunner::class)
class QuestionBankSelectChapterAdapterTest {

    @Test
    fun aCountOverAHundredShowsInFull() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // viewType is a Byte, so the Ints are converted.
        val rows = listOf(1, 10).map { type -> QuestionBankSelectChapterBean().apply { viewType = type.toByte(); name = "第一章"; count = 150; totalCount = 200 } }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = QuestionBankSelectChapterAdapter(activity, rows.toMutableList()) }
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        // ProgressBar clamps progress to its max, 100 by default. Reading back 150 therefore shows
        // the adapter set a max of at least 150, and that the bar holds the raw count, not a
        // percentage.
        assertEquals(150, list.getChildAt(0).findViewById<ProgressBar>(R.id.pb_a).progress)
        assertEquals(150, list.getChildAt(1).findViewById<ProgressBar>(R.id.pb_c).progress)
    }
}
