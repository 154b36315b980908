/*
 * Opens a screen whose title comes from the launching intent, with a back button that finishes it.
 * start() packs the title and Path as extras, and the lazy properties read them back on first use.
 * Each lifecycle callback and key press is wrapped in NBS instrumentation calls placed around the
 * super call, so the monitoring agent records when creation, start, resume, restart and stop
 * happen.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import kotlinx.android.synthetic.main.document_browser_activity.*

/**
 * 类描述：文件浏览页面
 */
class DocumentBrowserActivity : BaseCompatActivity() {

    private val TAG = "FileDisplayActivity"

    // Read on first access, after the activity has its intent; null when the launcher omitted the
    // "title" extra.
    private val titleText: String? by lazy { intent.getStringExtra("title") }
    private val Path: String? by lazy { intent.getStringExtra("Path") }

    companion object {
        /**
         * The keys "title" and "Path" must match the ones the lazy properties read.
         */
        fun start(context: Context, title: String,Path:String) {
            val intent = Intent(context, DocumentBrowserActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("Path", Path)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation, layout inflation included,
        // falls inside the trace.
        NBSTraceEngine.startTracing(this::class.java.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_browser_activity)
        // Must follow setContentView, because the synthetic view properties look up views in the
        // inflated layout.
        Initview()
        NBSAppInstrumentation.activityCreateEndIns()
    }
    //初始化各种资源
    private fun Initview(){
        iv_back. setOnClickListener {
            finish()
        }
        tv_title.text=titleText
        LoadingWebview()
        ListenerBrowser()
    }
    //初始化webview的回调处理
    private fun ListenerBrowser(){

    }
    //初始化WEBview
    private fun LoadingWebview(){

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.getName())
        super.onStop()
    }


}
