/*
 * Shows a three-page guide that pages horizontally and snaps to each page. The first visible page
 * decides which indicator dots show and whether the entry button appears, and the button appears
 * only on the last page. Tapping the button opens LoginActivity and closes the guide. The NBS
 * calls bracket the lifecycle and input callbacks for tracing, with begin hooks before the super
 * call and end hooks after it.
 */
package com.teldalin.caishiwangxiao.UI.Guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.jaeger.library.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlinx.android.synthetic.main.guide_activity.*

class GuideActivity : BaseCompatActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Starts empty and is filled by initGuide after the scroll listener is attached.
    private val mAdapter: GuideAdapter by lazy {
        GuideAdapter(this, arrayListOf())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_activity)
        // This runs on creation rather than on the button tap, so it has already happened even if
        // the user leaves the guide early.
        SpTool.saveIsGuideFinished(true)
        //状态栏设为白色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0)
        LibUtils.configRecyclerView(rv_guide, LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        // With the horizontal LinearLayoutManager above, the snap helper settles on one whole page
        // after each fling.
        PagerSnapHelper().attachToRecyclerView(rv_guide)
        rv_guide.adapter = mAdapter
        // Sets the page-0 state before any scroll event arrives.
        ll_guide.visibility = View.VISIBLE
        tv_experience.visibility = View.GONE
        v_pointIII.visibility = View.VISIBLE
        v_pointIIL.visibility = View.GONE
        tv_experience.visibility = View.GONE

        rv_guide.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast depends on the manager set above. The old page stays first visible
                // until it has fully left the screen. So when swiping from page 1 to 2, the dots
                // stay until page 1 is gone, and then the button shows. Any other value, such as
                // -1, changes nothing.
                when ((recyclerView.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()) {
                    0 -> {
                        ll_guide.visibility = View.VISIBLE
                        tv_experience.visibility = View.GONE
                        v_pointIII.visibility = View.VISIBLE
                        v_pointIIL.visibility = View.GONE
                        tv_experience.visibility = View.GONE
                    }
                    1 -> {
                        ll_guide.visibility = View.VISIBLE
                        v_pointIL.visibility = View.GONE
                        v_pointIIL.visibility = View.VISIBLE
                        v_pointIII.visibility = View.GONE
                        tv_experience.visibility = View.GONE
                    }
                    2 -> {
                        tv_experience.visibility = View.VISIBLE
                        ll_guide.visibility = View.GONE
                        v_pointIIL.visibility = View.GONE
                        v_pointIL.visibility = View.GONE
                        v_pointIII.visibility = View.GONE
                    }
                }
            }
        })
        initGuide()

        // Calling finish() after starting login removes the guide from the back stack.
        tv_experience.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                LoginActivity.start(this@GuideActivity)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // The three identical strings only set the page count. GuideAdapter picks each page's text and
    // image by position, so adding a page needs a matching branch there and in the scroll
    // listener.
    private fun initGuide() {
        var list = arrayListOf<String>()
        for (i in 0..2) {
            list.add("引导页加载")
        }
        mAdapter.setNewData(list)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
