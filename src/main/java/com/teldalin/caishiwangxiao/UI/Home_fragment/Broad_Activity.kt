/*
 * Shows a course's classrooms as a row of selectable tabs above a ViewPager with one page per
 * classroom, in one of three modes chosen by the STATA extra. onCreate sends one GET for the
 * classroom list. handlerRespSuccess routes the reply by request code to a loader, which builds
 * the tab beans, fills fragmentArr, attaches the pager adapter and page listener, and highlights
 * the first tab. Tab clicks and page swipes are kept in step through fragmentPos and pos. The
 * selected page is stored under "page" so onResume can return to it, and finish resets it to 0.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo.DownLoadFragment
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Broad_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Broad_Adapter_activity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.DownloadActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.broad_activity.*

class Broad_Activity : BaseCompatActivity() {
    // Last page the pager was moved to. onPageSelected compares against it to skip re-centring
    // when a tab click already did that, and the loaders open the pager at it.
    private var fragmentPos = 0
    // Index of the tab currently highlighted. default_checked clears it before the next tab is
    // marked, and the header buttons use it to pass the current tab's name.
    private var pos = 0
    // Pages for the ViewPager, appended by the loaders in the same order as the tab beans, so a
    // tab index and a page index refer to the same classroom.
    private val fragmentArr by lazy {
        ArrayList<Fragment>()
    }

    // Starts empty. The loaders replace its data with setNewData once the classroom list arrives.
    private val top_kemu_Adapter by lazy {
        val data: MutableList<Broad_Bean> = ArrayList()
        Broad_Adapter_activity(this, data)

    }
    // Mode string from the launcher. It picks which request onCreate sends and is passed on to
    // each Broad_Child_Activity page.
    private val stata by lazy {
        intent.getStringExtra("STATA")
    }
    private val defaultCourseId by lazy {
        intent.getStringExtra("defaultCourseId")
    }
    // Missing extras read as false. startTable sets only IsFree and startClassRoom sets only
    // Isbuy, so the other flag is false.
    val IsFree by lazy {
        intent.getBooleanExtra("IsFree", false)
    }
    val Isbuy by lazy {
        intent.getBooleanExtra("Isbuy", false)
    }
    val data_name = ArrayList<String>()
    // Distinct request codes let handlerRespSuccess tell the three replies apart.
    private val TopClassRoomCode = 1000
    private val TopBroadClassTableCode = 2000

    //视频下载的请求码
    private val TopDownLoadCode = 3000
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.broad_activity)
        // After the adapter is attached, change animations are turned off, so notifyItemChanged
        // redraws a tab in place when its highlight toggles.
        kemu_top_recycle.adapter = top_kemu_Adapter
        (findViewById<RecyclerView>(R.id.kemu_top_recycle).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Any other STATA value sends no request, leaving the tab row and pager empty.
        when (stata) {
            "视频下载" -> {
                DownLoadTop()
                BottomDownLoadView.visibility = View.VISIBLE
            }
            "课程目录" -> {
                CatalogTop()
                BottomDownLoadView.visibility = View.GONE
            }
            "直播课表" -> {
                BroadClassTable()
                BottomDownLoadView.visibility = View.GONE
            }
            else -> {

            }
        }
        // These listeners are set before any reply arrives. The page listener is added only later,
        // by the loaders.
        add_recycle_onclick()
        top_onclick()
        // Only the download mode shows this bar. Tapping it opens DownloadActivity and closes this
        // screen.
        BottomDownLoadView.setOnClickListener {
            DownloadActivity.start(this@Broad_Activity)
            finish()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // The three request builders differ only in classroomType and request code. Each asks for
    // defaultCourseId's classrooms with pageSize 999 and hands its code to GETParams twice.
    private fun BroadClassTable() {
        val hashMap = HashMap<String, String>()
        hashMap["classroomType"] = "2"
        hashMap["pageSize"] = "999"
        GETParams(
            this@Broad_Activity, TopBroadClassTableCode,
            "https://api.school.example/v3/api/kc/course/classroom/" + defaultCourseId,
            TopBroadClassTableCode, hashMap, true
        )
    }

    //课程目录
    private fun CatalogTop() {
        val hashMap = HashMap<String, String>()
        hashMap["classroomType"] = "4"
        hashMap["pageSize"] = "999"
        GETParams(
            this@Broad_Activity,
            TopClassRoomCode,
            "https://api.school.example/v3/api/kc/course/classroom/" + defaultCourseId,
            TopClassRoomCode,
            hashMap,
            true
        )
    }

    private fun DownLoadTop() {
        //视频下载
        val hashMap = HashMap<String, String>()
        hashMap["classroomType"] = "4"
        hashMap["pageSize"] = "999"
        GETParams(
            this@Broad_Activity,
            TopDownLoadCode,
            "https://api.school.example/v3/api/kc/course/classroom/" + defaultCourseId,
            TopDownLoadCode,
            hashMap,
            true
        )
    }

    // Each reply's "object" field holds the classroom list as a JSON array string. The table reply
    // goes to add_recycle_data_top, the catalogue reply to add_recycle_data_top_second and the
    // download reply to add_recycle_data_top_download. Other codes are ignored.
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            TopClassRoomCode -> {
                add_recycle_data_top_second(
                    NBSJSONObjectInstrumentation.init(response).getString("object")
                )
            }
            TopBroadClassTableCode -> {
                add_recycle_data_top(
                    NBSJSONObjectInstrumentation.init(response).getString("object")
                )
            }
            TopDownLoadCode -> {
                add_recycle_data_top_download(
                    NBSJSONObjectInstrumentation.init(response).getString("object")
                )
            }
        }
    }

    private fun top_onclick() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // Both header views open Top_dialog with every tab name and the highlighted tab's name.
        // Any exception thrown while building the call is swallowed, so the tap then does nothing.
        choose_layout.setOnClickListener {
            try {
                Top_dialog.start(
                    this@Broad_Activity,
                    data_name,
                    (top_kemu_Adapter.getItem(pos) as Broad_Bean).father_item_name
                )
            } catch (e: Exception) {

            }
        }
        more_choose.setOnClickListener {
            try {
                Top_dialog.start(
                    this@Broad_Activity,
                    data_name,
                    (top_kemu_Adapter.getItem(pos) as Broad_Bean).father_item_name
                )
            } catch (e: Exception) {

            }
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // 999 is the default returned when nothing is stored, meaning no saved page. Otherwise the
        // pager jumps to the stored index.
        val int = Tool_Data.getInstance().getInt(this, "page", 999)
        if (int != 999) {
            vp_discover.currentItem = int
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun finish() {
        // Resetting the shared "page" value keeps a later Broad_Activity from reopening on this
        // one's last tab.
        Tool_Data.getInstance().putInt(this, "page", 0)
        super.finish()
    }

    // On a tab click: store the index, set fragmentPos, centre or scroll the tab row, then move
    // the pager. Because fragmentPos already equals the new index, onPageSelected skips its own
    // centring and only swaps the highlight from pos to the new tab.
    private fun add_recycle_onclick() {
        top_kemu_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                Tool_Data.getInstance().putInt(this@Broad_Activity, "page", position)
                fragmentPos = position
                // If a child view exists at that index, the tab is centred. Otherwise the row is
                // first scrolled until the item is bound.
                if (kemu_top_recycle.getChildAt(position) != null) {
                    moveToCenter(kemu_top_recycle.layoutManager?.findViewByPosition(position)!!)
                } else {
                    top_kemu_Adapter.notifyItemChanged(position)
                    kemu_top_recycle.scrollToPosition(position)
                }
                vp_discover.setCurrentItem(position)
                pos = position
            }
        })

    }

    // Clears one tab's highlight. Does nothing while the tab list is empty.
    private fun default_checked(pos: Int) {
        if (top_kemu_Adapter.data.size == 0) {
            return
        }
        top_kemu_Adapter.getItem(pos).father_item_check = false
        top_kemu_Adapter.notifyItemChanged(pos)
    }

    // Toggles rather than sets, so two calls on one tab turn it off again. When the same page is
    // reselected, onPageSelected runs default_checked first, so the tab ends up on.
    private fun checked(pos: Int) {
        if (top_kemu_Adapter.data.size == 0) {
            return
        }
        if (top_kemu_Adapter.getItem(pos).father_item_check) {
            top_kemu_Adapter.getItem(pos).father_item_check = false
            top_kemu_Adapter.notifyItemChanged(pos)
        } else {
            top_kemu_Adapter.getItem(pos).father_item_check = true
            top_kemu_Adapter.notifyItemChanged(pos)
        }
    }

    // Loader for the live-table reply. For a 3-element array, size is 2 and the do-while runs for
    // i = 0, 1 and 2, adding three beans, three pages and three names; offscreenPageLimit 2 keeps
    // every page alive. The size >= 0 guard skips the loop for an empty array.
    private fun add_recycle_data_top(ids: String?) {
        val data: MutableList<Broad_Bean> = ArrayList()
        val top = NBSJSONArrayInstrumentation.init(ids)
        val size = top.length() - 1
        vp_discover.offscreenPageLimit = size
        var i = 0
        if (size >= i) {
            do {
                // 一级
                val jsonObject_top = top.getJSONObject(i)
                val bean = Broad_Bean()
                // getString throws if an element lacks "id" or "name", which aborts the whole
                // loader.
                val father_item_id = jsonObject_top.getString("id")
                bean.ClassRoomId = father_item_id
                val father_item_name = jsonObject_top.getString("name")
                bean.father_item_name = father_item_name
                data.add(bean)
                fragmentArr.add(
                    Broad_Child_Activity.newInstance(
                        bean.ClassRoomId, stata,
                        defaultCourseId, Isbuy
                    )
                )
                // Tab names collected here are what Top_dialog receives.
                data_name.add(bean.father_item_name.toString())
                ++i
            } while (i <= size)
        }
        // A fresh adapter and page listener are attached on every reply. The pager then opens at
        // fragmentPos, which stays 0 unless a tab was clicked earlier.
        val fragmentManager = supportFragmentManager
        val adapter = DiscoverFragmentAdapter(fragmentManager)
        vp_discover.adapter = adapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        // checked(0) marks the first tab. NoData shows only when the reply held no classrooms.
        top_kemu_Adapter.setNewData(data as List<Broad_Bean>?)
        checked(0)
        if (top_kemu_Adapter.data.size == 0) {
            NoData.visibility = View.VISIBLE
        } else {
            NoData.visibility = View.GONE
        }
    }

    // Same steps as add_recycle_data_top, except each bean is explicitly unchecked first, so
    // checked(0) is sure to turn the first tab on.
    private fun add_recycle_data_top_second(ids: String) {
        val data: MutableList<Broad_Bean> = ArrayList()
        val second = NBSJSONArrayInstrumentation.init(ids)
        val size = second.length() - 1
        vp_discover.offscreenPageLimit = size
        Log.d("asasdasdasd", ids)
        var i = 0
        if (size >= i) {
            do {
                val jsonObject_second = second.getJSONObject(i)
                // 一级
                val bean = Broad_Bean()
                val father_item_id = jsonObject_second.getString("id")
                bean.ClassRoomId = father_item_id
                val father_item_name = jsonObject_second.getString("name")
                bean.father_item_name = father_item_name
                bean.father_item_check = false
                data.add(bean)
                fragmentArr.add(
                    Broad_Child_Activity.newInstance(
                        bean.ClassRoomId, stata,
                        defaultCourseId, Isbuy
                    )
                )
                data_name.add(bean.father_item_name.toString())
                ++i
            } while (i <= size)
        }
        val fragmentManager = supportFragmentManager
        val adapter = DiscoverFragmentAdapter(fragmentManager)
        vp_discover.adapter = adapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(data as List<Broad_Bean>?)
        checked(0)
        if (top_kemu_Adapter.data.size == 0) {
            NoData.visibility = View.VISIBLE
        } else {
            NoData.visibility = View.GONE
        }
    }

    // Download variant. Its pages are DownLoadFragment instances built from each classroom's id
    // and name instead of Broad_Child_Activity.
    private fun add_recycle_data_top_download(ids: String?) {
        val data: MutableList<Broad_Bean> = ArrayList()
        val top = NBSJSONArrayInstrumentation.init(ids)
        val size = top.length() - 1
        vp_discover.offscreenPageLimit = size
        var i = 0
        if (size >= i) {
            do {
                // 一级
                val jsonObject_top = top.getJSONObject(i)
                val bean = Broad_Bean()
                val father_item_id = jsonObject_top.getString("id")
                bean.ClassRoomId = father_item_id
                val father_item_name = jsonObject_top.getString("name")
                bean.father_item_name = father_item_name
                bean.father_item_check = false
                data.add(bean)
                fragmentArr.add(
                    DownLoadFragment.newInstance(
                        bean.ClassRoomId,
                        bean.father_item_name
                    )
                )

                data_name.add(bean.father_item_name.toString())
                ++i
            } while (i <= size)
        }
        val fragmentManager = supportFragmentManager
        val adapter = DiscoverFragmentAdapter(fragmentManager)
        vp_discover.adapter = adapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(data as List<Broad_Bean>?)
        checked(0)
        if (top_kemu_Adapter.data.size == 0) {
            NoData.visibility = View.VISIBLE
        } else {
            NoData.visibility = View.GONE
        }
    }

    private fun scroll_recycle(position: Int) {
        kemu_top_recycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    // 定位指定position居中
    private fun moveToCenter(itemView: View) {
        // Any exception is swallowed, leaving the row where it was.
        try {
            val recyclerView = findViewById<RecyclerView>(R.id.kemu_top_recycle)
            //计算某个child View的中心和屏幕中心的距离差
            val intArr = IntArray(recyclerView.childCount)
            // Only index 0 is read below: the item's left edge in screen pixels.
            itemView.getLocationOnScreen(intArr)
            val manager =
                this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Example: on a 1080-pixel-wide display, an item at x = 600 and 200 wide gives dis =
            // 600 - 540 + 100 = 160. Scrolling 160 pixels right puts its centre at 540; a negative
            // dis scrolls left.
            val dm = DisplayMetrics()
            manager.defaultDisplay.getMetrics(dm)
            //最终需要移动的距离
            val dis: Int =
                intArr[0] - dm.widthPixels / 2 + itemView.width / 2
            //移动过程
            recyclerView.smoothScrollBy(dis, 0)
        } catch (e: Exception) {

        }

    }

    // Serves pages straight from fragmentArr, so getCount follows the loaders' appends.
    inner class DiscoverFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentArr[position]
        }

        override fun getCount(): Int {
            return fragmentArr.size
        }

        /**
         * An empty body stops the superclass from detaching pages that leave the offscreen window.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * Reached from swipes and from setCurrentItem. For a swipe to a new page, the tab row is
         * centred on it, falling back to smoothScrollToPosition when no view is found. The index
         * is stored and becomes fragmentPos. In every case the old highlight at pos is cleared and
         * the new one set.
         */
        override fun onPageSelected(position: Int) {
            if (position != fragmentPos) {
                if (kemu_top_recycle.getChildAt(position) != null) {
                    try {
                        moveToCenter(kemu_top_recycle.layoutManager?.findViewByPosition(position)!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }
                } else {
                    top_kemu_Adapter.notifyItemChanged(position)
                    try {
                        moveToCenter(kemu_top_recycle.layoutManager?.findViewByPosition(position)!!)
                    } catch (e: Exception) {
                        kemu_top_recycle.smoothScrollToPosition(position)
                    }
                }
                // Stored through the application context under the same key that onResume reads
                // and finish resets.
                Tool_Data.getInstance().putInt(Utils.getApp(), "page", position)
                fragmentPos = position
            }
            default_checked(pos)
            checked(position)
            pos = position
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    companion object {
        /**
         * Launches the screen with IsFree but no Isbuy extra.
         */
        fun startTable(
            context: Context,
            stata: String,
            defaultCourseId: String,
            IsFree: Boolean
        ) {
            val intent = Intent(context, Broad_Activity::class.java)
            intent.putExtra("STATA", stata)
            intent.putExtra("defaultCourseId", defaultCourseId)
            intent.putExtra("IsFree", IsFree)
            context.startActivity(intent)
        }

        /**
         * Launches the screen with Isbuy, which each Broad_Child_Activity page receives.
         */
        fun startClassRoom(
            context: Context,
            stata: String,
            defaultCourseId: String,
            Isbuy: Boolean
        ) {
            val intent = Intent(context, Broad_Activity::class.java)
            intent.putExtra("STATA", stata)
            intent.putExtra("defaultCourseId", defaultCourseId)
            intent.putExtra("Isbuy", Isbuy)
            context.startActivity(intent)
        }

    }

    // Public hook that closes the screen. It goes through finish, so the stored page is reset too.
    fun over() {
        finish()
    }

    // Fills the bottom bar. topText becomes the count, leftText follows the size prefix as plain
    // text, and rightText is wrapped in a font tag so Html.fromHtml renders it in the given
    // colour.
    fun SetBottomView(topText: String, leftText: String, rightText: String) {
        DownLoadNum.text = topText
        val RemainingPowerText = "剩余<font color=#0063FF>$rightText</font>可用"
        val MemoryTexts = "预计大小" + leftText + "," + RemainingPowerText
        MemoryText.text = Html.fromHtml(MemoryTexts)
    }

    // This and the lifecycle overrides below only wrap the superclass call with NBS tracing hooks,
    // as onCreate and onResume do.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
