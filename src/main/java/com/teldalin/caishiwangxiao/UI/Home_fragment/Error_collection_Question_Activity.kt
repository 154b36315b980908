/*
 * Shows a three-tab screen for either the error-question library or the favorites, chosen by the
 * "STATA" extra that start supplies. A three-column RecyclerView of erroe_bean_top items serves as
 * the tab strip, and a ViewPager holds one fragment per tab. Both are filled in the same order, so
 * a tab's index equals its page's index. Tapping a tab moves the pager; the pager's listener then
 * clears the old tab's check_error flag, marks the new one and records the page in fragmentPos.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.erroe_bean_top
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.ErrorQuestion_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.errorquestion.*

class Error_collection_Question_Activity : BaseCompatActivity(){
    // Read lazily from the launching intent. Only the exact string "error_question" selects the
    // error library; any other value selects the favorites. The same value is passed to every
    // child fragment.
    private val stata by lazy { intent.getStringExtra("STATA") }
    private val top_item_Adapter by lazy {
        ErrorQuestion_Adapter(this, mutableListOf())
    }
    // Pages for the ViewPager, indexed like the tab list; filled once in onCreate by one of the
    // add_data methods.
    private val fragmentArr = java.util.ArrayList<Fragment>()
    // Index of the page whose tab is currently marked; the listener compares against it to know
    // which tab to unmark.
    private var fragmentPos = 0
    companion object {
        /**
         * Stores stata under the "STATA" key that the stata property reads back.
         */
        fun start(context: Context, stata: String) {
            val starter = Intent(context, Error_collection_Question_Activity::class.java)
            starter.putExtra("STATA", stata)
            context.startActivity(starter)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.errorquestion)
        top_recycle.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        top_recycle.adapter = top_item_Adapter
        if (stata=="error_question"){
            tv_title.text="错题库"
            add_data_top_recycle_error()
        }else{
            tv_title.text="收藏夹"
            add_data_top_recycle_collection()
        }
        top_item_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Only moves the pager; tab marking follows through
                // DiscoverPageChangeListener.onPageSelected when the page really changes.
                vp_viewpager.currentItem = position
            }
        })
        vp_viewpager.currentItem = fragmentPos
        // Must run after the add_data call, because it reads item 0 of the tab list that call
        // fills. Since checked toggles, this marks the first tab only if its flag starts unset.
        checked(0)
        iv_back.setOnClickListener() {
            finish()
        }
    }

    // Clears the flag unconditionally, unlike checked, so the previously selected tab always ends
    // unmarked.
    private fun default_checked(postion : Int){
        val top_Item_Bean = top_item_Adapter.getItem(postion)
        top_Item_Bean.check_error=false
        top_item_Adapter.notifyItemChanged(postion)
    }
    // Flips check_error rather than setting it, then redraws the row; for example, a tab holding
    // false becomes true.
    private fun checked(postion : Int){
        val top_Item_Bean = top_item_Adapter.getItem(postion)
        if (top_Item_Bean.check_error) {
            top_Item_Bean.check_error=false
            top_item_Adapter.notifyItemChanged(postion)
        } else {
            top_Item_Bean.check_error=true
            top_item_Adapter.notifyItemChanged(postion)
        }
    }

    // Tabs and fragments are added in pairs, with index passed to each fragment:
    // Error_Child_Fragment_other at 0 and 2, Error_Child_Fragment at 1.
    private fun add_data_top_recycle_collection(){
        val topDatas = java.util.ArrayList<erroe_bean_top>()
        val exam = erroe_bean_top()
        exam.error_top_name = "最新收藏"
        topDatas.add(exam)
        fragmentArr.add(Error_Child_Fragment_other.newInstance(0,stata!!))
        val exam1 = erroe_bean_top()
        exam1.error_top_name = "收藏分类"
        topDatas.add(exam1)
        fragmentArr.add(Error_Child_Fragment.newInstance(1,stata!!))
        val exam2 = erroe_bean_top()
        exam2.error_top_name = "收藏榜"
        topDatas.add(exam2)
        fragmentArr.add(Error_Child_Fragment_other.newInstance(2,stata!!))
        vp_viewpager.adapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        // With only three pages, a limit of 3 keeps every page attached.
        vp_viewpager.offscreenPageLimit = 3
        vp_viewpager.currentItem = fragmentPos
        top_item_Adapter.setNewData(topDatas)
    }
    // Builds the same tabs and pages as the favorites version; only the tab names differ.
    private fun add_data_top_recycle_error(){
        val topDatas = java.util.ArrayList<erroe_bean_top>()
        val exam = erroe_bean_top()
        exam.error_top_name = "最新错题"
        topDatas.add(exam)
        fragmentArr.add(Error_Child_Fragment_other.newInstance(0,stata!!))
        val exam1 = erroe_bean_top()
        exam1.error_top_name = "错题分类"
        topDatas.add(exam1)
        fragmentArr.add(Error_Child_Fragment.newInstance(1,stata!!))
        val exam2 = erroe_bean_top()
        exam2.error_top_name = "错题榜"
        topDatas.add(exam2)
        fragmentArr.add(Error_Child_Fragment_other.newInstance(2,stata!!))
        vp_viewpager.adapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_viewpager.offscreenPageLimit = 3
        vp_viewpager.currentItem = fragmentPos
        top_item_Adapter.setNewData(topDatas)
    }

    /**
     * 发现-二级栏目页面切换监听器
     */
    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Example: on page 0, a swipe to page 2 clears tab 0, marks tab 2 and stores 2. Selecting
         * the page already stored changes nothing.
         */
        override fun onPageSelected(position: Int) {
            if (position != fragmentPos) {
                default_checked(fragmentPos)
                checked(position)
                fragmentPos = position
            }
        }
    }

    /**
     * 发现-二级栏目Adapter
     */
    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // 不销毁页面，保留已创建的Fragment
        }
    }

}
