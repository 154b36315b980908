/*
 * Loads the classroom categories for one source id from the server and shows them as a horizontal
 * tab strip above a ViewPager that holds one child fragment per category. The strip list and the
 * fragment list are built together from the same JSON array, so a strip position always matches a
 * pager position. Taps on the strip and page swipes both store the selected index under "page_two"
 * in Tool_Data. onResume restores that index, and onDestroy resets it to 999, which means nothing
 * is saved. pos records the highlighted tab so the next page change can clear it before marking
 * the new one.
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

class Question_Study : BaseFragment() {

    /**
     * Index of the strip item that is currently highlighted. default_checked clears it on the next
     * page change.
     */
    private var pos = 0
    private val top_kemu_Adapter by lazy { Broad_Adapter_activity(context!!, mutableListOf()) }
    /**
     * Last page the strip was scrolled to. It is also the page selected again after the list
     * reloads.
     */
    private var fragmentPos = 0//记录ViewPager选中界面位置
    private val fragmentArr: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    private val SourceId by lazy { arguments!!.getString("SourceId") }
    /**
     * Request code that handlerRespSuccess matches. It is passed to GETParams in two argument
     * positions.
     */
    private var classQuestion = 123159

    override fun initLayout(): Int {
        return R.layout.class_child_fragment
    }

    override fun initialize() {
        kemu_top_recycle.adapter = top_kemu_Adapter
        (kemu_top_recycle.itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations = false
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Setting currentItem triggers onPageSelected, which moves the highlight and
                // centres the tab.
                vp_discover.currentItem = position
                Tool_Data.getInstance().putInt(context!!, "page_two", position)
            }
        })
        val params = mutableMapOf<String, String>()
        params["classroomType"] = "1"
        params["pageSize"] = "999"
        GETParams(context, classQuestion, "https://api.service.example/v3/api/kc/course/classroom/$SourceId", classQuestion, params, true)
        choose_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // Any exception from the item lookup or from opening the dialog is ignored, so
                    // the tap then does nothing.
                    Top_dialog.start_page(context!!, data_name, top_kemu_Adapter.getItem(pos).father_item_name, 2)
                } catch (e: Exception) {
                }
            }

        })
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == classQuestion) {
            // The response must be a JSON object whose "object" field holds an array. Malformed
            // JSON throws here, and nothing in this method catches it.
            val JsonStr = JSONObject(response).getString("object")
            add_recycle_data_top_second(JsonStr)
        }
    }

    private fun add_recycle_data_top_second(JsonStr: String) {
        val array = JSONArray(JsonStr)
        // length is the last index, not the count. For 4 items it is 3, so the loop covers 0..3
        // and the three other pages stay alive off screen. For an empty array the loop does not
        // run.
        val length = array.length() - 1
        vp_discover.offscreenPageLimit = length
        fragmentArr.clear()
        data_name.clear()
        val list = arrayListOf<Broad_Bean>()
        for (i in 0..length) {
            val obj = array.getJSONObject(i)
            val discoverBean = Broad_Bean()
            discoverBean.father_item_name = obj.getString("name")
            discoverBean.classid = obj.getString("id")
            // Only the first tab starts highlighted, which matches the initial pos of 0.
            discoverBean.father_item_check = i == 0
            list.add(discoverBean)
            // Fragment i and bean i are added in the same iteration, so pager index i and strip
            // index i always refer to the same category.
            fragmentArr.add(Study_question_child.newInstance(discoverBean.classid, SourceId!!))
            data_name.add(discoverBean.father_item_name)
        }
        vp_discover.adapter = DiscoverFragmentAdapter(childFragmentManager)
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(list)
        if (top_kemu_Adapter.data.size == 0) {
            viewModel.visibility = View.GONE
            NoData.visibility = View.VISIBLE
        } else {
            viewModel.visibility = View.VISIBLE
            NoData.visibility = View.GONE
        }
    }

    /**
     * Category names in strip order, passed to Top_dialog together with the highlighted name.
     */
    val data_name = ArrayList<String>()

    companion object {
        // Stores the source id that the lazy SourceId field reads on first access.
        fun newInstance(columnId: String, page: Int): Question_Study {
            val fragment = Question_Study()
            val bundle = Bundle()
            bundle.putString("SourceId", columnId)
            bundle.putInt("PAGE", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 继承FragmentPagerAdapter适配器
     */
    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragmentArr.size
        }

        override fun getItem(arg0: Int): Fragment {
            return fragmentArr[arg0]
        }

        /**
         * Leaving this empty keeps every page attached once created, so switching pages never
         * rebuilds them.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // 不销毁页面
        }
    }

    /**
     * viewpager的滑动切换监听器
     */
    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(positon: Int) {
            Tool_Data.getInstance().putInt(context, "page_two", positon)
            if (positon != fragmentPos) {
                // getChildAt indexes the visible children rather than adapter positions. When the
                // tab view is not laid out, findViewByPosition returns null, view!! throws, and
                // the catch falls back to smoothScrollToPosition.
                if (kemu_top_recycle.getChildAt(positon) != null) {
                    val view = kemu_top_recycle.layoutManager?.findViewByPosition(positon)
                    try {
                        moveToCenter(view!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(positon)
                    }
                } else {
                    top_kemu_Adapter.notifyItemChanged(positon)
                    val view = kemu_top_recycle.layoutManager?.findViewByPosition(positon)
                    try {
                        moveToCenter(view!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(positon)
                    }
                }
                //记录当前选中位置
                fragmentPos = positon
            }
            // Clearing the old tab first makes reselection safe. With pos 2 and page 2,
            // default_checked sets it to false, and checked then flips it back to true.
            default_checked(pos)
            checked(positon)
            pos = positon;
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    override fun onResume() {
        super.onResume()
        // 999 is the sentinel meaning no page is saved. Setting currentItem before the pager has
        // pages is wrapped so any failure is ignored.
        var position = Tool_Data.getInstance().getInt(context!!, "page_two", 999)
        if (position != 999)
            try {
                vp_discover.currentItem = position
            } catch (e: Exception) {
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the sentinel stops a later instance from restoring this fragment's page.
        Tool_Data.getInstance().putInt(context, "page_two", 999)
    }

    private fun default_checked(id: Int) {
        top_kemu_Adapter.getItem(id).father_item_check = false
        top_kemu_Adapter.notifyItemChanged(id)
    }

    private fun checked(id: Int) {//选中后
        if (top_kemu_Adapter.getItem(id).father_item_check) {

            top_kemu_Adapter.getItem(id).father_item_check = false
            top_kemu_Adapter.notifyItemChanged(id)
        } else {
            top_kemu_Adapter.getItem(id).father_item_check = true
            top_kemu_Adapter.notifyItemChanged(id)
        }

    }

    private fun moveToCenter(itemView: View) {
        val position = IntArray(kemu_top_recycle.childCount)
        // getLocationOnScreen writes the view's screen x into index 0, which is the only element
        // used.
        itemView.getLocationOnScreen(position)
        val x = itemView.width
        val wm = context!!.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val middle = dm.widthPixels / 2//列表中线位置
        // Uses the screen width, not the list width. On a 1080 px screen, middle is 540. An item
        // at x 800 with width 200 gives 800 - 540 + 100 = 360, so the list scrolls right by 360
        // and the item's centre lands at 540.
        val buttonX = position[0] - middle + x / 2//按钮中线相对列表中线的距离
        kemu_top_recycle.smoothScrollBy(buttonX, 0)//RecyclerView移动
    }

}
