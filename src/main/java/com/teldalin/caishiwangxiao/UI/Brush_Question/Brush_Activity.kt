/*
 * Shows a four-column grid of subject tabs above a ViewPager of Brush_child_Fragment pages, both
 * built from a sticky EventBus list of Question_Bean. check hands the list to
 * add_top_recycle_data, which creates one title bean and one fragment per entry in the same order,
 * so tab index and page index match. fragmentPos names the checked tab: the page-change listener
 * unchecks it, checks the new page and updates it, and tab clicks only move the pager and let that
 * listener do the work. Registering with EventBus in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.top_brush_title_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.Brush_Title_bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.brush_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Brush_Activity : BaseCompatActivity() {
     var ListColumnList: ArrayList<Question_Bean>? = null
    companion object {
        /**
         * PAGE carries the page index to select once the list has arrived.
         */
        fun start(context: Context, page_item: Int) {
            val intent = Intent(context, Brush_Activity::class.java)
            intent.putExtra("PAGE", page_item)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first use, which is after the list arrives; 0 when no PAGE extra was passed.
     */
    private val page: Int by lazy {
        intent.getIntExtra("PAGE", 0)
    }

    private val fragmentArr: ArrayList<Brush_child_Fragment> by lazy {
        arrayListOf<Brush_child_Fragment>()
    }
    private val top_kemu_Adapter: top_brush_title_Adapter by lazy {
        top_brush_title_Adapter(this, arrayListOf())
    }
    /**
     * Starts at 0 to match the first title bean, which add_top_recycle_data pre-checks.
     */
    private var fragmentPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.brush_activity)
        EventBus.getDefault().register(this);
        rv_recycle.layoutManager = StaggeredGridLayoutManager(4, LinearLayoutManager.VERTICAL)
        rv_recycle.adapter = top_kemu_Adapter
        recycle_onclick()
        back_onclick()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Sticky, so a list posted before this activity registers is still delivered on registration,
     * on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun check(it: ArrayList<Question_Bean>) {
        ListColumnList = it
        add_top_recycle_data(it)

    }



    private fun back_onclick() {
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    private fun recycle_onclick() {
        top_kemu_Adapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{

            override fun click(position: Int) {

                val item =top_kemu_Adapter.getItem(position)
                // Setting currentItem fires onPageSelected at once, and that listener reads the
                // old fragmentPos to uncheck the previous tab, so fragmentPos is updated only
                // afterwards.
                if(!item.is_checked()) {
                    vp_discover.currentItem = position
                }

                fragmentPos = position
            }

        })
    }
    private fun checked(it: Int) {
        top_kemu_Adapter.getItem(it).set_checked(true)
        top_kemu_Adapter.notifyItemChanged(it)
        vp_discover.currentItem = it
    }

    private fun default_(it: Int) {
        top_kemu_Adapter.getItem(it).set_checked(false)
        top_kemu_Adapter.notifyItemChanged(it)
    }

    private fun add_top_recycle_data(it: ArrayList<Question_Bean>) {
        // maxCount is the last index; an offscreen limit of size-1 keeps every page created. An
        // empty list gives -1: the loop does not run and ViewPager raises the limit to its minimum
        // of 1.
        val maxCount = it.size - 1
        vp_discover.offscreenPageLimit = maxCount
        var arr = arrayListOf<Brush_Title_bean>()
        // pos and item both hold the index; the local bean shadows the adapter field of the same
        // name.
        for ((pos, item) in (0..maxCount).withIndex()) {
            val top_kemu_Adapter = Brush_Title_bean()
            top_kemu_Adapter.setBrush_name(it[pos].getTop_name())
            top_kemu_Adapter.colunmid = it[pos].item_id
            top_kemu_Adapter.ClassroomId = it[pos].ClassroomId
            top_kemu_Adapter.courseId = it[pos].courseId
            top_kemu_Adapter.type = it[pos].type
            if (pos == 0) {
                top_kemu_Adapter.set_checked(true)
            }
            arr.add(top_kemu_Adapter)

            //根据 主页导航栏里面的数据的id 去设置每个页面所对应的id
           fragmentArr.add(Brush_child_Fragment.newInstance(top_kemu_Adapter.colunmid,top_kemu_Adapter.type))
        }

        val adapter = DiscoverFragmentAdapter(supportFragmentManager)
        vp_discover.adapter = adapter
        vp_discover.addOnPageChangeListener(DiscoverPageChangeListener())
        vp_discover.currentItem = fragmentPos
        top_kemu_Adapter.setNewData(arr)
        // Must come after setNewData: a page other than 0 fires onPageSelected, which reads beans
        // from the tab adapter to uncheck tab 0 and check page. ViewPager clamps a page past the
        // end to the last index.
        vp_discover.currentItem = page
    }

    inner class DiscoverFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragmentArr[position]
        override fun getCount(): Int = fragmentArr.size
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
        }
    }

    inner class DiscoverPageChangeListener : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(p0: Int) {}
        override fun onPageScrolled(
            p0: Int,
            p1: Float,
            p2: Int
        ) {}
        /**
         * Moves the check from the tab in fragmentPos to the selected one, then records the new
         * index.
         */
        override fun onPageSelected(it: Int) {
            NBSActionInstrumentation.onPageSelectedEnter(it, this)
            default_(fragmentPos)
            checked(it)
            fragmentPos = it
            NBSActionInstrumentation.onPageSelectedExit()
        }

    }

    override fun onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this); }

    var _nbs_trace: NBSTraceUnit? = null
    /**
     * These lifecycle overrides surround the superclass calls with NBS instrumentation calls and
     * add no behaviour of their own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name);
        return super.onKeyDown(keyCode, event)
    }
    override fun onRestart() { NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns(); }
    override fun onResume() { NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns(); }
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns(); }
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
}}
