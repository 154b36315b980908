/*
 * Shows the order screen: a row of three tab labels in a RecyclerView above a ViewPager that holds
 * one Order_Fragment per label. Labels and fragments are built in the same loop, so label index,
 * fragmentArr index and pager page always match. Tapping a label moves the pager, and each page
 * change clears the old label's flag, sets the new one and stores the page in fragmentPos.
 * onCreate must call init_data before checked(0), because checked reads adapter items that exist
 * only after setNewData.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import java.util.ArrayList

/**我的订单**/
class order_Activity : BaseCompatActivity() {
    /**
     * Index of the label currently marked checked; onPageSelected unchecks this one before moving
     * it.
     */
    private var fragmentPos: Int = 0
    /**
     * Read directly by DiscoverFragmentAdapter, so its size is the pager's page count.
     */
    private val fragmentArr: ArrayList<Fragment> by lazy { arrayListOf<Fragment>() }
    private val top_kemu_Adapter by lazy { top_brush_title_Adapter(this, mutableListOf<Brush_Title_bean>()) }


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, order_Activity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
        init_data()
        // The pager is already on page 0, so no page-change callback fires for it; this call marks
        // the first label directly.
        checked(0)
    }

    private fun init_data() {
        // Three columns hold the three labels in a single row.
        findViewById<RecyclerView>(R.id.oder_recycle).layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.oder_recycle).adapter = top_kemu_Adapter
        add_top_recycle_data()
        top_kemu_Adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // The label position is also the page index; the page-change callback that follows
                // updates the check marks.
                findViewById<ViewPager>(R.id.vp_viewpager).setCurrentItem(position)
            }
        })
    }

    private fun add_top_recycle_data() {
        //设置缓存的界面数
        findViewById<ViewPager>(R.id.vp_viewpager).setOffscreenPageLimit(2);

        val list = mutableListOf<Brush_Title_bean>()
        // The range 0..2 is inclusive, giving three tabs, and i is passed to newInstance as the
        // tab index.
        for (i in 0..2) {
            val bean = Brush_Title_bean()
            when (i) {
                0 -> {
                    bean.brush_name = "全部"
                    fragmentArr.add(Order_Fragment.newInstance(bean.brush_name, i))
                }
                1 -> {
                    bean.brush_name = "待付款"
                    fragmentArr.add(Order_Fragment.newInstance(bean.brush_name, i))

                }
                2 -> {
                    bean.brush_name = "已付款"
                    fragmentArr.add(Order_Fragment.newInstance(bean.brush_name, i))

                }
            }
            list.add(bean)
        }

        val adapter = DiscoverFragmentAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_viewpager).setAdapter(adapter)
        findViewById<ViewPager>(R.id.vp_viewpager).addOnPageChangeListener(
            DiscoverPageChangeListener()
        )
        // fragmentPos is still 0 here, so the pager opens on the "all" tab.
        findViewById<ViewPager>(R.id.vp_viewpager).setCurrentItem(fragmentPos)

        //设置顶部标签数据
        top_kemu_Adapter.setNewData(list)
    }

    private fun checked(it: Int) {
        // getItem needs the list already set and it inside its range; an out-of-range index
        // throws.
        top_kemu_Adapter.getItem(it).is_checked = true
        top_kemu_Adapter.notifyItemChanged(it)
        // Called from onPageSelected with the page already current, so setting it again does not
        // trigger another selection.
        findViewById<ViewPager>(R.id.vp_viewpager).currentItem = it
    }

    private fun default_(it: Int) {
        top_kemu_Adapter.getItem(it).is_checked = false
        top_kemu_Adapter.notifyItemChanged(it)
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr.get(position)
        }


        override fun getCount(): Int {
            return fragmentArr.size
        }

        /**
         * Only delegates to FragmentPagerAdapter, which detaches the fragment but keeps it in the
         * FragmentManager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * ViewPager滑动监听器
     */
    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * 此方法在页面被选中时调用，更新顶部标签的选中状态
         *
         * @param position 被选中的页面的position
         */
        override fun onPageSelected(position: Int) {
            // Unchecking before checking keeps exactly one label marked; for example, swiping from
            // page 0 to 2 clears label 0, marks label 2 and sets fragmentPos to 2.
            default_(fragmentPos)
            checked(position)
            fragmentPos = position
        }

        override fun onPageScrolled(
            arg0: Int,
            arg1: Float,
            arg2: Int
        ) {
        }

        override fun onPageScrollStateChanged(arg0: Int) {}
    }

}
