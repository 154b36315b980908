/*
 * Shows a row of three tab labels in a RecyclerView above a ViewPager of three child pages and
 * keeps the two in step. initialize attaches the tab adapter, builds tabs and pages in matching
 * order through init_view, wires clicks, then flags the tab at fragmentPos as checked. A tab click
 * moves the pager, and the pager's listener moves the checked flag, so fragmentPos holds the
 * selected index for both paths.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.CurrencyView.SearchActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_fragemnt_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.DS_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment

class Discover_fragment : BaseFragment() {
    /**
     * Index of the selected tab and page; it starts at 0, so the first tab and page are selected
     * on open.
     */
    private var fragmentPos = 0
    override fun initLayout(): Int = R.layout.discover_fragment

    private val mAdapter by lazy { Discover_fragemnt_Adapter(context!!, mutableListOf()) }
    private val fragmentArr: ArrayList<Fragment> by lazy { arrayListOf<Fragment>() }


    /**
     * init_view runs before the check flag is set, since it fills the tab list that the flag is
     * set on.
     */
    override fun initialize() {
        val ViewById = view!!.findViewById<RecyclerView>(R.id.ds_recycle)
        ViewById.adapter = mAdapter
        init_view()
        init_onclick()
        (mAdapter.data[fragmentPos]as DS_Bean).TDS_check=true
    }



    private fun init_onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Only the pager changes here; the checked flags move when onPageSelected fires.
                view!!.findViewById<ViewPager>(R.id.discover_vp).currentItem = position
            }

        })
         view!!.findViewById<ImageView>(R.id.Search).setOnClickListener {
            SearchActivity.start(context!!)
        }
    }

    private fun init_view() {
        // A limit of 3 covers both other pages from any position, so all three pages stay alive
        // once created.
        view!!.findViewById<ViewPager>(R.id.discover_vp).offscreenPageLimit = 3
        var list = mutableListOf<DS_Bean>()
        list.add(DS_Bean().also {
            it.viewType = mAdapter.Top_dis_viewType
            it.TDS_name = "推荐"
        })
        // Clearing first keeps fragmentArr at three entries, index-matched to the three tabs, if
        // init_view runs again on this instance.
        fragmentArr.clear()
        fragmentArr.add(Discover_child_Activity.newInstance(0))
        list.add(DS_Bean().also {
            it.viewType = mAdapter.Top_dis_viewType
            it.TDS_name = "资讯"
        })
        fragmentArr.add(Discover_child_Activity.newInstance(1))
        list.add(DS_Bean().also {
            it.viewType = mAdapter.Top_dis_viewType
            it.TDS_name = "活动"
        })
         fragmentArr.add(Discover_child_Activity.newInstance(2))

         var adapter = DiscoverFragmentAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.discover_vp).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.discover_vp).addOnPageChangeListener(DiscoverPageChangeListener())
        // The listener is already attached, but its guard skips equal indices, so this leaves the
        // flags unchanged.
        view!!.findViewById<ViewPager>(R.id.discover_vp).currentItem=fragmentPos
        mAdapter.setNewData(list)
    }




    private fun check(pos: Int) {
        (mAdapter.data[pos] as DS_Bean).TDS_check = true
        mAdapter.notifyItemChanged(pos)
    }

    private fun uncheck(pos: Int) {
        (mAdapter.data[pos] as DS_Bean).TDS_check = false
        mAdapter.notifyItemChanged(pos)
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Example: moving from page 0 to page 2 unchecks tab 0, checks tab 2 and stores 2.
            if (position != fragmentPos) {
                uncheck(fragmentPos)
                check(position)
                fragmentPos = position
            }
        }

    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(p0: Int): Fragment {
            return fragmentArr[p0]
        }

        override fun getCount(): Int = fragmentArr.size


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }


}
