/*
 * Shows the user's purchased courses in a pull-to-refresh list and routes taps on item buttons to
 * Q&A, purchase, study and report screens. initialize wires the RecyclerView and refresh layout
 * and then requests the course list. handlerRespSuccess hands the reply's "object" field to
 * FormatJson, which builds Study_Bean rows. For each row, Time_calculation derives day counts and
 * appends an IsBuyBean to the shared PlayParameter.IsBuyCourse list, which FormatJson empties
 * first so that it mirrors only the latest reply. The same request is issued on first load, on a
 * pull gesture and on a RefreshMessageList event.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Time
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.bamUI.BamButton
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Answer_activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_home
import com.teldalin.caishiwangxiao.UI.Message_fragment.Bean.RefreshMessageList
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.study_item_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.IsBuyBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Study_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class Study_fragment : BaseFragment() {

    /**
     * Created on first access, which happens in initialize, so context must be non-null by then;
     * it starts with an empty list until the first reply is parsed.
     */
    private val mAdapter by lazy {
        var list : List<Study_Bean> = ArrayList()
        study_item_Adapter(context!!, list)
    }
    /**
     * Tags the course-list request; handlerRespSuccess parses a reply only when its reqcode equals
     * this value.
     */
    private val StudyListCode = 10000

    override fun initLayout(): Int {
        return R.layout.study_fragment
    }

    override fun initialize() {

        requireView().findViewById<RecyclerView>(R.id.study_recycle).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.study_recycle).adapter = mAdapter

        // Only pull-to-refresh is used, and every refresh reloads the full list.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object  : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                GET(context!!, StudyListCode, "https://api.service.example/v3/api/cu/assets/course/list", StudyListCode, false)
            }
        })

        child_onclick()
        GET(context!!, StudyListCode, "https://api.service.example/v3/api/cu/assets/course/list", StudyListCode, false)

        requireView().findViewById<BamButton>(R.id.BuyCourse).closeSuperb()
        requireView().findViewById<BamButton>(R.id.BuyCourse).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent =  Intent(Utils.getApp(), Class_home::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Runs on the main thread because it touches views; it re-requests the list and shows the
     * refresh header, which finishRefresh in FormatJson later stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun RefreshList(bus: RefreshMessageList) {
        GET(context!!, StudyListCode, "https://api.service.example/v3/api/cu/assets/course/list", StudyListCode, false)
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).autoRefresh()
    }



    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == StudyListCode) {
            var base : JSONObject = JSONObject(response)
            // The course array arrives as the string under "object", and JSONArray parses it again
            // in FormatJson.
            var item = base.getString("object")
            FormatJson(item)
        }
    }

    /**
     * 解析已购课程列表，填充适配器
     */
    private fun FormatJson(json : String) {
        // Clearing here keeps IsBuyCourse in step with this reply, since Time_calculation appends
        // one entry per parsed row.
        if (PlayParameter.IsBuyCourse.size > 0) PlayParameter.IsBuyCourse.clear()
        Log.d("StudyList", json)
        // The refresh indicator stops before parsing begins, so it also stops when an item fails
        // to parse.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        var ClassId = PlayParameter.ClassRoomId
        val mlist: MutableList<Study_Bean> = java.util.ArrayList()
        var array = JSONArray(json)
        // The index i stays in step with mlist, because exactly one bean is added per iteration.
        for (i in 0..array.length() - 1) {
            var item_bean = Study_Bean()
            // If any key is missing, the fields read after the failure keep Study_Bean's defaults,
            // but the bean is still added and still goes through Time_calculation.
            try {
                var item = array.getJSONObject(i)
                var item_couse = JSONObject(item.getString("course"))
                item_bean.courseid = item_couse.getString("id")
                var path : String = item_couse.getString("icon")
                var path_ = item_couse.getString("icon")
                // An icon accepted by judgeHeader is used unchanged; any other icon is treated as
                // relative, e.g. "a.png" becomes Url.IMG_HOST + "a.png".
                if (HeaderToP.judgeHeader(path_)) {
                    item_bean.study_Img = path
                } else {
                    item_bean.study_Img = Url.IMG_HOST+ path
                }

                item_bean.study_title = item_couse.getString("showName")
                item_bean.detailsDesc = item_couse.getString("detailsDesc")
                item_bean.price = item_couse.getString("price")
                item_bean.isFree = item_couse.getBoolean("isFree")
                item_bean.introduction = item_couse.getString("introduction")
                item_bean.BuyTime = item.getString("startTime")
                item_bean.EndTime = item.getString("endTime")
                // For example, a price of "99" gives "99元 购买课程".
                item_bean.button_text = item_bean.price + "元 购买课程"
                item_bean.status = item.getString("status")
                // Only the exact status "effective" counts as bought; any other status shows the
                // purchase path in the click handler.
                item_bean.isBuy = item_bean.status == "effective"

            } catch (e : Exception) {

            }

            mlist.add(item_bean)

            Time_calculation(mlist[i])

        }

        mAdapter.clear()
        mAdapter.setNewData(mlist)

        // An empty reply shows the NoCourse panel and recolours Fatherbk. A non-empty reply only
        // hides the panel and leaves the background as it was.
        if (mAdapter.getData().size > 0) {
            requireView().findViewById<LinearLayout>(R.id.NoCourse).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.NoCourse).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.Fatherbk).setBackgroundColor(ContextCompat.getColor(Utils.getApp(), R.color.studyfragme))
        }

    }

    /**
     * 计算时间
     */
    private fun Time_calculation(item: Study_Bean) {

        var nowTime = TimeUtils.getNowString()
        var left_Day = Time.dayDiff(nowTime, item.BuyTime)
        // One is added to the day difference, so a result of 0 from dayDiff is shown as "1".
        item.study_day_left = (left_Day+1).toString()

        var day_end = Time.dayDiff(item.EndTime, TimeUtils.getNowString())
        // A negative difference is stored as the text "false" rather than a number. For example, 3
        // gives "3" and -2 gives "false".
        item.study_day_right = if ( day_end < 0 ) "false" else (Time.dayDiff(item.EndTime, TimeUtils.getNowString())).toString()
        var data = IsBuyBean()
        data.CourseId = item.courseid
        // The "false" marker becomes 0 remaining days for IsBuyCourse, so -2 above is recorded as
        // 0.
        data.SurplusDay = if (item.study_day_right != "false") item.study_day_right.toInt() else 0
        PlayParameter.IsBuyCourse.add(data)
        mAdapter.notifyDataSetChanged()
    }

    private fun child_onclick() {

        // 答疑
        // 购买或者学习
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            override fun click(child: View?, pos: Int) {

                when(child!!.id) {


                    R.id.dayi -> {
                        Answer_activity.start(context!!, "course",
                            mAdapter.data[pos].courseid, mAdapter.data[pos].isBuy,
                            mAdapter.data[pos].courseid
                        )
                    }

                    R.id.go_buy_or_study -> {
                        // Bought courses open the study detail screen; unbought ones go through
                        // the login checks below before the payment screen.
                        if ((mAdapter.getItem(pos) as Study_Bean).isBuy) {
                            //跳转已购课程详情页
                            class_isbuy.start(context!!, mAdapter.data[pos].study_title, mAdapter.data[pos].courseid)
                        } else {
                            var logintype = SpTool.getlogintype()
                            // Tourist logins are always sent to bind a phone. WeChat logins are
                            // sent there only when the stored mobile is empty. Any other login
                            // type goes straight to PayforActivity.
                            if (logintype == SpTool.getLoginType().tourists) {
                                ToastTool.show("请您绑定手机号后再购买哦！")
                                InputPhoneActivity.start(context!!)
                                return
                            } else if (logintype == SpTool.getLoginType().wexin) {
                                // The !! requires SpTool to return a non-null mobile for WeChat
                                // logins.
                                var mobile = SpTool.getMobile()!!
                                if (mobile.length == 0){
                                    ToastTool.show("请您绑定手机号后再购买哦！")
                                    InputPhoneActivity.start(context!!)
                                    return
                                }
                            }
                            //跳转购买页面
                            PayforActivity.start(context!!, mAdapter.data[pos].courseid)
                        }
                    }

                    R.id.data_baogao ->{
                        // The bean is posted sticky before the activity starts, so
                        // DataReportActivity can receive it after it subscribes.
                        EventBus.getDefault().postSticky(mAdapter.data[pos])
                        DataReportActivity.start(context!!, mAdapter.data[pos].courseid)
                    }

                    else -> {

                    }
                }

            }
        })

    }
}
