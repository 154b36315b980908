/*
 * Shows a screen with two tab titles in a RecyclerView and a matching ViewPager of two fragments,
 * keeping the highlighted title and the visible page in step. Titles and fragments are built
 * together in one loop, so index i in each list refers to the same tab. fragmentPos holds the
 * selected index: page changes clear the old title, mark the new one, then store the new index.
 * InitView must run before onClick, since checked reads a title item that exists only after
 * setNewData.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.download_activity.*

class DownloadActivity : BaseCompatActivity() {
    companion object {
        /**
         * Launches the screen with no extras, so it always opens on index 0.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DownloadActivity::class.java))
        }
    }

    // Index of the highlighted title and current page; changed only in onPageSelected.
    private var fragmentPos: Int = 0

    private val fragmentArr: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private val top_kemu_Adapter: top_brush_title_Adapter by lazy {
        top_brush_title_Adapter(this, arrayListOf())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_activity)
        InitView()
        onClick()
    }


    private fun onClick() {
        checked(fragmentPos)
        // A tap only moves the pager; the highlight then changes through onPageSelected.
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                vp_viewpager.currentItem = position
            }
        })

    }


    private fun InitView() {
        iv_back.setOnClickListener { finish() }
        tv_title.text = "我的下载"
        cloumnRecycle.adapter = top_kemu_Adapter
        // Two columns with two titles places both tabs in one row.
        cloumnRecycle.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        add_top_recycle_data()
    }


    /**
     * 设置适配器的数据之类的
     */
    private fun add_top_recycle_data() {
        // With a limit of 1 and only two pages, both fragments stay alive.
        vp_viewpager.offscreenPageLimit = 1
        var brush_title_beans = arrayListOf<Brush_Title_bean>()
        // Each pass adds one title and one fragment, keeping both lists the same length and order.
        for (i in 0..1) {
            val kemu = Brush_Title_bean()
            when (i) {
                0 -> {
                    kemu.brush_name = "视频"
                    fragmentArr.add(DownLoadVideoFragment.newInstance())
                }
                1 -> {
                    kemu.brush_name = "资料"
                    fragmentArr.add(DownloadDataFragment())

                }
            }

            brush_title_beans.add(kemu)
        }

        val mContentAdapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_viewpager.adapter = mContentAdapter
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_viewpager.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(brush_title_beans)
    }


    // Marks the title, redraws only that row, and moves the pager to pos.
    private fun checked(pos: Int) {
        top_kemu_Adapter.getItem(pos).is_checked = true
        top_kemu_Adapter.notifyItemChanged(pos)
        vp_viewpager.currentItem = pos
    }

    // Clears the mark without moving the pager.
    private fun default_(pos: Int) {
        top_kemu_Adapter.getItem(pos).is_checked = false
        top_kemu_Adapter.notifyItemChanged(pos)
    }

    inner class DiscoverFragmentAdapter(fm: androidx.fragment.app.FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instance instead of creating a new fragment on each call.
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        /**
         * The old index must be cleared before it is overwritten. For example, swiping from 0 to 1
         * runs default_(0), then checked(1), then stores 1.
         */
        override fun onPageSelected(pos: Int) {
            default_(fragmentPos)
            checked(pos)
            fragmentPos = pos
        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }
    }

}
