/*
 * Shows one course as four swipeable tabs (course, live, question bank, study group), each a
 * fragment built from the courseId extra and its tab index. A four-column tab strip and a
 * ViewPager stay in step. Tapping a tab moves the pager, and each page change unchecks the old
 * tab, checks the new one and records it in fragmentPos. The hardware back key is swallowed until
 * a two-second timer started in onCreate has run out.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import kotlinx.android.synthetic.main.class_isbuy.*

class class_isbuy : BaseCompatActivity() {

    // Index of the tab currently marked checked; onPageSelected reads it to uncheck the old tab
    // before overwriting it.
    private var fragmentPos = 0

    private var timer: CountDownTimer? = null

    // 设置退出时长
    private val timers = 2
    // 是否执行finish()
    private var backdown = false

    private val fragmentArr: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }

    // Starts empty and is filled with four titles by setNewData, so the getItem calls in checked
    // and default only work after addTopRecycleData has run.
    private val topKemuAdapter: top_brush_title_Adapter by lazy { top_brush_title_Adapter(this, arrayListOf()) }

    // Read from the extras that start puts in; if it is missing, the !! in addTopRecycleData
    // throws while the tabs are built.
    private val courseId by lazy { intent.getStringExtra("courseId") }
    private val courseName by lazy { intent.getStringExtra("CourseName") }

    // 开启页面的入口方法
    companion object {
        /**
         * Opening the page through here sets both extras that the lazy courseId and courseName
         * properties read.
         */
        fun start(context: Context, CourseName: String, courseId: String) {
            val intent = Intent(context, class_isbuy::class.java)
            intent.putExtra("CourseName", CourseName)
            intent.putExtra("courseId", courseId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_isbuy)
        // 禁止左滑关闭页面
        disableSlidingBack = true
        iv_back.setOnClickListener {     // 返回
            finish()
        }
        Time()
        tv_title.text = courseName
        tv_title.textSize=15.0f
        recycleDataOnclik()
    }

    private fun recycleDataOnclik() {

        liebiao_recycle.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        liebiao_recycle.adapter = topKemuAdapter
        addTopRecycleData()

        // Must follow addTopRecycleData, because the adapter holds no items before then and
        // getItem(0) would have nothing to return.
        checked(fragmentPos)

        topKemuAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {
                vp_viewpager.currentItem = i
            }
        })
    }

    private fun addTopRecycleData() {
        // With four pages, a limit of 3 keeps every other page loaded around whichever page is
        // current.
        vp_viewpager.offscreenPageLimit = 3
        val arr = ArrayList<Brush_Title_bean>()

        // Builds title i and fragment i in the same pass, so tab position and pager position match
        // for indexes 0 to 3.
        for (i in 0..3) {
            val title_bean = Brush_Title_bean()
            when (i) {
                0 -> {
                    title_bean.brush_name = "课程"
                    fragmentArr.add(class_child_fragment.newInstance(courseId!!, i))    //课程
                }
                1 -> {
                    title_bean.brush_name = "直播"
                    fragmentArr.add(class_child_fragment_Broad.newInstance(courseId!!, i))  // 直播
                }
                2 -> {
                    title_bean.brush_name = "题库"
                    fragmentArr.add(Question_Study.newInstance(courseId!!, i))    //题库
                }
                3 -> {
                    title_bean.brush_name = "学习群"
                    fragmentArr.add(StudyGroup_Fragment.newInstance(courseId!!, i))   // 学习群
                }
            }
            arr.add(title_bean)
        }
        vp_viewpager.adapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_viewpager.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_viewpager.currentItem = fragmentPos

        topKemuAdapter.setNewData(arr)
    }

    private fun checked(position: Int) {
        topKemuAdapter.getItem(position).is_checked = true
        topKemuAdapter.notifyItemChanged(position)

        // When reached from onPageSelected the pager is already on this page, so this line only
        // changes the page on the initial call from recycleDataOnclik.
        vp_viewpager.currentItem = position   // vp 第几个页面
    }

    private fun default(position: Int) {
        topKemuAdapter.getItem(position).is_checked = false
        topKemuAdapter.notifyItemChanged(position)
    }

    // 重写退出方法
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses are always consumed. Before the timer ends nothing happens, and afterwards
        // the activity finishes. Other keys go to the default handling.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            if (backdown) {
                finish()
            }
            true
        } else super.onKeyDown(keyCode, event)
    }

    // 退出倒计时两秒
    private fun Time() {
        // Runs onFinish once after 2000 ms (timers times 1000); the ticks every 1000 ms do
        // nothing.
        timer = object : CountDownTimer(timers * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                backdown = true
            }
        }.start()
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // Order matters here: the old index must be unchecked before fragmentPos is replaced
            // with the new position.
            default(fragmentPos)
            checked(position)
            fragmentPos = position
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Hands back the instance built in addTopRecycleData instead of creating a new
            // fragment.
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }
    }
}
