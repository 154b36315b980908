/*
 * Keeps fragments and titles in two lists that addFragment always fills together, so index i of
 * one matches index i of the other. Add every page before the ViewPager reads getCount. A null
 * FragmentManager fails at fm!! in the constructor.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 首页的页签：addFragment 的顺序就是页的顺序，标题给 TabLayout
 */
class SectionsPageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        titleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }
}
