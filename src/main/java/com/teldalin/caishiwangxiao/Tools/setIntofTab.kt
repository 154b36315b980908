/*
 * Gives every tab of a TabLayout an equal share of the strip's width by setting width 0 and weight
 * 1 on each tab view. Call it after the tabs exist, because tabs added later are not changed.
 */
package com.teldalin.caishiwangxiao.Tools

import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout 各个 tab 等宽平分
 */
object setIntofTab {
    @JvmStatic
    fun setTabWidthSame(tabLayout: TabLayout) {
        val strip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i)
            val params = tab.layoutParams as LinearLayout.LayoutParams
            params.width = 0
            params.weight = 1f
            tab.layoutParams = params
        }
        strip.requestLayout()
    }
}
