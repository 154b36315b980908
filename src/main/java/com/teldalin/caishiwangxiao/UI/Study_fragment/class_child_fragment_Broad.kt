/*
 * Shows a row of course tabs over a pager of class_second_child_fragment_Broad pages, and shows a
 * recommended-course list instead when the classroom request returns no entries. initialize()
 * registers click handlers and sends the classroom request. handlerRespSuccess routes each reply
 * by its request code: the classroom reply builds the tabs and pager pages, and the recommended
 * reply builds list rows. Each row is then completed by further asynchronous GETs that write into
 * the same Child_Bean objects before the adapter is refreshed. Tab selection is kept in step with
 * the pager through pos, fragmentPos and the "page_one" preference, which outlives this fragment
 * until onDestroy resets it.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Broad_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_details
import com.teldalin.caishiwangxiao.UI.Home_fragment.Top_dialog
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.class_child_fragment.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both lazy adapters and SourceId dereference context or arguments with !!, so they must first be
 * touched after the fragment is attached.
 */
class class_child_fragment_Broad : BaseFragment() {

    /**
     * Last pager page for which the tab strip was scrolled; onPageSelected skips scrolling when
     * the new page equals it.
     */
    private var fragmentPos: Int = 0
    /**
     * Pages for the pager, kept in the same order as the tabs so that index i of each refers to
     * the same classroom.
     */
    private val fragmentArr: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }


    /**
     * Adapter for the horizontal tab strip; its items carry the father_item_check flag that marks
     * the selected tab.
     */
    private val top_kemu_Adapter: Broad_Adapter_activity by lazy {
        Broad_Adapter_activity(context!!, ArrayList())
    }

    /**
     * Adapter for the recommended-course list, used only when the classroom request returns no
     * entries.
     */
    private val mAdapter: Discover_activity_Adapter by lazy {
        Discover_activity_Adapter(context!!, ArrayList())
    }

    /**
     * Read from the bundle filled by newInstance; it is appended to the classroom URL and passed
     * to every pager page.
     */
    private val SourceId by lazy { arguments!!.getString("SourceId") }

    /**
     * Request code that handlerRespSuccess matches to route the recommended-course reply to
     * addDataClass.
     */
    private val PUSH_CLASS = 10000
    /**
     * Index of the tab that is currently checked; onPageSelected clears this tab before checking
     * the new one.
     */
    private var pos = 0
    /**
     * Tab names in tab order, handed to Top_dialog when choose_layout is clicked.
     */
    val data_name = ArrayList<String>()
    /**
     * Request code that handlerRespSuccess matches to route the classroom reply to
     * add_recycle_data_top_second.
     */
    private var BroadClassCode = 1111111111
    private val TAG = "makabaka"

    override fun initialize() {

        // Change animations are turned off so that the notifyItemChanged calls that toggle the
        // checked tab redraw the item without a cross-fade.
        kemu_top_recycle.adapter = top_kemu_Adapter
        (kemu_top_recycle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // A tab click moves the pager and stores the index under "page_one", so onResume can
        // return to the same tab.
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override
            fun click(position: Int) {
                vp_discover!!.currentItem = position
                Tool_Data.getInstance().putInt(context!!, "page_one", position)
            }
        })

        // The dialog is given the checked tab's name; if no tabs have loaded yet, getItem(pos)
        // throws and the empty catch ignores the click.
        choose_layout.setOnClickListener {
            try {
                Top_dialog.start_page(context!!, data_name, (top_kemu_Adapter.getItem(pos)).father_item_name, 1)
            } catch (e: Exception) {
            }
        }

        // pageSize 999 is sent so the whole classroom list comes back in one page.
        val params1 = HashMap<String, String?>()
        params1["classroomType"] = "2"

        params1["pageSize"] = "999"
        // The reply comes back tagged with BroadClassCode, and handlerRespSuccess passes it to
        // add_recycle_data_top_second.
        GETParams(context, BroadClassCode, "https://api.learning-site.example/v3/api/kc/course/classroom/" + SourceId, BroadClassCode, params1, true)

        onclick()
    }

    private fun onclick() {

        // A row click opens Class_details at index 0 and posts the row's bean as a sticky event,
        // so the new screen can still receive it after it starts.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                Class_details.startPush(context!!, 0, false)
                val bean = mAdapter.data[position]
                EventBus.getDefault().postSticky(bean)
            }
        })

        // Each of the three thumbnail views opens Class_details at the index that matches the
        // lecture slot (0, 1 or 2), then posts the same sticky bean.
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                when (view.id) {
                    R.id.home_push_item_one_img_one -> {
                        Class_details.startPush(context!!, 0, false)
                        val bean = mAdapter.data[position]
                        EventBus.getDefault().postSticky(bean)
                    }
                    R.id.home_push_item_one_img_two -> {
                        Class_details.startPush(context!!, 1, false)
                        val bean = mAdapter.data[position]
                        EventBus.getDefault().postSticky(bean)
                    }
                    R.id.home_push_item_one_img_three -> {
                        Class_details.startPush(context!!, 2, false)
                        val bean = mAdapter.data[position]
                        EventBus.getDefault().postSticky(bean)
                    }
                }
            }
        })
    }

    /**
     * Both replies carry their payload as a string under "object", which is parsed again by the
     * matching builder.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == BroadClassCode) {
            val object_data = JSONObject(response).getString("object")
            add_recycle_data_top_second(object_data)
        } else if (reqcode == PUSH_CLASS) {
            val object_data = JSONObject(response).getString("object")
            addDataClass(object_data)
        }
    }

    /**
     * Each record becomes one list row, and every per-lecture list in the bean gets exactly one
     * entry per recommended lecture, so index y means the same lecture across all of them.
     */
    private fun addDataClass(s: String) {
        Log.d(TAG, "addDataClass: $s")
        val list = ArrayList<Child_Bean>()
        val records = JSONObject(s).getString("records")
        val jsonArray = JSONArray(records)
        // Each record is added to the adapter as soon as it is built, so rows appear before their
        // detail requests finish.
        for (x in 0 until jsonArray.length()) {
            val bean = Child_Bean()
            bean.viewType = mAdapter.Article_type_class
            bean.id = jsonArray.getJSONObject(x).getString("id")
            bean.id_list = jsonArray.getJSONObject(x).getString("defaultCourseId")
            bean.sort = jsonArray.getJSONObject(x).getString("sort")//排序
            bean.priceLow = jsonArray.getJSONObject(x).getString("priceLow")
            bean.priceUp = jsonArray.getJSONObject(x).getString("priceUp")
            bean.title_class = jsonArray.getJSONObject(x).getString("name")
            // recommendedLecture and recommendedLectureArray are read with the same index y, so
            // the second must hold at least as many entries as the first, or getJSONObject throws.
            val childArr = JSONArray(jsonArray.getJSONObject(x).getString("recommendedLecture"))
            // Using length() - 1 as the inclusive upper bound makes 0..-1 an empty range when a
            // record has no lectures.
            val childArrlength = childArr.length() - 1
            val recommendedLectureArray = JSONArray(jsonArray.getJSONObject(x).getString("recommendedLectureArray"))
            for (y in 0..childArrlength) {
                val item_video = childArr.getJSONObject(y)
                val object_bean = JSONObject(item_video.getString("entity"))
                bean.VedioId.add(object_bean.getString("videoId"))
                bean.VedioNameList.add(item_video.getString("name"))
                // A lecture whose entity lacks a readable isFree value is treated as free.
                bean.IsFree.add(try {
                    object_bean.getBoolean("isFree")
                } catch (e: Exception) {
                    true
                })
                bean.coverUrl.add(object_bean.getString("coverUrl"))
                val ids = recommendedLectureArray.getJSONObject(y)
                bean.courseId.add(ids.getString("courseId"))
                bean.ChapterId.add(ids.getString("chapterId"))
                bean.LectureId.add(item_video.getString("id"))
                // These zero placeholders make slot y exist before FormatVedioDetail's callbacks
                // write into it by index.
                bean.WatchTimes.add(0)
                bean.FreeWatchTime.add(0)

                val url = "https://api.learning-site.example/v3/api/kc/curriculum/" + item_video.getString("entityId")
                val id = item_video.getString("id")
                // The fetch is asynchronous, so the watch times stay 0 until its callbacks run.
                FormatVedioDetail(bean, url, y, id)

                // Only the first three lectures fill the thumbnail and duration fields; a fourth
                // or later lecture appears only in the list fields.
                when (y) {
                    0 -> {
                        bean.img_one = object_bean.getString("coverUrl")
                        bean.play_time_one = Foo.change(object_bean.getInt("duration"))
                    }
                    1 -> {
                        bean.img_two = object_bean.getString("coverUrl")
                        bean.play_time_two = Foo.change(object_bean.getInt("duration"))
                    }
                    2 -> {
                        bean.img_three = object_bean.getString("coverUrl")
                        bean.play_time_three = Foo.change(object_bean.getInt("duration"))
                    }
                }
            }
            // list grows by one entry on each pass, so list[x] is the bean that was just built and
            // the detail request fills in that same object.
            list.add(bean)
            mAdapter.addItem(bean)
            val bean1 = list[x]
            GetPushClassDetail(bean1)
        }
    }

    /**
     * Sends two independent GETs that may finish in either order; each writes only its own slot i,
     * in WatchTimes or FreeWatchTime.
     */
    private fun FormatVedioDetail(item: Child_Bean, url: String, i: Int, lectureId: String) {
        OkGo.get<String>(url).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", "")).headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val object_data = JSONObject(response?.body()).getString("object")
                        Log.d("a-a-aa-a", object_data)
                        val json2 = JSONObject(object_data)
                        // A missing watchTime key leaves the slot at 0, the same value the
                        // placeholder already held.
                        item.WatchTimes[i] = if (json2.opt("watchTime") != null) json2.optInt("watchTime") else 0

                    }
                })
        // Fetches the lecture by its id; the freeSeconds value goes into the FreeWatchTime slot
        // that matches the same lecture.
        OkGo.get<String>("https://api.learning-site.example/v3/api/kc/lecture/detail/" + lectureId).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val object_data = JSONObject(response?.body()).getString("object")
                        Log.d("a-a--a", object_data)
                        val json = JSONObject(object_data)
                        // A missing freeSeconds key leaves the slot at 0.
                        item.FreeWatchTime[i] = if (json.opt("freeSeconds") != null) json.optInt("freeSeconds") else 0
                    }
                })
    }

    /**
     * Fills the course-level fields of one row from the course detail that is keyed by
     * defaultCourseId.
     */
    private fun GetPushClassDetail(childBean: Child_Bean) {
        // With no connection the request is skipped, and the row keeps only the fields set in
        // addDataClass.
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>("https://api.learning-site.example/v3/api/kc/course/detail/" + childBean.id_list).headers("Cookie",
                    Tool_Data.getInstance().get(context, "cookie", "")).headers("token", Tool_Data.getInstance().Get_Token
                (context)).execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val object_data = JSONObject(response!!.body()).getString("object")
                    addDataClassDetail(object_data, childBean)
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * The getString calls throw if soldCount, detailsDesc, introduction or soldInstructions is
     * missing.
     */
    private fun addDataClassDetail(s: String, childBean: Child_Bean) {
        val data_detail = JSONObject(s)
        childBean.people_number = data_detail.getString("soldCount")
        childBean.bottom_detail = data_detail.getString("detailsDesc")
        childBean.introduction = data_detail.getString("introduction")
        // A missing or non-integer isContainLive value is stored as 0.
        childBean.isContainLive = try {
            data_detail.getInt("isContainLive")
        } catch (e: Exception) {
            0
        }
        childBean.soldInstructions = data_detail.getString("soldInstructions")
        // If the icon key is present, it is used unchanged when HeaderToP.judgeHeader accepts it
        // and is prefixed with Url.IMG_HOST otherwise; with no icon key, Url.IMG_HOST alone is
        // stored.
        childBean.img_zero = if (data_detail.opt("icon") != null) {
            if (HeaderToP.judgeHeader(data_detail.getString("icon"))) data_detail.getString("icon") else Url.IMG_HOST + data_detail.getString("icon")
        } else Url.IMG_HOST
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the tabs and pages from scratch on each call, clearing both lists first so that
     * indexes stay aligned.
     */
    private fun add_recycle_data_top_second(json: String) {
        val jsonArray = JSONArray(json)
        // Sized to keep every other page alive; for 0 or 1 entries the value is below 1, and
        // ViewPager then falls back to its default of 1.
        vp_discover.offscreenPageLimit = jsonArray.length() - 1
        fragmentArr.clear()
        data_name.clear()
        val list = ArrayList<Broad_Bean>()

        for (i in 0 until jsonArray.length()) {
            val data_json = jsonArray.getJSONObject(i)
            val bean = Broad_Bean()
            bean.ClassRoomId = data_json.getString("id") //一级分类ID
            bean.father_item_name = data_json.getString("name") //一级分类名称
            // The first tab starts checked, which matches pos starting at 0.
            if (i == 0) bean.father_item_check = true
            list.add(bean)
            fragmentArr.add(class_second_child_fragment_Broad.newInstance(bean.ClassRoomId, SourceId!!))
            data_name.add(bean.father_item_name)
        }

        // An empty classroom list hides the pager area and loads recommended courses under
        // PUSH_CLASS instead.
        if (data_name.size == 0) {
            viewModel.visibility=View.GONE
            push.visibility=View.VISIBLE
            val params1 = JSONObject()
            params1.put("type", "recommend")
            params1.put("pageNum", "1")
            params1.put("pageSize", "999")
            params1.put("studentIdeaId", Tool_Data.getInstance().get(context!!, "studentIdeaId", ""))
            POST(context, PUSH_CLASS, "https://api.learning-site.example/v3/api/kc/app/course/package-list", params1, PUSH_CLASS, true)
            push_class_recycle.layoutManager = LinearLayoutManager(context!!)
            push_class_recycle.adapter = mAdapter
        } else {
            viewModel.visibility=View.VISIBLE
            push.visibility=View.GONE
        }

        // The pager adapter is created again on each call, reading fragmentArr at the moment the
        // pager asks for pages.
        val fragmentAdapter = DiscoverFragmentAdapter(childFragmentManager)

        vp_discover.adapter = fragmentAdapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        // fragmentPos keeps its old value across rebuilds, so the pager reopens on the last page
        // it scrolled to.
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(list)
    }

    /**
     * Restores the tab saved under "page_one"; 999 is the value that means nothing has been saved.
     */
    override fun onResume() {
        super.onResume()
        val currentItem = Tool_Data.getInstance().getInt(context!!, "page_one", 999)
        if (currentItem != 999) {
            vp_discover.currentItem = currentItem
        }
    }

    /**
     * Resets the saved tab to 999 so that a later instance does not reopen an old tab.
     */
    override fun onDestroy() {
        super.onDestroy()
        Tool_Data.getInstance().putInt(context, "page_one", 999)
    }

    /**
     * Keeps the tab strip in step with the pager; only page selection is handled.
     */
    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) {

        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

        }

        /**
         * The chosen index is also stored under "page_zero", a different key from the one onResume
         * reads.
         */
        override fun onPageSelected(position: Int) {
            Tool_Data.getInstance().putInt(context, "page_zero", position)
            // Re-selecting the page that was already scrolled to skips the scrolling and only
            // refreshes the check marks.
            if (position == fragmentPos) {
            } else {
                // getChildAt uses the child index of the views on screen, not the adapter
                // position, so null here means fewer children are attached than the position
                // number.
                val child = kemu_top_recycle.getChildAt(position)
                if (child == null) {
                    top_kemu_Adapter.notifyItemChanged(position)
                    val layoutManager = kemu_top_recycle.layoutManager
                    val itemView = layoutManager?.findViewByPosition(position)
                    // If the item view is not laid out, the null !! throws and the catch scrolls
                    // to the position instead of centering it.
                    try {
                        moveToCenter(itemView!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }
                } else {
                    val layoutManager = kemu_top_recycle.layoutManager
                    val itemView = layoutManager?.findViewByPosition(position)
                    try {
                        moveToCenter(itemView!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }
                }
                // Recorded only when scrolling happened, so the next selection of this page is
                // treated as unchanged.
                fragmentPos = position
            }
            // Clearing the old tab first and then toggling the new one leaves exactly one tab
            // checked; when pos equals position, the clear makes the toggle set it back to true.
            default_checked(pos)
            checked(position)
            pos = position
        }
    }

    /**
     * Unchecks the tab at pos and redraws it.
     */
    private fun default_checked(pos: Int) {
        top_kemu_Adapter.getItem(pos).father_item_check = false
        top_kemu_Adapter.notifyItemChanged(pos)
    }

    /**
     * Flips the check flag instead of setting it; onPageSelected relies on default_checked having
     * cleared the tab when pos equals position.
     */
    private fun checked(position: Int) {
        if (top_kemu_Adapter.getItem(position).father_item_check) {
            top_kemu_Adapter.getItem(position).father_item_check = false
            top_kemu_Adapter.notifyItemChanged(position)
        } else {
            top_kemu_Adapter.getItem(position).father_item_check = true
            top_kemu_Adapter.notifyItemChanged(position)
        }
    }

    //将该项滚动到屏幕中间
    private fun moveToCenter(view: View) {
        // Only the first two elements are read: the x and y screen coordinates that
        // getLocationOnScreen writes.
        val count = kemu_top_recycle.childCount
        val itemPosition = IntArray(count)
        view.getLocationOnScreen(itemPosition)
        //该项在屏幕上的横坐标
        val x = itemPosition[0]
        //得到该项的宽
        val itemWidth = view.width
        //得到屏幕的中心位置
        val wm = context!!.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        // The screen's width is used as the reference, so this assumes the strip spans the screen
        // from its left edge.
        val recyclerView_center = outMetrics.widthPixels / 2
        //获取要移动到中心的距离
        val gap = x - recyclerView_center + itemWidth / 2

        // The scroll offset is the item's center minus the screen center; for example, on a 1080
        // px screen an item at x=800 that is 200 px wide gives 800-540+100=360, which moves its
        // center from 900 to 540.
        kemu_top_recycle.smoothScrollBy(gap, 0)
    }

    /**
     * Serves pages straight from fragmentArr, so a page count change needs a new adapter, as
     * add_recycle_data_top_second creates.
     */
    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        /**
         * The empty override skips FragmentPagerAdapter's detach, so pages that leave the window
         * stay attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }

    /**
     * Layout that holds kemu_top_recycle, vp_discover, choose_layout, viewModel, push and
     * push_class_recycle.
     */
    override fun initLayout(): Int {
        return R.layout.class_child_fragment
    }

    companion object {

        /**
         * SourceId is stored under the same key that the lazy SourceId property reads, and PAGE is
         * stored alongside it.
         */
        fun newInstance(SourceId: String, page: Int): class_child_fragment_Broad {
            val fragment = class_child_fragment_Broad()
            val args = Bundle()
            args.putString("SourceId", SourceId)
            args.putInt("PAGE", page)
            fragment.arguments = args
            return fragment
        }
    }
}
