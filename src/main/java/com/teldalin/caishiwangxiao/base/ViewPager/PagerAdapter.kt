/*
 * Binds a list of fragments to one ViewPager and lets callers replace that list, move the current
 * page through index, and hear about page selections. The constructor installs the adapter and a
 * single page listener. That listener passes each selected position to the registered
 * OnPagerChangeListener objects, in the order they were added. Item ids are offset per list, so a
 * replaced list gets new fragments instead of cached ones.
 */
package com.teldalin.caishiwangxiao.base.ViewPager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Fragment pages of one ViewPager: attaches itself to the pager, index is the pager's current
 * page, and page changes are reported to the listeners added with addPagerIndexListener.
 */
class PagerAdapter(
        fm: FragmentManager,
        val context: Context,
        private val viewPager: ViewPager,
        private var fragments: ArrayList<Fragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val listeners = ArrayList<OnPagerChangeListener>()

    init {
        viewPager.adapter = this
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                for (listener in listeners) {
                    // Runs for every selection, including one caused by setting index when the
                    // page actually changes.
                    listener.Callback(position)
                }
            }
        })
    }

    var index: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    // Ids of an earlier list's pages are not used again, so a new list gets its own fragments;
    // the first list keeps the ids 0, 1, ... that restored pages are tagged with.
    private var firstItemId = 0L

    fun setFragment(fragments: ArrayList<Fragment>) {
        // Example: a first list of 3 pages has ids 0, 1 and 2; after setFragment the new list
        // starts at 3. FragmentPagerAdapter tags fragments by item id, so it cannot hand back an
        // old page's fragment.
        firstItemId += this.fragments.size
        this.fragments = fragments
        notifyDataSetChanged()
    }

    fun setLimitPager(limit: Int) {
        viewPager.offscreenPageLimit = limit
    }

    fun addPagerIndexListener(listener: OnPagerChangeListener) {
        listeners.add(listener)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemId(position: Int): Long = firstItemId + position

    /**
     * Pages missing from the new list give POSITION_NONE, so notifyDataSetChanged makes the pager
     * drop them. indexOf matches by identity because Fragment.equals is identity.
     */
    override fun getItemPosition(`object`: Any): Int {
        val position = fragments.indexOf(`object`)
        return if (position >= 0) position else POSITION_NONE
    }

    interface OnPagerChangeListener {
        fun Callback(position: Int)
    }
}
