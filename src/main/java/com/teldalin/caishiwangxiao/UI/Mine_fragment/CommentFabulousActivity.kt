/*
 * Shows a two-page screen where a row of column labels and a ViewPager stay in step. Tapping a
 * label moves the pager. Each page change unchecks the previous label, checks the new one and
 * records the position. Labels and fragments are built in parallel lists, so label index i matches
 * page index i. The pager adapter is attached before the starting page is set.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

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
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.top_sizetext_adpater
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_column_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.commment_fabulous_activity.*

class CommentFabulousActivity : BaseCompatActivity() {
    //发现碎片数组
    private val fragmentArr by lazy {
        // Filled once in add_data_column; the pager adapter reads this list directly, so its order
        // defines the page indices.
        ArrayList<Fragment>()
    }

    //当前选中的碎片块
    private var fragmentPos = 0

    //栏目适配器
    private val Column_Adapter by lazy {
        top_sizetext_adpater(this, ArrayList<User_column_Bean>())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commment_fabulous_activity)
        InitView()
    }

    private fun InitView() {
        column_recycle.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        column_recycle.adapter = Column_Adapter
        add_data_column()
        tv_title.text = "评论和赞"
        iv_back.setOnClickListener {
            finish()
        }
         onclick()

    }

    private fun onclick() {
        Column_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Only moves the pager; the label check flags are updated afterward by
                // onPageSelected, not here.
                vp_viewpager.currentItem = position


            }

        })
    }


    private fun add_data_column() {
        val list = ArrayList<User_column_Bean>()
        // With exactly two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        vp_viewpager.offscreenPageLimit = 2
        var bean = User_column_Bean()
        bean.column_name = "赞"
        // The first label starts checked to match fragmentPos being 0.
        bean.is_check = true
        list.add(bean)
        fragmentArr.add(FabulousFragment.newInstance(0))
        bean = User_column_Bean()
        bean.column_name = "评论"
        list.add(bean)
        fragmentArr.add(CommentFragment.newInstance(1))

        val discoverFragmentAdapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_viewpager.adapter = discoverFragmentAdapter
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_viewpager.currentItem = fragmentPos
        // The labels are handed to the adapter last; checked and default_ look them up by the same
        // index as the fragments.
        Column_Adapter.setNewData(list)

    }

    /**
     * 选中当前栏目
     */
    private fun checked(it: Int) {
        Column_Adapter.getItem(it).is_check = true
        Column_Adapter.notifyItemChanged(it)
        // Reached from onPageSelected, so this sets the pager to the page it has just selected.
        vp_viewpager.currentItem = it

    }

    /**
     * 取消选中栏目
     */
    private fun default_(it: Int) {
        Column_Adapter.getItem(it).is_check = false
        Column_Adapter.notifyItemChanged(it)
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Returns the stored instances rather than building a new fragment on each call.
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

        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        override fun onPageSelected(it: Int) {
            // Example: swiping from page 0 to page 1 unchecks label 0, checks label 1, then sets
            // fragmentPos to 1.
            default_(fragmentPos)
            checked(it)
            fragmentPos = it

        }
    }

    companion object {
        /**
         * Launches the screen with no extras, so it opens on the first page.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CommentFabulousActivity::class.java))
        }
    }


}
