/*
 * Shows a course's classrooms as a horizontal tab strip over a ViewPager of per-classroom child
 * fragments. initialize wires up the tab adapter and requests the classroom list, and the success
 * handler turns the returned JSON array into tab items and one class_second_child_fragment per
 * entry before installing the pager adapter. After that, page changes drive the tabs: the listener
 * scrolls the strip and moves the highlight from the previous page to the new one. The current
 * page index is stored under "page_zero" through Tool_Data, read back in onResume and reset in
 * onDestroy.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Broad_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Top_dialog
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import kotlinx.android.synthetic.main.class_child_fragment.*
import org.json.JSONArray
import org.json.JSONObject

class class_child_fragment : BaseFragment() {
    /**
     * Filled by addRecycleDataTopSecond before the pager adapter is set, because
     * DiscoverFragmentAdapter reads pages from it by index.
     */
    private val fragmentArr: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }

    /**
     * Toggles rather than sets, so calling it twice on the same index removes the highlight again.
     */
    private fun checked(pos: Int) {
        if (topKemuAdapter.getItem(pos).father_item_check) {
            topKemuAdapter.getItem(pos).father_item_check = false
            topKemuAdapter.notifyItemChanged(pos)
        } else {
            topKemuAdapter.getItem(pos).father_item_check = true
            topKemuAdapter.notifyItemChanged(pos)
        }
    }

    private fun defaultChecked(pos: Int) {
        topKemuAdapter.getItem(pos).father_item_check = false
        topKemuAdapter.notifyItemChanged(pos)
    }

    /**
     * fragmentPos is the last page the tab strip was scrolled for, and pos is the tab currently
     * highlighted; onPageSelected keeps both in step.
     */
    private var fragmentPos = 0
    private var pos = 0

    //课程页面布局填充
    protected override fun initLayout(): Int {
        return R.layout.class_child_fragment
    }

    /**
     * Created on first use, which needs the fragment to be attached so that context!! does not
     * throw.
     */
    private val topKemuAdapter: Broad_Adapter_activity by lazy { Broad_Adapter_activity(context!!, ArrayList<Broad_Bean>()) }
    val data_name = ArrayList<String>()

    companion object {
        fun newInstance(CourseId: String, page: Int): class_child_fragment {
            val class_child_fragment = class_child_fragment()
            val bundle = Bundle()
            bundle.putString("CourseId", CourseId)
            bundle.putInt("PAGE", page)
            class_child_fragment.arguments = bundle
            return class_child_fragment
        }
    }

    private val courseId by lazy { arguments!!.getString("CourseId") }

    override fun initialize() {

        kemu_top_recycle.adapter = topKemuAdapter
        (kemu_top_recycle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // A tab tap only changes the pager page, and onPageSelected then scrolls and highlights
        // the tab.
        topKemuAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                vp_discover.currentItem = position
                Tool_Data.getInstance().putInt(context!!, "page_zero", position)
            }
        })
        // Does nothing until the classroom list has loaded.
        choose_layout.setOnClickListener {
            if (topKemuAdapter.data.size > 0) {
                Top_dialog.start_page(context!!, data_name, topKemuAdapter.getItem(pos).father_item_name, 0)
            }
        }
        val params = HashMap<String, String>()
        params["classroomType"] = "4"
        params["pageSize"] = "999"
        // The response comes back through handlerRespSuccess with TopClassRoomCode as its request
        // code.
        GETParams(context, TopClassRoomCode, "https://api.school.example/v3/api/kc/course/classroom/$courseId", TopClassRoomCode, params, true)
    }

    val TopClassRoomCode = 1010110
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            TopClassRoomCode -> {
                // The response's "object" field is read as a string that holds the JSON array of
                // classrooms.
                val jsonObject = JSONObject(response)
                val objectX = jsonObject.getString("object")
                addRecycleDataTopSecond(objectX)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Falls back to 999 when nothing is stored, and any failure while setting the page is
        // swallowed.
        val page_zero = Tool_Data.getInstance().getInt(context!!, "page_zero", 999)
        if (page_zero != 100) {
            try {
                vp_discover.currentItem = page_zero
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Tool_Data.getInstance().putInt(context, "page_zero", 999)
    }

    private fun addRecycleDataTopSecond(requeststate: String) {
        val jsonArray = JSONArray(requeststate)
        // This is the last index, not the count. With 4 classrooms size is 3, the loop runs from 0
        // to 3, and the pager keeps 3 pages on each side, so all pages stay created. An empty
        // array gives -1 and skips the loop.
        val size = jsonArray.length() - 1
        vp_discover.offscreenPageLimit = size
        val data_my_rank = ArrayList<Broad_Bean>()
        fragmentArr.clear()
        data_name.clear()
        if (size >= 0) {
            for (y in 0..size) {
                val obj_firstPartlist = jsonArray.getJSONObject(y)
                val categoryId_firstPart = Broad_Bean()
                categoryId_firstPart.ClassRoomId = obj_firstPartlist.getString("id")
                categoryId_firstPart.father_item_name = obj_firstPartlist.getString("name")
                categoryId_firstPart.father_item_check = false
                data_my_rank.add(categoryId_firstPart)
                fragmentArr.add(class_second_child_fragment.newInstance(categoryId_firstPart.ClassRoomId, courseId))
                data_name.add(categoryId_firstPart.father_item_name)
            }
        }

        // The adapter is set only after fragmentArr is filled, so getCount sees the final list.
        vp_discover.adapter = DiscoverFragmentAdapter(childFragmentManager)
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        topKemuAdapter.setNewData(data_my_rank)
        if (topKemuAdapter.data.size > 0) {
            // Highlights the first tab once the data is in, which matches pos starting at 0.
            checked(0)
        }
    }

    inner class DiscoverFragmentAdapter : FragmentPagerAdapter {

        constructor(fm: FragmentManager) : super(fm) {}


        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        /**
         * Overridden as a no-op, so pages leaving the offscreen range are not removed by the
         * adapter.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }

    internal inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            Tool_Data.getInstance().putInt(context, "page_zero", position)
            if (position != fragmentPos) {
                // When the tab's view is not laid out, findViewByPosition returns null, the !!
                // throws, and the catch falls back to smoothScrollToPosition.
                if (kemu_top_recycle.getChildAt(position) != null) {
                    try {
                        moveToCenter(kemu_top_recycle.layoutManager?.findViewByPosition(position)!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }

                } else {
                    topKemuAdapter.notifyItemChanged(position)
                    try {
                        moveToCenter(kemu_top_recycle.layoutManager?.findViewByPosition(position)!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }

                }
                fragmentPos = position
            }
            // Clears the old tab before toggling the new one. When position equals pos, this
            // clears and then re-highlights the same tab.
            defaultChecked(pos)
            checked(position)
            pos = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }


    /**
     * Scrolls the strip so the view's centre lands on the screen's horizontal centre.
     */
    private fun moveToCenter(itemView: View) {
        //将点击的view移动到中间并使其水平居中
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        //view当前的位置
        val vl = location[0] //view左边的x坐标
        val i = itemView.width //view的宽度
        val wm = context!!.applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val ml = outMetrics.widthPixels
        val l = ml / 2 //获得屏幕中间点的位置
        // With a screen 1080 px wide, a view whose left edge is at 700 and that is 200 wide gives
        // 700 - 540 + 100 = 260, so the strip scrolls 260 px and the view's centre moves from 800
        // to 540.
        val move = vl - l + i / 2 //计算需要移动的位置
        kemu_top_recycle.smoothScrollBy(move, 0) //移动到相应位置

    }
}
