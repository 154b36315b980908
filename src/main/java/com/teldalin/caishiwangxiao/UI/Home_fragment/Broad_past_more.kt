/*
 * Shows a list of finished live broadcasts in one of two modes, chosen by which start overload
 * opened it. With a classroom id, it fetches that classroom's chapters and sends one detail
 * request per lecture that has an entityId. Only lectures whose status is "over" are kept in
 * dataLastBroad, and that list is pushed to the adapter once every detail request has returned.
 * Teacher, subscription and booking-count calls then fill in items that may already be shown.
 * Without an id, it pages through the student's finished broadcasts and appends each page on load
 * more.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.CurrencyView.BroadChatRoomActivity
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.BroadTimeTool
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlinx.android.synthetic.main.broad_past_more.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class Broad_past_more : BaseCompatActivity() {

    companion object {
        /**
         * Opens the classroom mode: no type extra is put, so Type reads its default 0 and id
         * selects the chapter table.
         */
        fun start(context: Context, id :String, TopName : String){
            val intent = Intent(context, Broad_past_more::class.java)


            intent.run {
                putExtra("id",id)
                putExtra("TopName",TopName)

            }
            context.startActivity(intent)
        }
        /**
         * Opens the paged mode with type 1; no id extra is put, so id reads null in this mode.
         */
        fun start(context: Context,  TopName : String){
            val intent = Intent(context, Broad_past_more::class.java)


            intent.run {
                putExtra("type",1)
                putExtra("TopName",TopName)

            }
            context.startActivity(intent)
        }
    }
    /**
     * Created on first use with an empty list; both modes fill it later through setNewData, clear
     * and LoadMore.
     */
    private val mAdapter : Push_item_two_Adapter by lazy {
        mutableListOf<Push_Bean>().let {
            Push_item_two_Adapter(this,it)
        }
    }

    private val id by lazy {
        intent.getStringExtra("id")
    }

    private val TopName by lazy {
        intent.getStringExtra("TopName")
    }
    private val Type by lazy {
        intent.getIntExtra("type",0)
    }
    /**
     * Request code passed to GETParams; handlerRespSuccess compares reqcode against this and
     * GetBroadover to tell which response arrived.
     */
    private val BroadClassTable = 1231568

    private val GetBroadover = 195248154
    /**
     * Page counter for the paged mode: it starts at 1 and each load more raises it before the
     * request, so the second page asks for currentPage 2 with pageSize 9.
     */
    private var currentPage = 1
    private var pageSize = 9

    override fun onCreate(savedInstanceState: Bundle?) {

        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the last
        // step of this method.
        NBSTraceEngine.startTracing(this.javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.broad_past_more)


        init_recycle()
        onclick_title()
        // Classroom mode disables both refresh and load more because the chapter list comes back
        // whole; paged mode disables only refresh and asks for page 1 at once.
        when(Type){
            0 ->{
                GetBroadClassTable()
                SmartRefresh.setEnableLoadMore(false)
                SmartRefresh.setEnableRefresh(false)
            }
            1 ->{
                SmartRefresh.setEnableRefresh(false)
                getBroadCastList()
            }
        }

        // Registered in both modes, but only fires where load more is still enabled, which is the
        // paged mode.
        SmartRefresh.setOnLoadMoreListener {
            currentPage += 1
            getBroadCastList()
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private fun getBroadCastList() {

        val params = hashMapOf<String,String>()
        params["currentPage"] = currentPage.toString()
        params ["pageSize"]= pageSize.toString()
        // The student id is read from stored data with an empty default and appended to the path;
        // paging goes in the query params.
        val studentIdeaId: String = Tool_Data.getInstance().get(this, "studentIdeaId", "")
        GETParams(this, GetBroadover, "https://api.school-demo.example/v3/api/kc/direct-broadcast/over/"+studentIdeaId, GetBroadover, params, false)
    }

    private fun GetBroadClassTable() {

        val params = hashMapOf<String,String>()
        params ["type"]= "live"
        params ["children"] =  "true"
        // Asks for live-type lectures, with children, under the classroom id.
        GETParams(this, BroadClassTable, "https://api.school-demo.example/v3/api/kc/classroom/chapter/"+id, BroadClassTable, params, false)
    }

    /**
     * Both responses carry their payload as a string under "object": for the classroom it is an
     * array of chapters, for the paged list an object with records. finishLoadMore stops the
     * footer only after the page has been parsed.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == BroadClassTable){
            val list = JSONObject(response).getString("object")
            add_data(list)
        }else if (reqcode == GetBroadover){
            val string = JSONObject(response).getString("object")
            FormatBroadover(string)
            SmartRefresh.finishLoadMore()

        }
    }

    private fun onclick_title() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = TopName

        // Only the yuyue child reacts; types 2 and 3 both go to SeeLast, and any other type is
        // ignored.
        mAdapter.setOnChildClickListener { child: View, i: Int ->
            FastOnclick(rv_recycle)
           if (child.id == R.id.yuyue){


               val get_type = ((mAdapter.data[i]) as Push_Bean).type
               when(get_type){
                   2 ->{
                       SeeLast(i)

                   }
                   3 ->{
                       SeeLast(i)

                   }
               }
           }

        }
    }

    /**
     * Turns one page of records into type 2 items. Each item goes into dataLastBroad, which keeps
     * earlier pages, and setNewData gets the whole list after every record, so after page 2 the
     * adapter shows pages 1 and 2.
     */
    private fun FormatBroadover(list_data:String) {
        Log.d("FormatBroadover",list_data)
        val object_data = JSONObject(list_data)
        val records = object_data.getString("records")
        val jsonArray = JSONArray(records)

        for (i in  0 until jsonArray.length()){
            val jsonObject = jsonArray.getJSONObject(i)

            val bitem = Push_Bean()

            // opt returns null only when the key is missing; a JSON null still passes and is
            // stored as the text "null", which SeeLast also rejects.
            if (jsonObject.opt("videoId") != null){
                val videoId = jsonObject.getString("videoId")
                bitem.videoId = videoId
            }

            bitem.viewType = mAdapter.typebroad_push
            bitem.type = 2

            val string = jsonObject.getString("id")
            bitem.id = string


            // The url of the entry whose default flag is true is used; if several are true the
            // last one wins, and if none is, the url stays empty.
            val arrayJson = JSONArray(jsonObject.getString("broadUrlJson"))
            var protal = ""
            for (i in 0 until arrayJson.length()){
                val jsonObject = arrayJson.getJSONObject(i)
                val default = jsonObject.getBoolean("default")
                if (default){
                    protal = jsonObject.getString("url")
                }
            }
            bitem.pushUrl = protal

            bitem.title  = jsonObject.getString("title")
            bitem.chatRoomName = jsonObject.getString("chatRoomName")
            bitem.yuyue_number = jsonObject.getString("subscribeNumber") + " 人已预约"

            // TimeUtil output is split on &. With start parts A and B and end parts C and D, the
            // label becomes "A B - D"; the end's first part is not shown.
            val exStartTime = jsonObject.getString("expectStartTime")
            val startTime = BroadTimeTool.TimeUtil(exStartTime)
            val exEndTime = jsonObject.getString("expectEndTime")
            val endTime = BroadTimeTool.TimeUtil(exEndTime)
            val exTime_Start = startTime!!.split("&".toRegex())
            val exTime_End = endTime!!.split("&".toRegex())
            bitem.time  = exTime_Start[0] + " "+exTime_Start[1]+ " - "+exTime_End[1]

            val string1 = jsonObject.getString("teacherId")
            bitem.teacherid = string1

            val teacher = JSONObject(jsonObject.getString("teacher"))
            bitem.teach_name = teacher.getString("nickname")

            val headerUrl = teacher.getString("headerUrl")
            // A header url that HeaderToP.judgeHeader accepts is used as it is; any other is
            // prefixed with Url.IMG_HOST.
            val headerImg = if (HeaderToP.judgeHeader(headerUrl)) teacher.getString("headerUrl") else Url.IMG_HOST+teacher.getString("headerUrl")
            bitem.teach_head_img = headerImg


            dataLastBroad.add(bitem)
            mAdapter.setNewData(dataLastBroad)


        }
    }

    /**
     * A type 2 item with no video (null, empty or the text "null") shows a toast that the video is
     * still being edited, and nothing opens. Otherwise the item is posted sticky, so
     * BroadChatRoomActivity can read it after it starts, and this activity's id extra is passed
     * along.
     */
    private fun SeeLast(i: Int) {
        val videoId = (mAdapter.data[i] as Push_Bean).videoId
        if (videoId.isNullOrEmpty() || videoId == "null" ){
            if ((mAdapter.data[i] as Push_Bean).type == 2){
                ToastTool.show("视频正在剪辑中哦")

                return
            }
        }
        EventBus.getDefault().postSticky((mAdapter.data[i]))
      BroadChatRoomActivity.start(this,id,"")

    }

    /**
     * Walks the chapter array; each chapter's lectures field is itself a JSON array held as a
     * string.
     */
    private fun add_data(list: String) {

        Log.d("sasdasdasdasdas",list)
        val jsonArrays = JSONArray(list)

        //遍历每个章节下的直播课
        for (i in 0 until jsonArrays.length()){
            val json = JSONArray(jsonArrays.getJSONObject(i).getString("lectures"))
            for (j in 0 until json.length()){
                val jsonObject = json.getJSONObject(j)
                val item = Push_Bean()
                item.id = jsonObject.getString("id")
                item.subjectId = jsonObject.getString("subjectsId")
                // entityId and teacherId are copied only when present; a lecture without an
                // entityId gets no detail request and never reaches the list.
                if (jsonObject.opt("entityId") != null){
                    item.entityId = jsonObject.getString("entityId")
                }
                if (jsonObject.opt("teacherId") != null){
                    item.teacherid = jsonObject.getString("teacherId")
                }
                if (item.entityId.isNotEmpty()){
                    // isLast is true only for the final lecture of the final chapter. It tells
                    // GetBookNum to refresh the list once more.
                    pendingDetails += 1
                    GetBroadDetailInfo(item, "https://api.school-demo.example/v3/api/kc/direct-broadcast/detail/"+ item.entityId,i == jsonArrays.length()-1 &&j == json.length() -1)
                }
            }

        }

    }

    /**
     * Holds the items the adapter shows: the paged mode appends every page here, while the
     * classroom mode adds only lectures whose status is over.
     */
    var dataLastBroad = arrayListOf<Push_Bean>()
    /**
     * Number of detail requests still outstanding; add_data raises it before sending each request
     * and DetailDone lowers it.
     */
    private var pendingDetails = 0

    /**
     * Called from both the success and the error path, so a failed lecture still counts down. At
     * zero the adapter is cleared and refilled with dataLastBroad. If no lecture had an entityId,
     * the counter never moves and the list stays empty.
     */
    private fun DetailDone() {
        pendingDetails -= 1
        if (pendingDetails == 0){
            mAdapter.clear()
            AddAdapter()
        }
    }
    /**
     * Copies id, url, title, teacher, chat room and time from the detail into the item passed in,
     * then starts the teacher and booking-count requests for that item.
     */
    private fun GetBroadDetailInfo(bitem: Push_Bean, url: String, isLast :Boolean) {

        OkGo.get<String>(url)
                .headers("Cookie",Tool_Data.getInstance().get(this,"cookie",""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        val string = JSONObject(response?.body()).getString("object")

                        val obj = JSONObject(string)
                        Log.d("--------------------",string)
                        bitem.id = obj.getString("id")
                        val jsonArray = JSONArray(obj.getString("broadUrlJson"))
                        var protal = ""
                        for (i in 0 until jsonArray.length()){
                            val jsonObject = jsonArray.getJSONObject(i)
                            val default = jsonObject.getBoolean("default")
                            if (default){
                                protal = jsonObject.getString("url")
                            }
                        }
                        bitem.pushUrl = protal
                        bitem.title  = obj.getString("title")
                        bitem.teacherid = obj.getString("teacherId")
                        bitem.chatRoomName = obj.getString("chatRoomName")
                        // optLong gives 0 when chatRoomId is missing or is not a number.
                        bitem.chatRoomId = obj.optLong("chatRoomId")
                        val exStartTime = obj.getString("expectStartTime")
                        val startTime: String? = BroadTimeTool.TimeUtil(exStartTime )
                        val exEndTime = obj.getString("expectEndTime")
                        val endTime: String? = BroadTimeTool.TimeUtil(exEndTime )
                        val exTime_Start = startTime!!.split("&".toRegex())
                        val exTime_End = endTime!!.split("&".toRegex())
                        bitem.time  = exTime_Start[0] + " "+exTime_Start[1]+ " - "+exTime_End[1]
                        //老师名称
                        GetTeacherName(bitem.teacherid,bitem)
                        //预约人数
                        GetBookNum(bitem.id,bitem,isLast)

                        // Only status over adds the item to dataLastBroad; items with any other
                        // status still call DetailDone but are dropped. videoId uses optString, so
                        // a missing key gives an empty string.
                        when(obj.getString("status")){

                            "over" ->{
                                bitem.type = 2
                                bitem.viewType = mAdapter.typebroad_push
                                bitem.videoId = obj.optString("videoId")
                                dataLastBroad.add(bitem)
                            }
                        }

                        // Callbacks for different lectures may finish in any order, so the list is
                        // pushed once every launched detail request has returned.
                        DetailDone()
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        ToastTool.show(response.toString())
                        DetailDone()
                    }
                })
    }

    /**
     * LoadMore receives the whole dataLastBroad; both callers clear the adapter before calling
     * this.
     */
    private fun AddAdapter() {
        mAdapter.LoadMore(dataLastBroad)
    }

    /**
     * Fills the teacher name and avatar, and separately asks whether the user has subscribed to
     * the live by the item's id. The two requests are independent and either may finish first;
     * each calls notifyDataSetChanged because the item may already be in the adapter.
     */
    private fun GetTeacherName(teacherId: String, item: Push_Bean) {

        OkGo.get<String>("https://api.school-demo.example/v3/api/teacher/info/"+teacherId)
                .headers("Cookie",Tool_Data.getInstance().get(this,"cookie",""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback() {

                    override fun onSuccess(response: Response<String>?) {
                        val string = JSONObject(response?.body()).getString("object")
                        val obj = JSONObject(string)
                        Log.d("teacher",string)
                        item.teach_name = obj.getString("nickname")
                        val headerUrl = obj.getString("headerUrl")
                        val headerImg = if (HeaderToP.judgeHeader(headerUrl)) obj.getString("headerUrl") else Url.IMG_HOST+obj.getString("headerUrl")
                        item.teach_head_img = headerImg
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        ToastTool.show(response!!.body().toString())
                    }
                })


        val params = JSONObject()
        params.put("liveId",item.id)
        OkGo.post<String>("https://api.school-demo.example/v3/api/cu/log/user-have-subscribe-live")
                .upJson(params)
                .headers("Cookie",Tool_Data.getInstance().get(this,"cookie",""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object :StringCallback(){
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            // A body that is not JSON, or that lacks a boolean object field,
                            // leaves isSubscribe false.
                            item.isSubscribe = JSONObject(response!!.body()).getBoolean("object")
                        } catch (e: Exception) {
                            item.isSubscribe = false
                        }
                        mAdapter.notifyDataSetChanged()

                    }
                })
    }

    /**
     * Builds the booking label from the returned count, so a count of 12 becomes "12 人已预约".
     */
    private fun GetBookNum(s: String,item: Push_Bean,isLast: Boolean) {

        OkGo.get<String>("https://api.school-demo.example/v3/api/kc/direct-broadcast/subscribe/count/"+s)
                .headers("Cookie",Tool_Data.getInstance().get(this,"cookie",""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback() {

                    override fun onSuccess(response: Response<String>?) {
                        val string = JSONObject(response?.body()).getString("object")
                        item.yuyue_number = "$string 人已预约"
                        mAdapter.notifyDataSetChanged()
                        if (isLast){
                            mAdapter.clear()
                            AddAdapter()
                        }
                    }
                })
    }

    /**
     * Attaches the vertical layout and the lazily created adapter; onCreate calls this before any
     * request, so responses always have an adapter to fill.
     */
    private fun init_recycle() {

        rv_recycle.layoutManager = LinearLayoutManager(this)
        rv_recycle.adapter = mAdapter

    }


}
