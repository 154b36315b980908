/*
 * Feeds MainActivity's ViewPager with the given fragments, page i showing listFragment[i], so the
 * list order is the tab order.
 */
package com.teldalin.caishiwangxiao

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The five bottom tabs of MainActivity, one fragment a page.
 */
class MainAdapter(fm: FragmentManager, val context: Context, private val listFragment: List<Fragment>?) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // A null list gives a count of 0, so the pager never asks for an item from it.
        return listFragment!![position]
    }

    override fun getCount(): Int {
        return listFragment?.size ?: 0
    }
}
