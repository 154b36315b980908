/*
 * Shows three lists of live broadcasts in one fragment: upcoming, live now and past. initialize()
 * wires up three RecyclerViews and listeners, then sends one list request per request code.
 * handlerRespSuccess routes each response by that code to a parser, which builds Push_Bean rows
 * into its own list and hands it to its adapter. For upcoming rows, a separate call per row
 * fetches whether the user has booked it. Booking goes out as a POST with the BookBroad code and
 * finishes in YuyueBroad once that code comes back, with yuyuepos carrying the clicked row between
 * the two steps.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.util.Log
import android.view.View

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
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

import java.util.HashMap

import kotlinx.android.synthetic.main.push_home_item_two.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class Item_two : BaseFragment() {

    private var GetBroadingGet = false
    private var GetBroadoverGet = false
    private var GetBroadwillGet = false
    /**
     * Row index in willAdapter of the last booking click. It is read back when the BookBroad
     * response arrives.
     */
    private var yuyuepos = 0
    /**
     * The adapters are created lazily on first access, which happens in init_recycle. Because of
     * context!!, the fragment must be attached to a context by then.
     */
    private val willAdapter:Push_item_two_Adapter by lazy {
        Push_item_two_Adapter(context!!, mutableListOf())
    }
    private val broadingAdapter:Push_item_two_Adapter by lazy {
        Push_item_two_Adapter(context!!, mutableListOf())
    }
    private val broadlastAdapter:Push_item_two_Adapter by lazy {
        Push_item_two_Adapter(context!!, mutableListOf())
    }
    /**
     * Nothing shown here changes these two values, so each list asks for page 1 with up to 5
     * records.
     */
    private  var currentPage:Int = 1
    private var pageSize:Int = 5
    /**
     * Request codes. They are passed with each request and compared again in handlerRespSuccess to
     * tell the responses apart.
     */
    private val GetBroading:Int = 111548624
    private val GetBroadover:Int = 195248154
    private val GetBroadwill:Int = 15486246
    private val BookBroad:Int = 1564812
    /**
     * One backing list per section. initialize() clears them so running it again does not
     * duplicate rows.
     */
    var dataBroadNow:ArrayList<Push_Bean> = ArrayList<Push_Bean>()
    var dataLastBroad:ArrayList<Push_Bean> = ArrayList<Push_Bean>()
    var dataWillBroad:ArrayList<Push_Bean> = ArrayList<Push_Bean>()

    override fun initLayout(): Int {
        return R.layout.push_home_item_two
    }




    /**
     * The adapters must be attached and the listeners set before the requests go out. Each parser
     * writes only to its own list and adapter.
     */
    override fun initialize() {
        dataWillBroad.clear()
        dataBroadNow.clear()
        dataLastBroad.clear()
        init_recycle()
        recycleonclick()
        getBroadCastList(GetBroadwill)
        getBroadCastList(GetBroading)
        getBroadCastList(GetBroadover)
    }
    /**
     * Maps the request code to a path segment: GetBroadover → "over", GetBroadwill → "noReady",
     * GetBroading → "living". The stored "studentIdeaId" value is appended as the last segment.
     * The same code is passed twice to GETParams alongside the paging params.
     */
    private fun getBroadCastList(stata:Int){
        val param:MutableMap<String,String> = HashMap<String,String>()
        param.put("currentPage",currentPage.toString())
        param.put("pageSize",pageSize.toString())
        val s = Tool_Data.getInstance().get(getContext()!!, "studentIdeaId", "")
        var str:String = ""
        if(stata == GetBroadover){
            str = "over"

        }else if(stata == GetBroadwill){
            str = "noReady"

        }else if(stata == GetBroading){
            str = "living"

        }
        GETParams(
            context!!,
            stata,
            "https://api.school-app.example/v3/api/kc/direct-broadcast/" + str +"/" + s,
            stata,
            param,
            false
        )

    }

    /**
     * Dispatches on reqcode. Each list response has an "object" field whose JSON text is handed to
     * the matching parser. A BookBroad success does not read the body; it completes the booking
     * for the row saved in yuyuepos.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if(reqcode == GetBroadover){
            val obj = JSONObject(response)
            val objs = obj.getString("object")
            FormatBroadover(objs)
        }else if(reqcode == GetBroadwill){
            val obj = JSONObject(response)
            val objs = obj.getString("object")
            FormatBroadwill(objs)
        }else if(reqcode == GetBroading){
            val obj = JSONObject(response)
            val objs = obj.getString("object")
            FormatBroading(objs)
        }else if(reqcode == BookBroad){
            YuyueBroad(yuyuepos, true, willAdapter)
        }

    }


    /**
     * Builds the past-broadcast rows from object.records. With an empty array the range 0..-1 runs
     * no iterations, so no title row is added and setNewData is not called; only hideshow runs.
     */
    private fun FormatBroadover(str:String){
        Log.d("FormatBroadover",str)
        val obj = JSONObject(str)
        val liveList = obj.getString("records")
        val jsons = JSONArray(liveList)
        var post:Int = 0
        for (i in post.rangeTo(jsons.length()-1)){
            val json = jsons.getJSONObject(i)
            val bean = Push_Bean()
            // opt returns null only when the key is absent. A JSON null is a non-null sentinel, so
            // getString then yields the text "null", which SeeLast checks for.
            if(json.opt("videoId") != null)
            bean.videoId = json.getString("videoId")
            bean.viewType = broadlastAdapter.typebroad_push
            bean.type = 2
            bean.id = json.getString("id")
            // Scans every stream entry. The last one whose "default" is true supplies pushUrl, and
            // if none is marked, pushUrl stays empty.
            val vedio = JSONArray(json.getString("broadUrlJson"))

            var str:String = ""
            for ( i in 0.rangeTo(vedio.length()-1)){
                val djsons = vedio.getJSONObject(i)
                if(djsons.getBoolean("default")){
                    str = djsons.getString("url")
                }
            }
            bean.pushUrl = str
            bean.title = json.getString("title")
            bean.chatRoomName = json.getString("chatRoomName")
            bean.yuyue_number = json.getString("subscribeNumber") + " 人已预约"
            val starts = json.getString("expectStartTime")
            val str_start = BroadTimeTool.TimeUtil(starts)
            val ends = json.getString("expectEndTime")
            val str_end = BroadTimeTool.TimeUtil(ends)
            // Splits each converted time on "&". The label uses the start's first and second parts
            // and the end's second part; for example, parts [A, B] and [C, D] give "A B - D".
            val s = str_start.split("&")
            val e = str_end.split("&")
            bean.time = "${s.get(0)} ${s.get(1)} - ${e.get(1)}"
            bean.teacherid = json.getString("teacherId")
            val teacher = JSONObject(json.getString("teacher"))
            bean.teach_name = teacher.getString("nickname")
            // If judgeHeader returns true, headerUrl is used as is; otherwise it is prefixed with
            // Url.IMG_HOST.
            val teacher_head = if(HeaderToP.judgeHeader(teacher.getString("headerUrl"))){
                teacher.getString("headerUrl")
            }else{
                Url.IMG_HOST + teacher.getString("headerUrl")
            }
            bean.teach_head_img = teacher_head
            dataLastBroad.add(bean)
            // On the last record, a title row is inserted at index 0 and the list is handed over.
            // For example, 3 records give 4 rows, with the title first.
            if(i == jsons.length()-1){
                val bean = Push_Bean()
                bean.title_viewtype = 2
                bean.viewType = broadingAdapter.typetitle
                bean.title_name = "往期直播"
                bean.title_name_right = "更多"

                dataLastBroad.add(0,bean)
                broadlastAdapter.setNewData(dataLastBroad)
            }



        }
        hideshow()
    }


    /**
     * Same parsing as FormatBroadover but for upcoming broadcasts (type 1). It also starts a
     * booking-status query for every row.
     */
    private fun FormatBroadwill(str:String){
        Log.d("FormatBroadwill",str)
        val obj = JSONObject(str)
        val liveList = obj.getString("records")
        val jsons = JSONArray(liveList)
        var post:Int = 0
        for (i in post.rangeTo(jsons.length()-1)){
            val json = jsons.getJSONObject(i)
            val bean = Push_Bean()
            if(json.opt("videoId") != null)
            bean.videoId = json.getString("videoId")
            bean.viewType = willAdapter.typebroad_push
            bean.type = 1
            bean.id = json.getString("id")

            val vedio = JSONArray(json.getString("broadUrlJson"))
            var str:String = ""
            for ( i in 0.rangeTo(vedio.length()-1)){
                val djsons = vedio.getJSONObject(i)
                if(djsons.getBoolean("default")){
                    str = djsons.getString("url")
                }
            }
            bean.pushUrl = str
            bean.title = json.getString("title")
            bean.chatRoomName = json.getString("chatRoomName")
            bean.yuyue_number = json.getString("subscribeNumber") + " 人已预约"
            val starts = json.getString("expectStartTime")
            val str_start = BroadTimeTool.TimeUtil(starts)
            val ends = json.getString("expectEndTime")
            val str_end = BroadTimeTool.TimeUtil(ends)
            Log.d("aaaaaxx",str_start)
            Log.d("aaaaaxax",str_end)
            val s = str_start.split("&")
            val e = str_end.split("&")
            // If the start or end has fewer than two parts, indexing throws. The catch then builds
            // the label from e[0], s[0] and e[1] instead.
            try {
                bean.time = "${s.get(0)}  ${s.get(1)} - ${e.get(1)}"
            }catch (ex:Exception){
                bean.time = "${e[0]}  ${s.get(0)} - ${e.get(1)}"
            }
            bean.teacherid = json.getString("teacherId")
            val teacher = JSONObject(json.getString("teacher"))
            bean.teach_name = teacher.getString("nickname")
            val teacher_head = if(HeaderToP.judgeHeader(teacher.getString("headerUrl"))){
                teacher.getString("headerUrl")
            }else{
                Url.IMG_HOST + teacher.getString("headerUrl")
            }
            bean.teach_head_img = teacher_head
            // Asynchronous: the bean is added right away, and its isSubscribe is set later by the
            // callback.
            Issubscribe(bean)
            dataWillBroad.add(bean)
            if(i == jsons.length()-1){
                val bean = Push_Bean()
                bean.title_viewtype = 2
                bean.viewType = willAdapter.typetitle
                bean.title_name = "即将开始"
                bean.title_name_right = ""

                dataWillBroad.add(0,bean)
                willAdapter.setNewData(dataWillBroad)
            }



        }
        hideshow()
    }


    /**
     * Parses live broadcasts (type 3). Besides the common fields, it fills chatRoomId, the viewer
     * count, elapsed minutes and a cover image.
     */
    private fun FormatBroading(str:String){
        Log.d("FormatBroading",str)
        val obj = JSONObject(str)
        val liveList = obj.getString("records")
        val jsons = JSONArray(liveList)
        var post:Int = 0
        for (i in post.rangeTo(jsons.length()-1)){
            val json = jsons.getJSONObject(i)
            val bean = Push_Bean()
            if(json.opt("videoId") != null)
                bean.videoId = json.getString("videoId")
            bean.viewType = broadingAdapter.typebroad_now
            bean.type = 3
            bean.id = json.getString("id")
            val vedio = JSONArray(json.getString("broadUrlJson"))
            var str:String = ""
            for ( i in 0.rangeTo(vedio.length()-1)){
                val djsons = vedio.getJSONObject(i)
                if(djsons.getBoolean("default")){
                    str = djsons.getString("url")
                }
            }
            bean.pushUrl = str
            bean.title = json.getString("title")
            bean.chatRoomName = json.getString("chatRoomName")
            // chatRoomId is set only when the key exists; optLong supplies the value.
            if(json.opt("chatRoomId") != null)
            bean.chatRoomId = json.optLong("chatRoomId")
            bean.yuyue_number = json.getString("subscribeNumber") + " 人已预约"
            val starts = json.getString("expectStartTime")
            val str_start = BroadTimeTool.TimeUtil(starts)
            val ends = json.getString("expectEndTime")
            val str_end = BroadTimeTool.TimeUtil(ends)
            val s = str_start.split("&")
            val e = str_end.split("&")
            // A malformed time is swallowed here, leaving bean.time unset.
            try {
                bean.time = "${s[0]} ${s[1]} - ${e[1]}"
            }catch (Ex:Exception){}
            bean.teacherid = json.getString("teacherId")
            val teacher = JSONObject(json.getString("teacher"))
            bean.teach_name = teacher.getString("nickname")
            val teacher_head = if(HeaderToP.judgeHeader(teacher.getString("headerUrl"))){
                teacher.getString("headerUrl")
            }else{
                Url.IMG_HOST + teacher.getString("headerUrl")
            }
            bean.teach_head_img = teacher_head
            bean.people_see_now = json.getString("lookNumber")
            // Elapsed time comes from Time.Times applied to the expected start, wrapped in text
            // before and after.
            bean.zhibo_time_aready = "已进行" + Time.Times(json.getString("expectStartTime")) + "分钟"
            val img_zhibo = if(HeaderToP.judgeHeader(json.getString("videoImg"))){
                json.getString("videoImg")
            }else{
                Url.IMG_HOST + json.getString("videoImg")
            }
            bean.zhibo_img = img_zhibo
            dataBroadNow.add(bean)
            // Unlike the other sections, the title row uses title_viewtype 1 and shows the last
            // record's title. With 2 records, the title comes from record index 1.
            if(i == jsons.length()-1){
                val titleBean = Push_Bean()
                titleBean.title_viewtype = 1
                titleBean.viewType = broadingAdapter.typetitle
                titleBean.title_name = bean.title
                dataBroadNow.add(0,titleBean)
                broadingAdapter.setNewData(dataBroadNow)
            }
        }
        hideshow()
    }

    /**
     * Posts {"liveId": id} with the stored cookie and token. The boolean in the reply's "object"
     * field becomes isSubscribe, and any parse failure sets it to false. Only onSuccess is
     * overridden, so a failed request leaves the flag untouched.
     */
    private fun Issubscribe(item:Push_Bean){
        val params = JSONObject()
        params.put("liveId",item.id)
        OkGo.post<String>("https://api.school-app.example/v3/api/cu/log/user-have-subscribe-live")
            .upJson(params)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    try {
                        val obj = JSONObject(response.body())
                        item.isSubscribe = obj.getBoolean("object")
                    } catch (e: Exception) {
                        item.isSubscribe = false
                    }
                    // Redraws the whole upcoming list after each reply, since the bean is changed
                    // in place.
                    willAdapter.notifyDataSetChanged()
                }
            })

    }


    /**
     * Opens the chat-room screen for a row. Past rows (type 2) without a usable videoId (null,
     * empty or "null") show a toast and stop. Live rows skip this check.
     */
    private fun SeeLast(position:Int, mAdapter:Push_item_two_Adapter){
        val item = mAdapter.data.get(position) as Push_Bean
        if ((item.videoId == null || item.videoId!!.length == 0 || item.videoId == "null") && item.type == 2) {
            ToastTool.show("视频正在剪辑中哦")
            return
        }
        // Posting as a sticky event keeps the item stored in EventBus, so the activity started
        // next can read it even though it registers afterwards.
        EventBus.getDefault().postSticky(mAdapter.data.get(position))
        BroadChatRoomActivity.startfree(context!!)
    }

    private fun recycleonclick(){

        // Tapping anywhere on a live row opens it.
        broadingAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                SeeLast(position, broadingAdapter)
            }
        })

        broadlastAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            override fun click(item: View?, position:Int) {
                when (item!!.id) {
                    // "More" opens the full past list only when the tapped row is the title row.
                    R.id.push_more -> {
                        val itemx = broadlastAdapter.data.get(position) as Push_Bean
                        if(itemx.viewType == broadlastAdapter.typetitle)
                        Broad_past_more.start(context!!,"往期直播")
                    }
                    // On past rows this button opens playback; the type check excludes the title
                    // row.
                    R.id.yuyue -> {
                        val item = broadlastAdapter.data.get(position) as Push_Bean
                        if(item.type == 2)
                        SeeLast(position, broadlastAdapter)
                    }
                }
            }
        })

        willAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            override fun click(item: View?, position: Int) {
                when(item!!.id){
                    R.id.yuyue ->{
                        val item = willAdapter.data.get(position) as Push_Bean
                        // The request is sent before yuyuepos is set, and the BookBroad response
                        // handler reads yuyuepos.
                        if(item.type == 1){
                            YuyueBroad(position,false, willAdapter)
                            yuyuepos = position
                        }
                    }
                }
            }
        })


    }

    /**
     * z=false starts a booking; z=true completes it after the BookBroad response. Rows already
     * booked get a toast and no request.
     */
    private fun YuyueBroad(position: Int, z: Boolean, mAdapter:Push_item_two_Adapter){
        val item = mAdapter.data.get(position) as Push_Bean
        if(!z){
            val params = JSONObject()
            params.put("directId",item.id)
            if(!item.isSubscribe){
                params.put("type",true)
                POST(context!!,BookBroad,"https://api.school-app.example/v3/api/cu/log/member-subscribe-log",params,BookBroad,true)
            }else{
                ToastTool.show("已成功预约")
            }
        }else{
            ToastTool.show("预约成功")
            item.isSubscribe = !item.isSubscribe
            mAdapter.notifyDataSetChanged()
        }

    }

    private fun init_recycle(){
        willstart.setLayoutManager(LinearLayoutManager(context!!))
        willstart.setAdapter(willAdapter)
        broading.setLayoutManager(LinearLayoutManager(context!!))
        broading.setAdapter(broadingAdapter)
        lastbroad.layoutManager = LinearLayoutManager(context!!)
        lastbroad.adapter = broadlastAdapter
    }

    /**
     * Shows the empty-state view only when all three adapters hold no rows. Every parser calls
     * this, so the state reflects whichever lists have loaded so far.
     */
    private fun hideshow(){
        if(broadingAdapter.data.size == 0 && willAdapter.data.size == 0 && broadlastAdapter.data.size == 0)
            NoBroadCast.visibility = View.VISIBLE
        else
            NoBroadCast.visibility = View.GONE
    }








}
