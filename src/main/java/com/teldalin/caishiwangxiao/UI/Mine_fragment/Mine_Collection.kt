/*
 * Shows a collection screen with a two-column tab strip above a ViewPager of child fragments.
 * Tapping a tab moves the pager, and the pager's page-change listener then moves the checked mark
 * between tabs. fragmentPos holds the index of the checked tab and is shared by the setup code and
 * the listener. init_view has to run after setContentView because it uses the layout's views.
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
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.top_collection_title_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.User_column_Bean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.mine_collection.*

class Mine_Collection : BaseCompatActivity() {
    // Backs the pager adapter; its order matches the tab list built in add_data_column, so tab i
    // maps to page i.
    private val fragmentArr: ArrayList<Fragment> by lazy { arrayListOf<Fragment>() }
    // Index of the currently checked tab, which onPageSelected reads to uncheck it before
    // overwriting. It starts at 0 to match the first tab, which is created with is_check true.
    private var fragmentPos = 0
    private val Column_Adapter: top_collection_title_Adapter by lazy {
        top_collection_title_Adapter(
            this,
            arrayListOf<User_column_Bean>()
        )
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, Mine_Collection::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_collection)

        init_view()

        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun init_view() {
        top_recycle.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        top_recycle.adapter = Column_Adapter
        // The click only changes the page; tab check state is updated afterwards by
        // onPageSelected.
        Column_Adapter.setOnItemClickListener {
            vp_minecollection.currentItem = it
        }
        add_data_column()
    }

    private fun add_data_column() {
        val top_list_test = arrayListOf<User_column_Bean>()
        //设置预加载
        vp_minecollection.offscreenPageLimit = 2

        val data1: User_column_Bean = User_column_Bean().apply {
            this.column_name = "课程"
            this.is_check = true  //用于决定第一个是否check
        }
        top_list_test.add(data1)
        // The second argument is this fragment's page index.
        fragmentArr.add(MineChildCollection.newInstance(data1.column_name, 0))

        val data2: User_column_Bean = User_column_Bean().apply {
            this.column_name = "资讯"
        }
        top_list_test.add(data2)
        fragmentArr.add(MineChildCollection.newInstance(data1.column_name, 1))

        val fragmentAdapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_minecollection.adapter = fragmentAdapter
        vp_minecollection.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_minecollection.currentItem = fragmentPos
        // Tab data is installed after the pager is set up, so both lists hold two entries in the
        // same order.
        Column_Adapter.setNewData(top_list_test)
    }

    private fun checked(it: Int) {
        // The index must lie within the adapter's current list.
        Column_Adapter.getItem(it).is_check = true
        Column_Adapter.notifyItemChanged(it)
        vp_minecollection.currentItem = it
    }

    // Paired with checked, this keeps exactly one tab marked.
    private fun default_(it: Int) {
        Column_Adapter.getItem(it).is_check = false
        Column_Adapter.notifyItemChanged(it)
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instance instead of creating one; FragmentPagerAdapter caches
            // it per position after the first call.
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, fragObj: Any) {
            super.destroyItem(container, position, fragObj)
        }
    }


    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * For example, swiping from page 0 to 1 unchecks tab 0, checks tab 1 and sets fragmentPos
         * to 1. The currentItem that checked sets is already position.
         */
        override fun onPageSelected(position: Int) {
            // 取消上一个标签的选中状态，选中当前标签
            default_(fragmentPos)
            checked(position)
            fragmentPos = position
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }
}
