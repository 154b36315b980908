/*
 * Shows a course's chapters as an expandable list, either as recorded lectures or as a live
 * schedule, depending on the STATA argument. initialize sends one GET request, and its response
 * comes back through handlerRespSuccess tagged with a request code. The response is flattened into
 * parent rows, which go into the adapter, and child rows, which go into allData; the first parent
 * is then expanded. Each live child starts its own detail request, which in turn requests the
 * teacher name and the subscription count; every callback fills in fields on that same row object
 * and refreshes the adapter. Clicking a parent expands or collapses its children by matching
 * item_id; clicking a recorded lecture posts the collected data on EventBus and calls over() on
 * the host activity.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.CurrencyView.BroadChatRoomActivity
import com.teldalin.caishiwangxiao.Tools.BroadTimeTool
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.VideoDuration
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ChangeBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ChapterObject
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ClassChapterBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Lecture
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import kotlinx.android.synthetic.main.child_activity.*

import org.greenrobot.eventbus.EventBus

/**
 * Create instances through newInstance so the arguments hold every key the lazy properties read.
 * The host activity must be a Broad_Activity, because the click handler and the live parser cast
 * to it.
 */
class Broad_Child_Activity : BaseFragment() {


    /**
     * Read from the arguments on first access and cached after that; arguments!! throws if the
     * fragment was created without a bundle.
     */
    private val SourceId by lazy {
        arguments!!.getString("SourceId")
    }
    private val defaultCourseId by lazy {
        arguments!!.getString("defaultCourseId")
    }
    /**
     * Running counter that gives each recorded lecture its position in parse order; nothing in
     * this class resets it.
     */
    var pos = 0
    private val stata by lazy {
        arguments!!.getString("STATA")
    }
    /**
     * getBoolean returns false when the key is absent, so a missing flag counts as not bought.
     */
    private val isbuy by lazy {
        arguments!!.getBoolean("isbuy")
    }
    /**
     * Adapter rows are the parent rows plus the children of whichever parents are currently
     * expanded.
     */
    private val mAdapter by lazy {
        B_child_Adapter(context!!, mutableListOf())
    }
    /**
     * Holds every child row from every chapter, in parse order; expanding a parent copies its rows
     * from here into the adapter.
     */
    private val allData by lazy {
        ArrayList<broad_item_Bean>()
    }
    /**
     * Request codes passed to GETParams and matched again in handlerRespSuccess to pick the
     * parser.
     */
    private val CHAPTER_LIST = 10101
    private val VEDIODETAIL = 10102
    private val BroadClassTable = 10201
    private val TAG = "asd"


    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    override fun initialize() {
        // Asks for the live schedule only when STATA equals the 直播课表 label; any other value loads
        // recorded chapters.
        if (stata == "直播课表") GetBroadClassTable() else GetListChapter()
        rv_recycle.layoutManager = LinearLayoutManager(context!!)
        // Turning off change animations stops rows from cross-fading on each of the many
        // notifyDataSetChanged calls made by the async callbacks.
        val animator = rv_recycle.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false

        rv_recycle.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(t: Int) {
                var item = mAdapter.getItem(t) as broad_item_Bean
                // Collapse: walks from the last row down to t and removes every row that shares
                // the parent's non-empty item_id, except the parent itself. Walking backwards
                // keeps the indices still to be visited valid after each removeAt. Example: with
                // the parent at 2 and children at 3 and 4, row 4 is removed, then row 3, and the
                // loop stops at 2.
                if (item.viewType == mAdapter.father_view) {
                    if (item.zhankai) {
                        item.zhankai = false
                        var index = mAdapter.itemCount - 1
                        while (index >= t) {
                            val data = mAdapter.getItem(index) as broad_item_Bean
                            if (!TextUtils.isEmpty(data.item_id) && data.item_id == item.item_id && index != t) {
                                mAdapter.data.removeAt(index)
                            }
                            if (index == t) break
                            index--
                        }
                        mAdapter.notifyDataSetChanged()
                    } else {
                        item.zhankai = true
                        // Expand: scans allData from the end and inserts each match at t + 1, so
                        // the last child ends up furthest down. Example: children A, B, C are
                        // inserted as C, then B, then A, which leaves A, B, C in order. The scan
                        // stops early only if it reaches a row with the parent's viewType.
                        for (i in allData.size-1 downTo 0) {
                            if (allData[i].viewType==item.viewType) break
                            if (allData[i].item_id==item.item_id){
                                mAdapter.data.add(t + 1, allData[i])
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
                // A recorded-lecture click packs the lecture's position, copies of allData and of
                // the visible rows, and allData itself into a ChangeBean, posts it, and then
                // closes through the host's over().
                if (item.viewType == mAdapter.child_broad) {
                    var bean = ChangeBean()
                    bean.ClassRoomId = SourceId!!
                    bean.vediopos = item.pos
                    for (index in this@Broad_Child_Activity.allData) {
                        bean.allData.add(index)
                    }
                    for (index in mAdapter.data) {
                        bean.buyBean.add(index)
                    }
                    bean.broad_item_Bean = allData
                    EventBus.getDefault().post(bean)
                    (activity as Broad_Activity).over()
                }
            }
        }, false)


        // The boolean from the adapter decides between opening the live stream and opening the
        // replay in SeeLast.
        mAdapter.setExpandOnclickListener(object : B_child_Adapter.onExpandOnclickListener {
            override fun Onclick(t: Int, boolean: Boolean) {
                val broadItemBean = mAdapter.data[t] as broad_item_Bean
                SeeLast(broadItemBean, boolean)
            }
        })
    }

    /**
     * Builds a Push_Bean keyed by the lecture id. For live rows it is type 3 and carries the
     * stream URL and the chat room id. It is posted sticky so the chat room screen started right
     * after can still receive it once it registers.
     */
    private fun SeeLast(data: broad_item_Bean, boolean: Boolean) {
        var bean = Push_Bean()
        bean.id = data.LectureId

        if (boolean) {
            bean.type = 3
            bean.pushUrl = data.BroadUrl
            bean.chatRoomId = data.chatroomid
            EventBus.getDefault().postSticky(bean)
            BroadChatRoomActivity.start(context!!, SourceId,defaultCourseId)

        } else {
            // Replay branch: carries the row's video id; the toast is shown only when that id is
            // blank or the text "null" and type is 2, and otherwise the event is posted and the
            // chat room opens.
            bean.videoId = data.VedioId
            mAdapter.notifyDataSetChanged()
            if ((bean.videoId == null || bean.videoId.length == 0 || bean.videoId == "null") && bean.type == 2) {
                ToastTool.show("视频正在剪辑中哦")
            } else {
                EventBus.getDefault().postSticky(bean)
                BroadChatRoomActivity.start(context!!, SourceId,defaultCourseId)
            }
        }
    }


    /**
     * Any other request code is ignored after the base handling.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CHAPTER_LIST) {
            Log.d(TAG, "handlerRespSuccess: ${response} ")
            val gson = Gson()
            val chapterBean = gson.fromJson(response, ClassChapterBean::class.java)
            // Gson maps the response's object field to a list of chapters, each holding its
            // lectures.
            addRecycleDataTopSecond(chapterBean.`object`)

        } else if (reqcode == BroadClassTable) {
            // The live schedule is parsed by hand: the object value is read as a string and parsed
            // again as a JSON array in add_recycle_data_top.
            val jsonObject = NBSJSONObjectInstrumentation.init(response)
            val object1 = jsonObject.getString("object")
            add_recycle_data_top(object1)
        }
    }

    /**
     * Builds the parent rows into a local list and appends every lecture row to allData. Each
     * child gets placeholder values first, and formatVedioDetail then overwrites the duration,
     * video id, cover and play status from the lecture's entity.
     */
    private fun addRecycleDataTopSecond(arrayList: ArrayList<ChapterObject>) {//添加到全部数据里面
        val itemBean1 = ArrayList<broad_item_Bean>()
        for (index in 0 until arrayList.size) {
            val chapter = arrayList[index]
            var lectures = chapter.lectures
            val broad_item_Bean = broad_item_Bean()
            broad_item_Bean.viewType = mAdapter.father_view
            broad_item_Bean.father_title_name = chapter.name
            broad_item_Bean.item_id = chapter.id
            itemBean1.add(broad_item_Bean)
            for (index in 0 until lectures.size) {
                val lecture = lectures[index]
                val bean = broad_item_Bean()
                // The child copies its chapter's id; expand and collapse rely on this link to find
                // a parent's rows.
                bean.item_id = broad_item_Bean.item_id
                bean.LectureId = lecture.id
                bean.viewType = mAdapter.child_broad
                bean.father_title_name = chapter.name
                bean.play_time = "00:00"
                bean.title_name_broad=lecture.name
                bean.entityId = lecture.entityId
                if (!isbuy) {
                    bean.stata_broad_play = "未购买"
                } else {
                    bean.stata_broad_play = "未观看"
                }
                bean.tag = lecture.isFree
                bean.img_path = "NoAddress"
                bean.pos = pos
                pos++
                allData.add(bean)
                formatVedioDetail(bean, lecture)
            }
        }
        // setNewData replaces the adapter rows with the parents only. Then, if there is at least
        // one parent, the first one is expanded the same way a click would, inserting at index 1.
        // An empty response leaves the list empty.
        mAdapter.setNewData(itemBean1)
        if (mAdapter.data.size > 0) {
            val item = mAdapter.data[0] as broad_item_Bean
            item.zhankai = true
            for (i in allData.size-1 downTo 0) {
                if (allData[i].viewType==item.viewType) break
                if (allData[i].item_id==item.item_id){
                    mAdapter.data.add(1, allData[i])
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Recorded mode asks for video chapters with children and watch time; defaultCourseId!! throws
     * if the fragment was created without a course id.
     */
    private fun GetListChapter() {
        var map = HashMap<String, String>()
        map["type"] = "video"
        map["children"] = "true"
        map["watchTime"] = "true"
        map["courseId"]=defaultCourseId!!
        GETParams(context, CHAPTER_LIST, "https://api.learning.example/v3/api/kc/classroom/chapter/" + SourceId, CHAPTER_LIST, map, true)
    }

    /**
     * getString and getJSONObject throw JSONException when a key is missing, which aborts the
     * whole parse.
     */
    private fun add_recycle_data_top(json: String) {
        Log.d("classTable", json)
        val jsonArrayzhibo = NBSJSONArrayInstrumentation.init(json)
        var itemBean = ArrayList<broad_item_Bean>()//直播课表数据

        for (index in 0..jsonArrayzhibo.length() - 1) {
            val jsonObject = jsonArrayzhibo.getJSONObject(index)
            val broad_item_Bean = broad_item_Bean()
            broad_item_Bean.viewType = mAdapter.father_view
            broad_item_Bean.father_title_name = jsonObject.getString("name")
            broad_item_Bean.item_id = jsonObject.getString("id")
            itemBean.add(broad_item_Bean)
            val lectures = jsonObject.getString("lectures")
            val freeLecture = NBSJSONArrayInstrumentation.init(lectures)
            // Line style by position: the first lecture gets child_line_zero, the last gets
            // child_line_one and the rest get child_line_two. Example: with 3 lectures the styles
            // are zero, two, one. A single lecture matches i == 0 first and gets zero.
            for (i in 0..freeLecture.length() - 1) {
                val jsonObject1 = freeLecture.getJSONObject(i)
                val broad_item_Bean1 = broad_item_Bean()
                broad_item_Bean1.item_id = broad_item_Bean.item_id
                broad_item_Bean1.viewType = mAdapter.child_view
                // IsFirst is the inverse of the host activity's IsFree flag.
                broad_item_Bean1.IsFirst = !(activity as Broad_Activity).IsFree
                broad_item_Bean1.top_time = "未知"
                broad_item_Bean1.LectureId = jsonObject1.getString("id")
                broad_item_Bean1.entityId = jsonObject1.getString("entityId")
                broad_item_Bean1.child_title_name = jsonObject1.getString("name")
                broad_item_Bean1.bottom_time = "00:00"
                broad_item_Bean1.yuyue_number = "未预约"
                broad_item_Bean1.child_teacher_name = "讲师:" + "明远学堂"
                if (i == 0) {
                    broad_item_Bean1.line_stata = mAdapter.child_line_zero
                } else if (i == freeLecture.length() - 1) {
                    broad_item_Bean1.line_stata = mAdapter.child_line_one
                } else {
                    broad_item_Bean1.line_stata = mAdapter.child_line_two
                }
                // The detail request starts before the row is added to allData. Its callback later
                // changes this same object, so the change shows wherever the row is held.
                FormatBroadListDetail(broad_item_Bean1, "https://api.learning.example/v3/api/kc/direct-broadcast/detail/" + broad_item_Bean1.entityId)
                allData.add(broad_item_Bean1)
            }
        }

        mAdapter.setNewData(itemBean)
        // When the whole schedule has exactly one lecture, that row is flagged with ViLine.
        if (allData.size==1){
            allData[0].ViLine=true
            mAdapter.notifyDataSetChanged()
        }
        if (mAdapter.getData().size > 0) {
            val item = mAdapter.data[0] as broad_item_Bean
            item.zhankai = true
            for (i in allData.size-1 downTo 0) {
                if (allData[i].viewType==item.viewType) break
                if (allData[i].item_id==item.item_id){
                    mAdapter.data.add(1, allData[i])
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Reads the live detail and fills the row's id, stream URL, video id, title, teacher id and
     * chat room id. It then chains the time split, the teacher-name request and the
     * subscription-count request, and finally maps status to an icon.
     */
    private fun FormatBroadListDetail(item: broad_item_Bean, url: String) {
        val get = OkGo.get<String>(url)
        get.headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val jsonObject = NBSJSONObjectInstrumentation.init(response.body())
                    val objectdetail = jsonObject.getString("object")
                    Log.d("------", objectdetail)
                    val objectdetailjson = NBSJSONObjectInstrumentation.init(objectdetail)
                    item.id = objectdetailjson.getString("id")//直播id
                    val broadurlarray = objectdetailjson.getString("broadUrlJson")
                    val jsonArray = NBSJSONArrayInstrumentation.init(broadurlarray)
                    var broadurl = ""
                    // The URL comes from an entry whose default flag is true; if several are true
                    // the last one wins, and if none is true it stays an empty string.
                    for (i in 0..jsonArray.length() - 1) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val boolean = jsonObject1.getBoolean("default")
                        if (boolean)
                            broadurl = jsonObject1.getString("url")//拿到为true的播放链接
                    }
                    item.BroadUrl = broadurl
                    item.vedioId = objectdetailjson.optString("videoId")
                    item.child_title_name = objectdetailjson.getString("name")
                    item.teacherId=objectdetailjson.getString("teacherId")
                    // optLong returns 0 when chatRoomId is absent, and optString returns "" when
                    // videoId is absent. The other fields use getString, which throws when its key
                    // is missing.
                    item.chatroomid=objectdetailjson.optLong("chatRoomId")
                    Time(objectdetailjson.getString("expectStartTime"),item)
                    GetTeacherName(item.teacherId,item)

                    GetBookNum(item.id, item)
                    val status = objectdetailjson.getString("status")
                    // over shows child_img_two and clears the subscription text, living shows
                    // child_img_one, and any other status shows child_img_zero.
                    when (status) {
                        "over" -> {
                            item.stata_broad = mAdapter.child_img_two
                            item.yuyue_number = ""
                        }
                        "living" -> {
                            item.stata_broad = mAdapter.child_img_one
                        }
                        else -> {
                            item.stata_broad = mAdapter.child_img_zero
                        }
                    }

                    mAdapter.notifyDataSetChanged()
                    Log.d("flag", objectdetail)
                }
            })
    }

    /**
     * Replaces the placeholder teacher label with the nickname from the teacher info response.
     */
    private fun GetTeacherName(teacherId: String, item: broad_item_Bean) {
        val get = OkGo.get<String>("https://api.learning.example/v3/api/teacher/info/" + teacherId)
        get.headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val jsonObject = NBSJSONObjectInstrumentation.init(response?.body())
                    val objectdetail = jsonObject.getString("object")
                    val objectdetailjson = NBSJSONObjectInstrumentation.init(objectdetail)
                    val name = objectdetailjson.getString("nickname")
                    item.child_teacher_name = "教师：" + name
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * BroadTimeTool is expected to return two parts joined by &: the first goes to top_time and
     * the second to bottom_time. A result without & makes result[1] throw, and a null time throws
     * at time!!.
     */
    private fun Time(time: String?, broadItemBean: broad_item_Bean) {
        val s = BroadTimeTool.TimeUtil(time!!)
        val result = Regex("&").split(s)
        broadItemBean.top_time = result[0]
        broadItemBean.bottom_time = result[1]
        mAdapter.notifyDataSetChanged()
    }

    //获取直播预约人数
    private fun GetBookNum(id: String?, item: broad_item_Bean) {
        // The count is shown as returned in the object field, followed by the 人已预约 suffix.
        val get = OkGo.get<String>("https://api.learning.example/v3/api/kc/direct-broadcast/subscribe/count/$id")
        get.headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val body = NBSJSONObjectInstrumentation.init(response?.body())
                    val object1 = body.getString("object")
                    item.yuyue_number = "$object1 人已预约"
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Live mode requests live chapters with children and sends no course id.
     */
    private fun GetBroadClassTable() {
        val map = HashMap<String, String>()
        map["type"] = "live"
        map["children"] = "true"
        GETParams(context, BroadClassTable, "https://api.learning.example/v3/api/kc/classroom/chapter/" + SourceId, BroadClassTable, map, true)
    }

    /**
     * Copies the entity's duration, as an Int passed to Foo.change, along with its video id and
     * cover onto the row.
     */
    private fun formatVedioDetail(item: broad_item_Bean, obj: Lecture) {
        item.play_time = Foo.change(obj.entity.duration.toInt())
        item.VedioId = obj.entity.videoId
        item.img_path = obj.entity.coverUrl//封面
        // Both branches give the same result as copying lookNumber directly.
        if (obj.entity.lookNumber != 0) {//看的数量
            item.lookNumber = obj.entity.lookNumber
        } else {
            item.lookNumber = 0
        }
        // An empty watchTime counts as 0; any other non-numeric text makes toInt throw
        // NumberFormatException.
        if (obj.entity.watchTime != "") {//看到的时间
            item.WatchTime = obj.entity.watchTime.toInt()
        } else {
            item.WatchTime = 0
        }
        // A nonzero watch time shows the 观看至 label with the formatted time; otherwise the row
        // shows 未观看, whatever isbuy set earlier.
        if (item.WatchTime != 0) {//播放进度
            item.stata_broad_play = "观看至" + VideoDuration.secToTime(item.WatchTime)
        } else {
            item.stata_broad_play = "未观看"
        }
    }


    companion object {
        /**
         * Stores the four arguments the lazy properties read. defaultCourseId may be null here,
         * but recorded mode requires it to be non-null.
         */
        fun newInstance(columnId: String, stata: String,defaultCourseId: String?, isbuy: Boolean): Broad_Child_Activity {
            val fragment = Broad_Child_Activity()
            val bundle = Bundle()
            bundle.putString("SourceId", columnId)
            bundle.putString("defaultCourseId",defaultCourseId)
            bundle.putBoolean("isbuy", isbuy)
            bundle.putString("STATA", stata)
            fragment.arguments = bundle
            return fragment
        }
    }

}
