/*
 * Shows a paged list of system notices and lets a notice's button open a live broadcast or a
 * purchased course. onCreate binds the list, fetches page 1 and wires pull-down refresh so that
 * each pull asks for the next, older page. Every request carries its own request code, and
 * handlerRespSuccess dispatches on that code. Notices are kept oldest at the top and newest at the
 * bottom. A "live_start" button fetches broadcast info, and its response is posted as a sticky
 * event before the chat room activity is started.
 */
package com.teldalin.caishiwangxiao.UI.Message_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.CurrencyView.BroadChatRoomActivity
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Message_fragment.Adapter.OfficailNoticeAdapter
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.BroadInfoBean
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.NoticeBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.class_isbuy
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.officail_activity.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OfficailActivity : BaseCompatActivity() {
    private val mAdapter: OfficailNoticeAdapter by lazy {
        OfficailNoticeAdapter(this, arrayListOf())
    }
    /**
     * Request codes that handlerRespSuccess compares against to tell responses apart.
     */
    val GetOfficailNotice = 185151
    val GetOfficailNoticeLoad = 1851512
    /**
     * The page counter only grows: each pull-down refresh increments it before requesting, so the
     * first pull asks for page 2.
     */
    var currentPage = 1
    var pageSize = 5
    var GetBroadcastInfo = 1515151
    var GetBroadcastInfoTwo = 15151512

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts here and ends at the activityCreateEndIns call at the end of onCreate.
        NBSTraceEngine.startTracing(javaClass.getName())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.officail_activity)
        iv_back.setOnClickListener { finish() }
        tv_title.text = "示例学堂助手"
        of_Recycle.layoutManager = LinearLayoutManager(this)
        of_Recycle.adapter = mAdapter
        refresh()
        GetMessage(GetOfficailNotice)
        onclick()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun onclick() {
        // bean.content is parsed as JSON, so a missing "id", "courseName" or "courseId" key makes
        // getString throw.
        mAdapter.setOnChildClickListener { view, position ->
            val bean = mAdapter.getData()[position]
            if (view.getId() == R.id.button) {
                when (bean.type) {
                    "live_start" -> {
                        GET(this, GetBroadcastInfo, "https://api.school.example/v3/api/kc/direct-broadcast/info/" + JSONObject(bean.content).getString("id"), GetBroadcastInfo, true)
                    }
                    "buy_suc" -> {
                        GET(this, GetBroadcastInfoTwo, "https://api.school.example/v3/api/kc/course/detail/" + JSONObject(bean.content).getString("id"), GetBroadcastInfoTwo, true)
                        // The course screen opens right away, without waiting for the
                        // course-detail response.
                        class_isbuy.start(this, JSONObject(bean.content).getString("courseName"), JSONObject(bean.content).getString("courseId"))
                    }
                }
            }
        }
    }

    private fun refresh() {
        // Load-more is turned off, so pulling down is the only way to reach older history.
        SmartRefresh.setEnableLoadMore(false)
        SmartRefresh.setOnRefreshListener {
            currentPage++
            GetMessage(GetOfficailNoticeLoad)
        }
    }

    private fun GetMessage(isFirst: Int?) {
        val map = HashMap<String, String>()
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = pageSize.toString()
        // isFirst is the request code, and it decides which branch handles the response.
        GETParams(this, isFirst!!, "https://api.school.example/v3/api/chat/message/system/msg/list", isFirst, map, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == GetOfficailNotice) {
            // The "object" field holds the paged payload that is parsed into NoticeBean.
            Log.d("GetOfficailNotice", JSONObject(response).getString("object"))
            val noticeBean = Gson().fromJson(JSONObject(response).getString("object"), NoticeBean::class.java)
            // Comes newest first; shown oldest first, so older pages inserted above keep time order.
            mAdapter.setNewData(noticeBean.records!!.reversed())
            try {
                // Scrolls to the last row, which is the newest notice after the reversal above.
                of_Recycle.scrollToPosition(mAdapter.getData().size - 1)
            } catch (ex: Exception) {

            }
        } else if (reqcode == GetOfficailNoticeLoad) {
            var noticeBeans: List<NoticeBean.RecordsBean> = ArrayList<NoticeBean.RecordsBean>()
            noticeBeans = mAdapter.getData()
            val noticeBean = Gson().fromJson(JSONObject(response).getString("object"), NoticeBean::class.java)
            val records = noticeBean.records!!
            // earlier messages are inserted at the top of the list
            for (item in records) {
                mAdapter.addItem(0, item)
            }
            // Ends the pull-down spinner only after a successful load.
            SmartRefresh.finishRefresh()
        } else if (reqcode == GetBroadcastInfo) {
            Log.d("---------", JSONObject(response).getString("object"))
            val broadInfoBean = Gson().fromJson(JSONObject(response).getString("object"), BroadInfoBean::class.java)
            val push_bean = Push_Bean()
            // type is set to 3 only for a "living" status; otherwise it keeps the default set by
            // Push_Bean.
            if (broadInfoBean.status=="living"){
                push_bean.type = 3
            }
            push_bean.pushUrl = broadInfoBean.pushUrl.toString()
            push_bean.id = broadInfoBean.id.toString()
            // Null videoId and chatRoomId become "" and 0L, so later checks can avoid nulls.
            push_bean.videoId = if (broadInfoBean.videoId != null) broadInfoBean.videoId!! else ""
            push_bean.chatRoomId =if (broadInfoBean.chatRoomId != null) broadInfoBean.chatRoomId!! else 0L
            var classroomId: String? = ""
            var courseId = ""
            try {
                // classroomId stays null when broadcastSourceVO is null.
                classroomId = broadInfoBean.broadcastSourceVO?.classroomId
            } catch (ex: Exception) {
            }
            try {
                // If broadcastSourceVO is null, the !! throws, the catch swallows it, and courseId
                // stays "".
                courseId = broadInfoBean.broadcastSourceVO!!.courseId
            } catch (ex: Exception) {
            }
            // With no video id, a toast says the live has ended and the video is being edited, and
            // no screen opens.
            if (push_bean.videoId.isNullOrEmpty()) {
                ToastTool.show("直播已结束，视频正在剪辑中哦")
            } else {
                // Posted as sticky before the chat room starts, so a subscriber that registers
                // later still receives it.
                EventBus.getDefault().postSticky(push_bean)
                BroadChatRoomActivity.start(this, classroomId, courseId)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, OfficailActivity::class.java)
            context.startActivity(starter)
        }
    }
}
