/*
 * Activity with a horizontal RecyclerView of subject tabs above a ViewPager of pages, filled from
 * one GET request whose URL ends with a value read through Tool_Data. The success callback parses
 * the response's "object" field as a JSON array and builds one Broad_Bean tab and one
 * Question_home_fragment page per element. The pager adapter reads the shared fragmentArr
 * directly, so that list must be filled before the adapter is attached. Tab clicks only change the
 * pager's page; onPageSelected then scrolls the tab strip and moves the check flag from the
 * previous index to the new one.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Broad_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlinx.android.synthetic.main.home_question_activity.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 精华题库主界面
 * */
class Question_home : BaseCompatActivity() {
    /**
     * Filled by add_recycle_data_top_second and read by DiscoverFragmentAdapter; it is only
     * appended to, never cleared.
     */
    private val fragmentArr = ArrayList<Fragment>()
    private val top_kemu_Adapter by lazy { Broad_Adapter_activity(this, mutableListOf()) }
    /**
     * Last page the tab strip was scrolled for; starts at 0, matching the first tab checked after
     * loading.
     */
    private var fragmentPos: Int = 0
    /**
     * Index whose check flag onPageSelected clears before checking the newly selected page.
     */
    private var pos: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.home_question_activity)
        tv_title.text = "精华题库"
        iv_back.setOnClickListener {
            finish()
        }

        //网络请求
        val url =
            "https://api.edu.example/v3/api/recommend/home/questionBank/classroom/" + Tool_Data.getInstance().get(this, "studentIdeaId", "")
        // Request code 111 is the value handlerRespSuccess switches on to route this response.
        GET(this, 111, url, 111, true)


        kemu_top_recycle.adapter = top_kemu_Adapter
        // No highlighting here: setting currentItem fires onPageSelected, which updates the check
        // flags.
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(pos: Int) {
                vp_discover.currentItem = pos
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {

            111 -> {
                val json = JSONObject(response)
                // The array arrives as the text of "object" and is parsed a second time in
                // add_recycle_data_top_second.
                val addr = json.getString("object")
                add_recycle_data_top_second(addr)
            }
        }
    }


    /** 二号接口数据*/
    @Throws(JSONException::class)
    private fun add_recycle_data_top_second(addr: String) {
        val jsonArray = JSONArray(addr)
        // Last index, not the count: 4 classrooms give 3, which serves as the inclusive loop bound
        // and keeps 3 pages alive on each side, so all 4 stay created. An empty array gives -1 and
        // the loop body never runs.
        val pos = jsonArray.length() - 1
        vp_discover.offscreenPageLimit = pos
        val data = mutableListOf<Broad_Bean>()
        for (i in 0..pos) {
            val jsonObject_broad_addr = jsonArray.getJSONObject(i)
            val bean = Broad_Bean()
            bean.ClassRoomId = jsonObject_broad_addr.getString("classroomId")
            bean.father_item_name = jsonObject_broad_addr.getString("classroomName")
            bean.classid = jsonObject_broad_addr.getString("courseId")
            // Every tab starts unchecked; checked(0) below marks the first one.
            bean.father_item_check = false
            data.add(bean)
            fragmentArr.add(
                Question_home_fragment.newInstance(
                    bean.ClassRoomId,
                    bean.classid
                )
            )
        }

        val fragmentManager = supportFragmentManager
        val discoverFragmentAdapter = DiscoverFragmentAdapter(fragmentManager)
        vp_discover.adapter = discoverFragmentAdapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(data)
        // With no classrooms the NoData view is shown and no tab is checked.
        if (top_kemu_Adapter.data.size > 0) {
            checked(0)
            NoData.visibility = View.GONE
        } else {
            NoData.visibility = View.VISIBLE
        }
    }


    private fun default_checked(pos: Int) {
        // Clears the flag unconditionally, unlike checked, which toggles it.
        top_kemu_Adapter.getItem(pos).father_item_check = false
        top_kemu_Adapter.notifyItemChanged(pos)
    }

    /**
     * 改变选中项的效果
     */
    private fun checked(pos: Int) {
        // Toggles rather than sets, so a tab that is already checked becomes unchecked.
        if (top_kemu_Adapter.getItem(pos).father_item_check) {
            top_kemu_Adapter.getItem(pos).father_item_check = false
            top_kemu_Adapter.notifyItemChanged(pos)
        } else {
            top_kemu_Adapter.getItem(pos).father_item_check = true
            top_kemu_Adapter.notifyItemChanged(pos)
        }
    }

    /**
     * 关键方法，使用view的左边-（屏幕宽度的一半-v宽度的一半，实现居中）
     *
     * @param v
     */
    private fun moveToCenter(v: View) {
        //子view的left值
        val r = kemu_top_recycle.childCount
        val location = IntArray(r)
        // Writes the x coordinate into index 0 and y into index 1; any exception here reaches
        // onPageSelected, which falls back to smoothScrollToPosition.
        v.getLocationOnScreen(location)
        // Holds the view's width, not its left edge.
        val vleft = v.width

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        //屏幕宽度的一半
        val screenW = metrics.widthPixels / 2
        //控件宽度一半
        val vw = vleft / 2
        //滑动距离
        val dis = location[0] - screenW + vw

        // Example: 1080 px screen gives screenW 540; a tab at x 700 with width 200 gives vw 100,
        // so dis = 700 - 540 + 100 = 260, moving the tab's centre from 800 to 540.
        kemu_top_recycle.smoothScrollBy(dis, 0)
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            if (position != fragmentPos) {
                // getChildAt takes an index among laid-out children, not an adapter position; it
                // only decides whether notifyItemChanged runs first.
                val views = kemu_top_recycle.getChildAt(position)
                if (views != null) {
                    val view = kemu_top_recycle.layoutManager?.findViewByPosition(position)
                    try {
                        // If the tab isn't laid out, findViewByPosition returns null, the !!
                        // throws, and the catch scrolls to the position instead.
                        moveToCenter(view!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }

                } else {
                    top_kemu_Adapter.notifyItemChanged(position)
                    val view = kemu_top_recycle.layoutManager?.findViewByPosition(position)
                    try {
                        moveToCenter(view!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }

                }
                fragmentPos = position
            }
            // When position equals pos, the clear followed by the toggle leaves that tab checked.
            default_checked(pos)
            checked(position)
            pos = position
        }
    }

    /**
     * Returns the prebuilt fragment instances from fragmentArr rather than creating new ones per
     * call.
     */
    inner class DiscoverFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }
    }
}
