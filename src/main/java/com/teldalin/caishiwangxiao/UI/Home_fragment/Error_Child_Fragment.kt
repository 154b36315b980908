/*
 * Shows a four-column grid of tabs above a ViewPager, with one Second_Error_Fragment page for each
 * entry in PlayParameter.columnBean. initialize sets up the grid adapter and builds the pages and
 * tabs from that list, then links tab clicks to page changes. When the page changes,
 * DiscoverPageChangeListener moves the check_error highlight from the old tab to the new one.
 * fragmentPos holds the shared selected index. The arguments set by newInstance must contain
 * "STATA" before initialize runs.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.ErrorQuestion_Second_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import kotlinx.android.synthetic.main.error_child_layout.*

class Error_Child_Fragment : BaseFragment() {
    private val Page: Int by lazy {
        arguments!!.getInt("PAGE")
    }
    // Read lazily from the arguments bundle, so the fragment must already be attached with
    // arguments; the page-building loop asserts it is non-null.
    private val stata: String? by lazy {
        arguments!!.getString("STATA")
    }

    private val fragmentArr: ArrayList<Fragment> by lazy {
        ArrayList<Fragment>()
    }
    override fun initLayout(): Int {
        return R.layout.error_child_layout
    }

    override fun initialize() {
        val layoutManager = StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL)
        second_recycle.layoutManager = layoutManager
        second_recycle.adapter = Second_item_Adapter
        add_data_recycle_collection()
        recycle_onclick()
    }

    // Created empty and lazily, so context is read only on first use; add_data_recycle_collection
    // later supplies its items.
    private val Second_item_Adapter: ErrorQuestion_Second_Adapter by lazy {
        ErrorQuestion_Second_Adapter(context!!, ArrayList<Question_Bean>())
    }

    private fun recycle_onclick() {
        Second_item_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(pos: Int) {
                // Clicking a tab only changes the page; the tab highlight is moved afterwards by
                // onPageSelected, not here.
                second_viewpager.currentItem = pos
            }
        })
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }

    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Skips work when the same page is reported again; for example, going from page 0 to
            // page 2 clears tab 0, checks tab 2 and stores 2.
            if (position != fragmentPos) {
                default_checked(fragmentPos)
                checked(position)
                fragmentPos = position
            }
        }

    }

    // Index of the current page and of the highlighted tab; read when pages are built and updated
    // on each page change.
    private var fragmentPos = 0
    private fun add_data_recycle_collection() {
        val array = PlayParameter.columnBean
        // Setting the offscreen limit to the page count keeps every page fragment alive once it
        // has been created.
        second_viewpager.offscreenPageLimit = array.size
        // Cleared first so that rebuilding does not add duplicate pages.
        fragmentArr.clear()
        for (i in 0..array.size - 1) {
            fragmentArr.add(
                Second_Error_Fragment.newInstance(
                    array[i].type,
                    stata!!,
                    array[i].item_id
                )
            )
        }
        val fragmentAdapter = DiscoverFragmentAdapter(childFragmentManager!!)
        second_viewpager.adapter = fragmentAdapter
        second_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        second_viewpager.currentItem = fragmentPos
        val arrayList = ArrayList<Question_Bean>()
        // Resets the shared columnBean objects themselves, so every tab starts unchecked before
        // the first one is highlighted.
        for (bean in array) {
            bean.check_error = false
            arrayList.add(bean)
        }
        Second_item_Adapter.setNewData(arrayList)
        // Guards checked(0), which would fail on an empty list.
        if (Second_item_Adapter.data.size > 0) {
            checked(0)
        }
    }

    private fun default_checked(post: Int) {
        // post must be a valid index into the adapter's data.
        Second_item_Adapter.getItem(post).check_error = false
        Second_item_Adapter.notifyItemChanged(post)
    }

    /**
     * Marks the item at [post] as selected.
     */
    private fun checked(post: Int) {
        Second_item_Adapter.getItem(post).check_error = true
        Second_item_Adapter.notifyItemChanged(post)
    }

    companion object {

        /**
         * Puts page and stata into the arguments bundle, where the lazy properties later read them
         * under the same keys.
         */
        fun newInstance(page: Int, stata: String): Error_Child_Fragment {
            val mFragment = Error_Child_Fragment()
            val mBundle = Bundle()
            mBundle.putInt("PAGE", page)
            mBundle.putString("STATA", stata)
            mFragment.arguments = mBundle
            return mFragment
        }
    }


}
