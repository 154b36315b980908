/*
 * Loads the live lectures of one course chapter listing and shows them in a single list grouped as
 * live now, upcoming and past. The chapter request passes each chapter's "lectures" to addData,
 * which sends one detail request per lecture that has an entityId. Each detail reply files the
 * lecture into dataBroadNow, dataWillBroad or dataLastBroad by its status and starts teacher,
 * subscription and booking-count requests that fill the same item later. The shared counter
 * pendingDetail holds back the first adapter build until every detail reply, success or error, has
 * arrived. Clicks book an upcoming lecture through the base class POST, open other screens, or
 * post the lecture as a sticky event and then open the chat room.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.CurrencyView.BroadChatRoomActivity
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.BroadTimeTool
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Time
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Broad_Activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Broad_past_more
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.BroadChapterBean
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class class_second_child_fragment_Broad : BaseFragment() {
    private var oldTime: Long = 0
    /**
     * Position of the item whose booking was last sent; handlerRespSuccess reads it to find which
     * item to mark, since the reply carries only the request code.
     */
    private var yuyuepos = 0
    /**
     * Built on first use in init_recycle; getContext()!! throws if the fragment is not attached at
     * that moment.
     */
    private val mAdapter: Push_item_two_Adapter by lazy { Push_item_two_Adapter(getContext()!!, arrayListOf()) }
    private val BroadClassTable = 10101000
    /**
     * Both arguments are read lazily from the Bundle written by newInstance; arguments!! throws if
     * the fragment was created without one.
     */
    private val SourceId: String? by lazy { arguments!!.getString("SourceId") }
    private val couseId: String? by lazy { arguments!!.getString("CouseId") }
    /**
     * Used both as the request code handed to POST and as the key matched in handlerRespSuccess.
     */
    val BookBroad = 10111
    /**
     * The three lists keep their items across rebuilds; a pull-to-refresh refills the adapter from
     * them without sending any new request.
     */
    var dataBroadNow: ArrayList<Push_Bean> = arrayListOf()
    var dataLastBroad: ArrayList<Push_Bean> = arrayListOf()
    var dataWillBroad: ArrayList<Push_Bean> = arrayListOf()
    /**
     * Number of detail requests sent and not yet answered: raised in addData, lowered in every
     * success and error callback of GetBroadDetailInfo.
     */
    private var pendingDetail = 0
    override fun initialize() {
        // init_recycle attaches the adapter and starts the chapter request, so the listeners below
        // are set while that request is still in flight.
        init_recycle()
        onclick()
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mAdapter.clear()
                // Passing 0 adds no new headers; the headers added by the first build were
                // inserted into the lists themselves, so they come back here without being
                // duplicated.
                AddAdapter(0)
                refreshLayout.finishRefresh()
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setEnableRefresh(true)
    }


    //直播课表
    private fun GetBroadClassTable() {
        val map: MutableMap<String, String> = mutableMapOf()
        map["type"] = "live"
        map["children"] = "true"
        map["watchTime"] = "true"
        // If the argument is missing, toString() on null sends the literal text "null" as
        // courseId.
        map["courseId"] = couseId.toString()
        OkGo.get<String>("https://api.school.example/v3/api/kc/classroom/chapter/" + SourceId)
            .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
            .params(map)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val gson = Gson()
                    val status = gson.fromJson(response.body(), BroadChapterBean::class.java)
                    // The "object" field is handed on as text and parsed by addData as a JSON
                    // array of chapters.
                    addData(JSONObject(response.body()).getString("object"))
                }
            })
    }

    private fun init_recycle() {
        requireView().findViewById<RecyclerView>(R.id.rv_recycle).apply {
            layoutManager = LinearLayoutManager(this@class_second_child_fragment_Broad.context!!)
            adapter = mAdapter
        }
        GetBroadClassTable()
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            BroadClassTable -> {
            }
            BookBroad -> {
                // The reply to the booking POST arrives here; the item at yuyuepos is then shown
                // as booked.
                YuyueBroad(yuyuepos, true)
            }
        }
    }

    private fun onclick() {
        mAdapter.setOnChildClickListener { view, position ->
            FastOnclick(requireView().findViewById(R.id.rv_recycle))
            when (view.id) {
                R.id.push_more -> {
                    // Only title rows react to push_more, and the header's label picks the target:
                    // past lectures open with SourceId, upcoming ones open the schedule with
                    // couseId.
                    if (mAdapter.getItem(position as Int).viewType == mAdapter.typetitle) {
                        if (mAdapter.getItem(position).title_name == "往期直播") {
                            Broad_past_more.start(context!!, SourceId!!, "往期直播")
                        } else if (mAdapter.getItem(position).title_name == "即将开始") {
                            Broad_Activity.startTable(context!!, "直播课表", couseId!!,true)
                        }
                    }
                }
                R.id.yuyue -> {
                    // Item type set in GetBroadDetailInfo: 1 upcoming is booked, while 2 ended and
                    // 3 live both go to SeeLast.
                    when (mAdapter.getData()[position as Int].type) {
                        1 -> {
                            YuyueBroad(position, false)
                            yuyuepos = position
                        }
                        2 -> {
                            SeeLast(position)
                        }
                        3 -> {
                            SeeLast(position)
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener {
            // A live-now row opens the room straight away; title rows then dispatch on their type.
            if (mAdapter.getItem(it as Int).viewType == mAdapter.typebroad_now) {
                SeeLast(it)
            }
            if (mAdapter.getItem(it).viewType == mAdapter.typetitle) {
                when (mAdapter.getData()[it].type) {
                    1 -> {

                    }
                    2 -> {
                        SeeLast(it)
                    }
                    3 -> {
                        SeeLast(it)
                    }
                }
            }
        }
    }

    /**
     * Runs in two phases: with false it sends the booking request unless the item is already
     * subscribed, and with true it applies the reply from handlerRespSuccess.
     */
    private fun YuyueBroad(it: Int, Book_true_or_false: Boolean) {
        val item = mAdapter.getData()[it]
        if (!Book_true_or_false) {
            val data = JSONObject()
            data.put("directId", item.id)
            if (!item.isSubscribe) {
                data.put("type", true)
                POST(getContext()!!, BookBroad, "https://api.school.example/v3/api/cu/log/member-subscribe-log", data, BookBroad, true)
            } else {
                ToastTool.show("已成功预约")
            }
        } else {
            ToastTool.show("预约成功")
            // The flag is flipped rather than set, so it turns true only when it was false before
            // the reply.
            item.isSubscribe = !item.isSubscribe
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun SeeLast(it: Int) {
        val data = mAdapter.getData()[it]
        // && binds tighter than ||, so any type other than 2 passes; type 2 passes only with a
        // videoId that is neither empty nor the text "null". For example, type 3 with no video
        // opens the room, while type 2 with videoId "null" shows the toast.
        if (!data.videoId.isNullOrEmpty() && data.videoId != "null" || data.type != 2) {
            // Posted sticky so the activity started two seconds later can still pick up the
            // lecture.
            EventBus.getDefault().postSticky(mAdapter.getData()[it])
            Handler().postDelayed({
                // context?.let skips the start if the fragment has been detached during the delay.
                context?.let { BroadChatRoomActivity.start(it, SourceId,couseId) }
            }, 2000)
        } else {
            ToastTool.show("视频正在剪辑中哦")
        }
    }

    private fun addData(jsonString: String) {
        //循环取各章节中的课程信息
        JSONArray(jsonString).apply chapters@{
            // Every lecture of every chapter is walked; the labels chapters and apply let the
            // inner loop compare against both array lengths.
            for (i in 0 until length()) {
                //直播子项目
                JSONArray(getJSONObject(i).getString("lectures")).apply {
                    for (j in 0 until length()) {
                        val jsonObject: JSONObject = getJSONObject(j)
                        val item = Push_Bean()
                        jsonObject.getString("id").apply {
                            item.id = this
                        }
                        jsonObject.getString("subjectsId").apply {
                            item.subjectId = this
                        }
                        // opt returns null for a missing key, so getString runs only when the
                        // field is present and item keeps its default otherwise.
                        if (jsonObject.opt("entityId") != null) {
                            jsonObject.getString("entityId").apply {
                                item.entityId = this
                            }
                        }
                        if (jsonObject.opt("teacherId") != null) {
                            jsonObject.getString("teacherId").apply {
                                item.teacherid = this
                            }
                        }
                        // Only lectures with a non-empty entityId are counted and requested, so
                        // they are the only ones that can reach the three lists.
                        if (item.entityId.length > 0) {
                            // Each detail request sent is counted, and the list is built once the
                            // last outstanding reply arrives. A lecture with an empty entityId
                            // sends no detail request.
                            pendingDetail++
                            GetBroadDetailInfo(item, "https://api.school.example/v3/api/kc/direct-broadcast/detail/" + item.entityId, i == this@chapters.length() - 1 && j == this@apply.length() - 1)
                        }
                    }
                }
            }
        }
    }

    private fun GetBroadDetailInfo(item: Push_Bean, url: String, islast: Boolean) {
        OkGo.get<String>(url)
            .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    //直播的基本信息
                    JSONObject(JSONObject(response!!.body()).getString("object")).apply {
                        Log.d("--------------------", JSONObject(response!!.body()).getString("object"))
                        getString("id").apply {
                            item.id = this
                        }
                        // Takes the url of the entry marked default; if several are marked, the
                        // last one wins, and if none is, pushUrl stays empty.
                        JSONArray(getString("broadUrlJson")).apply {
                            var string = ""
                            for (k in 0 until length()) {
                                val element = getJSONObject(k)
                                if (element.getBoolean("default")) {
                                    string = element.getString("url")
                                }
                            }
                            item.pushUrl = string
                        }
                        getString("title").apply {
                            item.title = this
                        }
                        getString("teacherId").apply {
                            item.teacherid = this
                        }
                        getString("chatRoomName").apply {
                            item.chatRoomName = this
                        }
                        optLong("chatRoomId").apply {
                            item.chatRoomId = this
                        }
                        val start = BroadTimeTool.TimeUtil(getString("expectStartTime"))
                        val end = BroadTimeTool.TimeUtil(getString("expectEndTime"))
                        // TimeUtil output is split on "&" and its first two parts are used; for
                        // start "A&B" and end "C&D" the time reads "A B - D".
                        val start_ = mutableListOf<String>().apply { addAll(start.split("&")) }
                        val end_ = mutableListOf<String>().apply { addAll(end.split("&")) }
                        item.time = "${start_[0]} ${start_[1]} - ${end_[1]}"
                        //讲师姓名
                        GetTeacherName(item.teacherid!!, item)
                        //预约人数
                        GetBookNum(item.id!!, item, pendingDetail == 1)
                        when (getString("status")) {
                            "living" -> {
                                item.type = 3 //直播中
                                //添加进正在进行中
                                Push_Bean().apply {
                                    title_viewtype = 1
                                    viewType = mAdapter.typetitle
                                    title_name = item.title
                                    dataBroadNow.add(this)
                                }
                                //正在进行中
                                item.viewType = mAdapter.typebroad_now
                                //人气
                                getString("lookNumber").apply {
                                    item.people_see_now = this
                                }
                                //直播时长
                                getString("expectStartTime").apply {
                                    item.zhibo_time_aready = "已进行${Time.Times(this!!)}分钟"
                                }
                                //直播缩略图
                                getString("videoImg").apply {
                                    // When judgeHeader returns false the path is prefixed with
                                    // Url.IMG_HOST; otherwise it is used as given.
                                    item.zhibo_img = if (HeaderToP.judgeHeader(this)) getString("videoImg") else Url.IMG_HOST + getString("videoImg")
                                }
                                dataBroadNow.add(item)
                            }
                            "over" -> {
                                //已结束-推流
                                item.type = 2
                                item.viewType = mAdapter.typebroad_push
                                //有视频id就显示视频
                                optString("videoId").apply {
                                    item.videoId = this
                                }
                                dataLastBroad.add(item)
                            }
                            "invalid" -> {
                                //已结束-失效
                                item.type = 4
                                item.viewType = mAdapter.typebroad_push
                                dataLastBroad.add(item)
                            }
                            //即将开始
                            "noPremiere", "noReady" -> {
                                //预约-未预约
                                item.type = 1
                                item.viewType = mAdapter.typebroad_push
                                dataWillBroad.add(item)
                            }
                            else -> {
                                // Any other status is filed with the upcoming lectures but given
                                // type 2, which sends clicks to SeeLast instead of booking.
                                item.type = 2
                                item.viewType = mAdapter.typebroad_push
                                dataWillBroad.add(item)
                            }
                        }
                        // The first build, with headers, happens when the counter reaches zero
                        // here or in onError.
                        if (--pendingDetail == 0) {
                            // This first build runs once the last outstanding detail reply
                            // arrives. GetBookNum rebuilds again with 0 once its count for that
                            // lecture returns.
                            AddAdapter(1)
                        }
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    ToastTool.show(response.toString())
                    // A failed detail request is still counted down, so one error does not hold
                    // back the list; the failed lecture is simply left out.
                    if (--pendingDetail == 0) {
                        AddAdapter(1)
                    }
                }
            })
    }

    /**
     * Appends the three lists in a fixed order: live now, upcoming, past. With a non-zero
     * argument, a header is inserted at index 0 of each non-empty upcoming or past list. For
     * example, dataWillBroad [a, b] becomes [header, a, b] with 1, and a later call with 0 leaves
     * it unchanged.
     */
    private fun AddAdapter(it: Int) {
        mAdapter.LoadMore(dataBroadNow)
        Push_Bean().apply {
            title_viewtype = 2
            viewType = mAdapter.typetitle
            title_name = "即将开始"
            title_name_right = "直播课表"
            if (dataWillBroad.isNotEmpty() && it != 0) {
                dataWillBroad.add(0, this)
            }
        }
        mAdapter.LoadMore(dataWillBroad)
        Push_Bean().apply {
            title_viewtype = 2
            viewType = mAdapter.typetitle
            title_name = "往期直播"
            title_name_right = "更多"
            if (dataLastBroad.isNotEmpty() && it != 0) {
                dataLastBroad.add(0, this)
            }
        }
        mAdapter.LoadMore(dataLastBroad)
    }

    /**
     * Besides the teacher's name and avatar, this also asks whether the user has booked this
     * lecture; the two replies come back independently and each refreshes the adapter.
     */
    private fun GetTeacherName(teacherid: String, item: Push_Bean) {
        OkGo.get<String>("https://api.school.example/v3/api/teacher/info/" + teacherid)
            .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    JSONObject(JSONObject(response?.body()).getString("object")).apply {
                        Log.d("teacher", JSONObject(response?.body()).getString("object"))
                        getString("nickname").apply {
                            item.teach_name = this
                        }
                        getString("headerUrl").apply {
                            // The same judgeHeader rule as for the live thumbnail decides whether
                            // Url.IMG_HOST is prefixed.
                            item.teach_head_img = if (HeaderToP.judgeHeader(this)) getString("headerUrl") else Url.IMG_HOST + getString("headerUrl")
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    ToastTool.show(response!!.body().toString())
                }
            })
        val data = JSONObject();
        data.put("liveId", item.id);
        OkGo.post<String>("https://api.school.example/v3/api/cu/log/user-have-subscribe-live")
            .upJson(data)
            .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // Any failure to read a boolean from the reply is treated as not booked.
                    try {
                        JSONObject(response!!.body()).getBoolean("object").apply {
                            item.isSubscribe = this
                        }
                    } catch (e: Exception) {
                        item.isSubscribe = false
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Fills the booked-count label; islast marks the lecture whose count reply rebuilds the whole
     * list.
     */
    private fun GetBookNum(id: String, item: Push_Bean, islast: Boolean) {
        OkGo.get<String>("https://api.school.example/v3/api/kc/direct-broadcast/subscribe/count/" + id)
            .headers("Cookie", Tool_Data.getInstance().get(getContext(), "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    JSONObject(response?.body()).getString("object").apply {
                        item.yuyue_number = "$this 人已预约"
                        mAdapter.notifyDataSetChanged()
                        // When the count for the last detail reply arrives, the adapter is cleared and
                        // refilled from the three lists, this time without adding headers.
                        if (islast) {
                            // The adapter is emptied first so the refill from the three lists does
                            // not append after the rows already shown.
                            mAdapter.clear()
                            AddAdapter(0)
                        }
                    }
                }
            })
    }

    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    companion object {

        /**
         * The keys written here, "SourceId" and "CouseId", are the ones read by the lazy fields
         * above.
         */
        fun newInstance(SourceId: String, CouseId: String): class_second_child_fragment_Broad {
            return class_second_child_fragment_Broad().apply {
                arguments = Bundle().apply {
                    putString("SourceId", SourceId)
                    putString("CouseId",CouseId)
                }
            }
        }
    }
}
