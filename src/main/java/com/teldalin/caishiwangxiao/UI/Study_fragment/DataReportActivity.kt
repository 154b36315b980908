/*
 * Shows a study statistics report for one course: four GET requests fetch video, live, question
 * and homework statistics, and each response is parsed and turned into tiles in one of four grids.
 * The activity is opened through start with a course id in the intent, which the lazy courseId
 * reads when the request URLs are built. Responses come back through handlerRespSuccess, which
 * tells them apart only by request code and reveals that section's container. The course title and
 * remaining days come separately from a sticky Study_Bean event on the EventBus, so the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.ReportAdapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ReportBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Reportmodel
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Study_Bean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.data_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DataReportActivity : BaseCompatActivity() {

    /**
     * Read on first access, which happens in GetReport; the intent must carry the extra that start
     * puts in.
     */
    private val courseId: String by lazy { intent.getStringExtra(KEY_COURSEID)}
    /**
     * Each of these four path segments is joined with courseId to form one statistics endpoint.
     */
    private val video = "video"
    private val live = "live"
    private val question = "question"
    private val homework = "homework"
    /**
     * Request codes, all distinct so that handlerRespSuccess can match a response to its section;
     * each is passed to GET in two argument positions.
     */
    private val videoCode = 123456
    private val liveCode = 1234567
    private val questionCode = 12345678
    private val homeworkCode = 123456789
    /**
     * Each section has its own adapter that starts from an empty list; tiles are appended only
     * when that section's response arrives.
     */
    private val CourseAdapter: ReportAdapter by lazy { ReportAdapter(this@DataReportActivity, arrayListOf()) }
    private val liveAdapter: ReportAdapter by lazy { ReportAdapter(this@DataReportActivity, arrayListOf()) }
    private val questionAdapter: ReportAdapter by lazy { ReportAdapter(this@DataReportActivity, arrayListOf()) }
    private val homeworkAdapter: ReportAdapter by lazy { ReportAdapter(this@DataReportActivity, arrayListOf()) }


    companion object {
        private const val KEY_COURSEID = "courseId"
        /**
         * This is the only shown way to supply the course id; without the extra, courseId has
         * nothing to read.
         */
        fun start(context: Context, courseId: String) {
            context.startActivity(Intent(context, DataReportActivity::class.java)
                    .apply { putExtra(KEY_COURSEID, courseId) })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.data_activity)
        // Registration comes after setContentView because EventBus may deliver an already posted
        // sticky Study_Bean during register, and check writes to views.
        EventBus.getDefault().register(this)
        back.setOnClickListener { finish() }
        // The grids get their adapters before the requests start, so tiles added by responses go
        // into adapters that are already attached.
        InitViewRecycle()
        GetReport()

    }

    private fun InitViewRecycle() {
        // Four columns because the video and live sections add four tiles each, which fills one
        // row; question and homework add three tiles, matching their three columns.
        CourseRecycle.layoutManager = StaggeredGridLayoutManager(4, RecyclerView.VERTICAL)
        CourseRecycle.adapter = CourseAdapter
        BroadcastRecycle.layoutManager = StaggeredGridLayoutManager(4, RecyclerView.VERTICAL)
        BroadcastRecycle.adapter = liveAdapter
        QuestionRecycle.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        QuestionRecycle.adapter = questionAdapter
        HomeworkRecycle.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        HomeworkRecycle.adapter = homeworkAdapter
    }

    private fun GetReport() {
        // The same code is given as both request code arguments; the URL is the shared prefix plus
        // a segment and the course id, e.g. video/ followed by the id.
        GET(this@DataReportActivity, videoCode, "https://api.schoolapp.example/v3/api/kc/statistic/" + "$video/$courseId", videoCode, true)
        GET(this@DataReportActivity, liveCode, "https://api.schoolapp.example/v3/api/kc/statistic/" + "$live/$courseId", liveCode, true)
        GET(this@DataReportActivity, questionCode, "https://api.schoolapp.example/v3/api/kc/statistic/" + "$question/$courseId", questionCode, true)
        GET(this@DataReportActivity, homeworkCode, "https://api.schoolapp.example/v3/api/kc/statistic/" + "$homework/$courseId", homeworkCode, true)
    }

    /**
     * Responses may arrive in any order; each branch reveals its section, reads the JSON field
     * named object as a string, parses it with Gson into a Reportmodel and appends tiles. A code
     * that matches none of the four is ignored after the superclass call.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == videoCode) {
            item_i.visibility = View.VISIBLE
            Log.d("videoCode", JSONObject(response).getString("object"))
            var reportModel =
                    Gson().fromJson(JSONObject(response).getString("object"), Reportmodel::class.java)
            // Each tile holds the number as leftText, a unit suffix as rightText, a label as
            // bottomText and the section's color; numbers go through toString, so a count of 12
            // shows as 12 next to its unit.
            CourseAdapter.addItem(ReportBean().apply { rightText = " 讲"; bottomText = "总课程"; leftText = reportModel.videoTotalCount.toString(); tv_Color = "#489AFF" })
            CourseAdapter.addItem(ReportBean().apply { rightText = " 讲"; bottomText = "已学习"; leftText = reportModel.videoFinishCount.toString(); tv_Color = "#489AFF" })
            CourseAdapter.addItem(ReportBean().apply { rightText = " 时"; bottomText = "累计学习时长"; leftText = reportModel.videoWatchTime.toString(); tv_Color = "#489AFF" })
            CourseAdapter.addItem(ReportBean().apply { rightText = " %"; bottomText = "完成率"; leftText = reportModel.videoCompleteAccuracy.toString(); tv_Color = "#489AFF" })
        } else if (reqcode == liveCode) {
            item_ii.visibility = View.VISIBLE
            Log.d("liveCode", JSONObject(response).getString("object"))
            var reportModel =
                    Gson().fromJson(JSONObject(response).getString("object"), Reportmodel::class.java)
            // Built from the same Reportmodel fields as the video section, with a different color
            // and a different first label.
            liveAdapter.addItem(ReportBean().apply { rightText = " 讲"; bottomText = "总数量"; leftText = reportModel.videoTotalCount.toString(); tv_Color = "#FFB448" })
            liveAdapter.addItem(ReportBean().apply { rightText = " 讲"; bottomText = "已学习"; leftText = reportModel.videoFinishCount.toString(); tv_Color = "#FFB448" })
            liveAdapter.addItem(ReportBean().apply { rightText = " 时"; bottomText = "累计学习时长"; leftText = reportModel.videoWatchTime.toString(); tv_Color = "#FFB448" })
            liveAdapter.addItem(ReportBean().apply { rightText = " %"; bottomText = "完成率"; leftText = reportModel.videoCompleteAccuracy.toString(); tv_Color = "#FFB448" })
        } else if (reqcode == questionCode) {
            item_iii.visibility = View.VISIBLE
            Log.d("questionCode", JSONObject(response).getString("object"))
            var reportModel =
                    Gson().fromJson(JSONObject(response).getString("object"), Reportmodel::class.java)
            // The question and homework sections read the question fields and add three tiles,
            // with no watch-time tile.
            questionAdapter.addItem(ReportBean().apply { rightText = " 题"; bottomText = "总数量"; leftText = reportModel.questionTotalCount.toString(); tv_Color = "#5ED488" })
            questionAdapter.addItem(ReportBean().apply { rightText = " 题"; bottomText = "已学习"; leftText = reportModel.questionFinishCount.toString(); tv_Color = "#5ED488" })
            questionAdapter.addItem(ReportBean().apply { rightText = " %"; bottomText = "完成率"; leftText = reportModel.questionAccuracy.toString(); tv_Color = "#5ED488" })
        } else if (reqcode == homeworkCode) {
            item_iv.visibility = View.VISIBLE
            Log.d("homeworkCode", JSONObject(response).getString("object"))
            var reportModel =
                    Gson().fromJson(JSONObject(response).getString("object"), Reportmodel::class.java)
            homeworkAdapter.addItem(ReportBean().apply { rightText = " 题"; bottomText = "总数量"; leftText = reportModel.questionTotalCount.toString(); tv_Color = "#FF6B6B" })
            homeworkAdapter.addItem(ReportBean().apply { rightText = " 题"; bottomText = "已学习"; leftText = reportModel.questionFinishCount.toString(); tv_Color = "#FF6B6B" })
            homeworkAdapter.addItem(ReportBean().apply { rightText = " %"; bottomText = "完成率"; leftText = reportModel.questionAccuracy.toString(); tv_Color = "#FF6B6B" })
        }

    }

    /**
     * Sticky, so a Study_Bean posted before this activity registered is still delivered; MAIN
     * keeps the view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun check(bus: Study_Bean) {
        tv_courseName.text = bus.study_title
        learn_day.text = bus.study_day_left
        // study_day_right is the days left, or "false" once expired (Study_fragment's marker);
        // anything not a positive number counts as expired.
        if ((bus.study_day_right.toIntOrNull() ?: 0) > 0) {
            // For example, "12" parses to 12, so the count is shown; "0" or "-3" take the else
            // branch, just like "false".
            learn_day_yue.text = bus.study_day_right
        } else {
            // Hides the remaining-days label and number and replaces the day text with the expired
            // wording.
            left_tv.visibility = View.GONE
            learn_day_yue.visibility = View.GONE
            day_tv.text = "已到期"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops further events from reaching the views of a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
