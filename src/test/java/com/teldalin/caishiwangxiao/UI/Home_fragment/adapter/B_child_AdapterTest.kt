/*
 * Robolectric test of B_child_Adapter holder reuse. A row is first bound with stata_broad 1, so
 * its Img animation runs. The same item slot is then replaced with stata_broad 0, and
 * notifyDataSetChanged rebinds the same View, which must stop the animation and show a plain
 * colour dot.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live timetable's rows: a row shown in a holder that showed a live row looks like a fresh one. */
@RunWith(RobolectricTestRunner::class)
class B_child_AdapterTest {

    @Test
    fun aReserveRowInALiveRowsHolderShowsNoLiveState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = B_child_Adapter(activity, mutableListOf(broad_item_Bean().apply { viewType = 2; stata_broad = 1 }))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Idling the main looper lets the RecyclerView lay out its first row.
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.getChildAt(0)
        assertTrue((row.findViewById<ImageView>(R.id.Img).drawable as AnimationDrawable).isRunning)

        // The item is replaced in place, so only a full rebind can bring the new values to the old
        // holder.
        adapter.data[0] = broad_item_Bean().apply { viewType = 2; stata_broad = 0; isSubscribe = false }
        adapter.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        // The identity check proves the holder was rebound, not recreated; otherwise the stale
        // state would never be tested.
        assertTrue(row === list.getChildAt(0))
        assertFalse((row.findViewById<ImageView>(R.id.Img).drawable as AnimationDrawable).isRunning)
        assertTrue(row.findViewById<View>(R.id.stata_oval).background is ColorDrawable)
    }
}
