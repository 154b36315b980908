/*
 * Shows a fragment's list in one of two modes, chosen by whether a SourceId was given. With a
 * SourceId, it requests a chapter tree and flattens it into parent rows, which are shown
 * collapsed, and child rows, which are kept in allData. Tapping a parent row inserts or removes
 * its children, and chained async requests fill in each child's broadcast detail, teacher name and
 * booking count. Without a SourceId, it posts a recommendation request keyed by the host
 * activity's Push_Bean id and builds one Child_Bean per recommended package. Per-lecture and
 * per-course requests then fill those beans in place after they are shown, each callback writing
 * into the shared bean and calling notifyDataSetChanged.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.CurrencyView.Bean.BroadCastPushBean
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.BroadTimeTool
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_details
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ClassChapterBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * SourceId is kept in the arguments, so a fragment that the system rebuilds with no arguments
 * still has it.
 */
class TableClassFragment() : BaseFragment() {

    /**
     * Stores the id in the arguments instead of a field. The no-argument constructor leaves the
     * arguments unset, and that selects the recommendation mode.
     */
    constructor(SourceId :String) : this() {
        arguments = Bundle().apply { putString("SourceId", SourceId) }
    }

    /**
     * Read once on first use. A missing arguments bundle or key yields the empty string, which
     * initialize treats as the recommendation mode.
     */
    private val SourceId by lazy { arguments?.getString("SourceId") ?: "" }

    /**
     * Both adapters are created lazily with context!!, so they must first be touched while the
     * fragment is attached. initialize and onclick do this.
     */
    private val mAdapter by lazy{ B_child_Adapter(context!!, ArrayList<broad_item_Bean>())}
    private val PushAdapter by lazy{ Discover_activity_Adapter(context!!, ArrayList<Child_Bean>())}
    /**
     * Every child row of every chapter, in chapter order. Only add_recycle appends to it, and the
     * expand branch in onclick copies rows out of it into the adapter's visible list.
     */
    private val allData by lazy{ ArrayList<broad_item_Bean>()}

    /**
     * 直播列表id
     */
    private val BroadClassTable = 1000101
    /**
     * Each code is used both as the request tag and as the reqcode that handlerRespSuccess
     * switches on.
     */
    private val PUSH_CLASS = 102320

    override fun initLayout(): Int {

        return R.layout.broad_table
    }

    /**
     * In both modes the request is only started here, and its reply arrives later through
     * handlerRespSuccess. Starting it before the adapter is attached is therefore harmless.
     */
    override fun initialize() {
        if(SourceId.isNotEmpty()){
            GetBroadClassTable()
            // The empty-state view is hidden only in the chapter mode.
            val NoData=requireView().findViewById<LinearLayout>(R.id.NoData)
            NoData.visibility=View.GONE
            InitRecycle()
        }else{
            //请求推荐课程
            requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycleview).adapter = PushAdapter

            val DO = JSONObject()
            val DO_array_item = JSONArray()
            DO.put("ownerType","directBroadcast")
            // The cast throws ClassCastException if this fragment is hosted by any other activity,
            // so the recommendation mode needs BroadChatRoomActivity as its host.
            DO.put("id",(activity as BroadChatRoomActivity).Push_Bean.id)
            DO_array_item.put(DO)

            val POST_JO = JSONObject()
            POST_JO.put("recommendType","coursePackage")
            POST_JO.put("pageNum","1")
            // Page 1 with a page size of 999 fetches up to 999 recommendations in a single
            // request.
            POST_JO.put("pageSize","999")
            POST_JO.put("dos",DO_array_item)
            POST(context,PUSH_CLASS,"https://api.school.example/v3/api/recommend/common-select",POST_JO,PUSH_CLASS,true)
        }
        // Listeners for both adapters are registered whatever the mode, even though only one
        // adapter is attached to the list.
        onclick()
    }



    private fun onclick(){
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                val item = mAdapter.getItem(position) as broad_item_Bean

                // Only parent rows react to taps, and zhankai records whether that parent is
                // currently expanded.
                if(item.viewType == mAdapter.father_view){
                    if(!item.zhankai){
                        item.zhankai  = true
                        // Children are matched by the parent's item_id and each is inserted at
                        // position+1. Walking backwards keeps their original order: for children
                        // c1, c2, c3 under a parent at 4, c3 goes to 5, then c2 to 5, then c1 to
                        // 5, which leaves c1, c2, c3 at 5, 6, 7.
                        for(i in allData.size-1 downTo 0){
                            if(allData[i].viewType == item.viewType){
                                break
                            }
                            if(allData[i].item_id == item.item_id){
                                mAdapter.data.add(position+1,allData[i])
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }else{
                        item.zhankai  = false
                        // Removing from the end down to position means each removal shifts only
                        // indices already visited. The parent row shares the same item_id and is
                        // kept by the i!=position check.
                        for(i in mAdapter.itemCount-1 downTo position){
                            val item_child = mAdapter.getItem(i) as broad_item_Bean
                            if(!TextUtils.isEmpty(item_child.item_id)){
                                if(item_child.item_id == item.item_id && i!=position){
                                    mAdapter.data.removeAt(i)
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }


            }
        },false)


        PushAdapter.setOnItemClickListener(object  : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                // The sticky post keeps the bean on the bus, so the details screen just started
                // can still receive it after it subscribes, even though the post comes after the
                // start.
                Class_details.startPush(context!!,0,false)
                val bean = PushAdapter.data[position] as Child_Bean
                EventBus.getDefault().postSticky(bean)
            }

        })

        PushAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
            override fun click(view: View, position: Int) {
                //三张图片的点击
                when (view.id) {
                    // The index passed to startPush is 0, 1 or 2, matching which of the three
                    // images was tapped.
                    R.id.home_push_item_one_img_one -> {
                        Class_details.startPush(context!!,0,false)
                        val bean = PushAdapter.data[position] as Child_Bean
                        EventBus.getDefault().postSticky(bean)
                    }
                    R.id.home_push_item_one_img_two -> {
                        Class_details.startPush(context!!,1,false)
                        val bean = PushAdapter.data[position] as Child_Bean
                        EventBus.getDefault().postSticky(bean)
                    }
                    R.id.home_push_item_one_img_three ->{
                        Class_details.startPush(context!!,2,false)
                        val bean = PushAdapter.data[position] as Child_Bean
                        EventBus.getDefault().postSticky(bean)
                    }

                }

            }

        })
    }

    private fun InitRecycle(){
        requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleview).adapter = mAdapter
    }

    /**
     * 获取直播列表
     */
    private fun GetBroadClassTable(){
        val params = HashMap<String, String>()
        params["type"] = "live"
        params["children"] = "true"
        // Asks for live-type chapters with their children for this SourceId. The reply's object
        // field is what add_recycle parses.
        GETParams(context,BroadClassTable,"https://api.school.example/v3/api/kc/classroom/chapter/"+SourceId,BroadClassTable,params,true)
    }


    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)

        // Replies to the two base-class requests are told apart only by the request codes passed
        // when they were sent.
        when (reqcode) {

            BroadClassTable -> {
                val data = Gson().fromJson(response, ClassChapterBean::class.java)
                val json = JSONObject(response)
                // The chapter array is read as the string value of object and parsed again inside
                // add_recycle.
                add_recycle(json.getString("object"))
            }
            PUSH_CLASS -> {
                Log.e("bodyaaaaa",response)
                add_data_class(response)
            }

        }
    }

    /**
     * Builds one Child_Bean per recommended package, adds it to the adapter at once, and then
     * starts the requests that complete it.
     */
    private fun add_data_class(response:String){
        val mlist = ArrayList<Child_Bean>()
        val data = Gson().fromJson(response, BroadCastPushBean::class.java)
        // A missing object list or a missing required entity field throws through the !! operators
        // and ends the whole build, not just one entry.
        for(i in data.`object`!!.indices){

            val bean = data.`object`!![i]

            val mbean = Child_Bean()
            mbean.viewType = PushAdapter.Article_type_class
            mbean.id = bean.recommendEntity!!.id!!
            mbean.id_list = bean.recommendEntity!!.defaultCourseId!!
            mbean.sort = bean.recommendEntity!!.sort.toString()
            mbean.priceLow = bean.recommendEntity!!.priceLow.toString()
            mbean.priceUp = bean.recommendEntity!!.priceUp.toString()
            mbean.title_class = bean.recommendEntity!!.name!!


            // size is the last index, so an empty lecture list gives 0..-1 and the inner loop does
            // not run.
            val size = bean.recommendEntity!!.recommendedLecture!!.size - 1
            val jjb = bean.recommendEntity!!.recommendedLectureArray!!
            // The raw lecture JSON is parsed separately for courseId and chapterId and paired with
            // recommendedLecture by the same index j. An array shorter than the list makes
            // getJSONObject throw, and that lecture is skipped by the catch.
            val json_body = JSONArray(jjb)

            for(j in 0..size){
                // A failure on one lecture is logged and skipped. Its entity is read before any list
                // entry is added, so a lecture without one leaves the lists on mbean in line.
                try {
                    val cc = bean.recommendEntity!!.recommendedLecture!![j]
                    val json = json_body.getJSONObject(j)
                    val entity = cc.entity!!

                    mbean.courseId.add(json.getString("courseId"))
                    mbean.chapterId.add(json.getString("chapterId"))
                    mbean.lectureId.add(cc.id.toString())
                    mbean.vedioId.add(entity.videoId.toString())
                    mbean.vedioNameList.add(cc.name.toString())
                    mbean.IsFree.add(cc.isIsFree)
                    mbean.coverUrl.add(entity.coverUrl.toString())
                    // Zero placeholders reserve this lecture's slot so that the async replies in
                    // FormatVedioDetail can set(i, ...) in place. Set earlier than this, the
                    // replies would write to a missing index.
                    mbean.WatchTimes.add(0)
                    mbean.FreeWatchTime.add(0)
                    // The lecture's index in the lists, which a skipped lecture puts behind j.
                    val slot = mbean.WatchTimes.size - 1

                    // Passes slot, not j, so both async replies write into this lecture's own
                    // position in the lists.
                    FormatVedioDetail(mbean,"https://api.school.example/v3/api/kc/curriculum/"+cc.entityId,slot,cc.id.toString())


                    // Only the first three listed lectures fill the cover and duration fields shown
                    // by the three image slots. The first fills both img_zero and img_one, and later
                    // lectures are kept only in the lists.
                    when(slot) {
                        0 ->{
                            mbean.img_zero = cc.entity!!.coverUrl.toString()
                            mbean.img_one = cc.entity!!.coverUrl.toString()
                            // The duration is truncated to an Int before Foo.change formats it.
                            mbean.play_time_one = Foo.change(cc.entity!!.duration.toInt())

                        }
                        1 ->{
                            mbean.img_two = cc.entity!!.coverUrl.toString()
                            mbean.play_time_two = Foo.change(cc.entity!!.duration.toInt())
                        }
                        2 ->{
                            mbean.img_three = cc.entity!!.coverUrl.toString()
                            mbean.play_time_three = Foo.change(cc.entity!!.duration.toInt())
                        }

                    }
                }catch (e:Exception){
                    Log.e("item_one",e.toString())
                }

            }



            // One bean is added per outer iteration, so mlist[i] below is this same mbean.
            mlist.add(mbean)
            PushAdapter.addItem(mbean)

            // The detail request starts after the bean is already in the adapter, so its reply
            // updates a visible row.
            GetPushClassDetail(mlist[i])
        }
    }


    /**
     * 获取观看时长与免费观看时长
     */
    private fun FormatVedioDetail(item:Child_Bean,url:String,i:Int,lectureId:String){
        //储存观看视频时长
        try {
            OkGo.get<String>(url)
                    .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                    .headers("token",Tool_Data.getInstance().Get_Token(context))
                    .execute(object : com.lzy.okgo.callback.StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            val json = JSONObject(response!!.body())
                            val d = json.getString("object")
                            Log.d("a-a-aa-a",d)
                            val wo = JSONObject(d)
                            // opt gives null only for an absent key, and then 0 is stored. An
                            // explicit JSON null also ends up as 0, because optInt cannot read it
                            // as a number.
                            val b:Boolean = wo.opt("watchTime") != null
                            // set(i, ...) needs the placeholder already added by add_data_class.
                            // Without it the call would throw IndexOutOfBoundsException.
                            item.WatchTimes.set(i,if(b)wo.optInt("watchTime")else 0)
                        }

                    })
        }catch (e:Exception){

        }
        //储存免费观看时长
        try {
            OkGo.get<String>("https://api.school.example/v3/api/kc/lecture/detail/"+lectureId)
                    .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                    .headers("token",Tool_Data.getInstance().Get_Token(context))
                    .execute(object : com.lzy.okgo.callback.StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            val json = JSONObject(response?.body())
                            val d = json.getString("object")
                            Log.d("a-a--a",d)
                            val wo = JSONObject(d)
                            val b2:Boolean = wo.opt("freeSeconds") != null
                            // The free-watch seconds follow the same rule: an absent key stores 0,
                            // in place at the reserved index.
                            item.FreeWatchTime.set(i,if(b2)wo.optInt("freeSeconds")else 0)
                        }

                    })
        }catch (e:Exception){

        }
    }

    private fun GetPushClassDetail(childBean: Child_Bean){
        // With no connection nothing is requested, and the bean keeps only the fields built from
        // the recommendation list.
        if(NetworkUtils.isConnected()){
            OkGo.get<String>("https://api.school.example/v3/api/kc/course/detail/"+childBean.id_list)
                    .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                    .headers("token",Tool_Data.getInstance().Get_Token(context))
                    .execute(object : com.lzy.okgo.callback.StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            val json = JSONObject(response!!.body())
                            val m = json.getString("object")
                            add_data_class_detail(m!!,childBean)
                            PushAdapter.notifyDataSetChanged()
                        }

                    })
        }
    }

    /**
     * Fields are set in order, and the first missing key makes getString throw into the empty
     * catch. The fields before it stay set and the rest, including the icon, stay as they were.
     */
    private fun add_data_class_detail(s:String,childBean: Child_Bean){
        try {
            val js = JSONObject(s)
            childBean.people_number = js.getString("soldCount")
            childBean.bottom_detail = js.getString("detailsDesc")
            childBean.introduction = js.getString("introduction")
            // An absent isContainLive defaults to 0 instead of throwing.
            childBean.isContainLive = if(js.opt("isContainLive") != null) js.getInt("isContainLive") else 0
            childBean.soldInstructions = js.getString("soldInstructions")

            // This replaces the first lecture's cover that add_data_class put in img_zero. The
            // icon is used as is when HeaderToP.judgeHeader accepts it, and otherwise Url.IMG_HOST
            // is put in front. With no icon, img_zero becomes Url.IMG_HOST alone.
            childBean.img_zero = if(js.opt("icon")!= null)
                if(HeaderToP.judgeHeader(js.getString("icon")))
                    js.getString("icon")
                else Url.IMG_HOST+js.getString("icon")
            else Url.IMG_HOST
            PushAdapter.notifyDataSetChanged()
        }catch (e:Exception){

        }

    }



    /**
     * 直播列表 添加数据
     */
    private  fun add_recycle(s:String){

        // mlist receives only parent rows and the children go only to allData, so the list first
        // appears with every chapter collapsed.
        val mlist = ArrayList<broad_item_Bean>()

        val json_father = JSONArray(s)
        for(i in 0 until json_father.length()){
            val item_one = json_father.getJSONObject(i) // 取出class  大章节
            val item_father = broad_item_Bean()
            item_father.viewType = mAdapter.father_view
            item_father.father_title_name = item_one.getString("name")
            // Each child copies this chapter id, and it is the key that expand and collapse match
            // on.
            item_father.item_id = item_one.getString("id")
            mlist.add(item_father)

            val json_child = JSONArray(item_one.getString("lectures")) // 小章节
            for(d in 0 until json_child.length()){
                val item_child = json_child.getJSONObject(d) //取出小章节内容

                val item_chidl_one = broad_item_Bean()
                item_chidl_one.item_id = item_father.item_id
                item_chidl_one.viewType = mAdapter.child_view
                item_chidl_one.top_time = "未知"
                item_chidl_one.IsFirst = true
                item_chidl_one.lectureId = item_child.getString("id")
                item_chidl_one.entityId = item_child.getString("entityId")
                item_chidl_one.child_title_name = item_child.getString("name")
                item_chidl_one.bottom_time = "00:00"
                item_chidl_one.yuyue_number = "未预约"
                item_chidl_one.child_teacher_name = "讲师:示例学院"
                // The branches are checked in order, so a one-lecture chapter gets
                // child_line_zero. With three lectures, d=0 gets zero, d=1 gets two and d=2 gets
                // one.
                when(d){
                    0 ->{
                        item_chidl_one.line_stata = mAdapter.child_line_zero
                    }
                    json_child.length() - 1 ->{
                        item_chidl_one.line_stata = mAdapter.child_line_one
                    }
                    else ->{
                        item_chidl_one.line_stata = mAdapter.child_line_two
                    }
                }


                allData.add(item_chidl_one)

                // The reply mutates this shared bean, so the data is in place whether or not the
                // chapter is expanded when the reply arrives.
                FormatBroadListDetail(item_chidl_one,"https://api.school.example/v3/api/kc/direct-broadcast/detail/"+item_chidl_one.entityId)
            }
        }
        mAdapter.setNewData(mlist)

        // Exactly one child across all chapters sets ViLine on that single row.
        if(allData.size ==1){
            allData[0].ViLine = true
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 处理item的child详细信息
     */
    private fun FormatBroadListDetail(childItem: broad_item_Bean,url:String){
        // Fills one child row from the broadcast detail. It then starts the teacher and booking
        // requests, which depend on ids read from this reply.
        OkGo.get<String>(url)
                .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                .headers("token",Tool_Data.getInstance().Get_Token(context))
                .execute(object : com.lzy.okgo.callback.StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val json = JSONObject(response?.body())
                        val m = json.getString("object")
                        val js = JSONObject(m)


                        childItem.id = js.getString("id")
                        val arry = JSONArray(js.getString("broadUrlJson"))
                        var url:String = ""
                        // The url of the entry marked default wins, and the last one wins if
                        // several are marked. With none marked, BroadUrl stays empty.
                        for(i in 0 until arry.length()){
                            val json = arry.getJSONObject(i)
                            if(json.getBoolean("default")){
                                url = json.getString("url")
                            }
                        }
                        childItem.BroadUrl = url

                        childItem.child_title_name = js.getString("name")
                        childItem.teacherId = js.getString("teacherId")

                        // Time runs synchronously. The teacher and booking requests below finish
                        // later, each with its own refresh.
                        Time(js.getString("expectStartTime"),childItem) //处理时间

                        GetTeacherName(childItem.teacherId,childItem) //请求老师信息

                        // Uses childItem.id, which was set from this reply a few lines above, so
                        // this call must stay after that assignment.
                        GetBookNum(childItem.id,childItem)  //预约人数
                        // Any status other than living or over, including an unknown one, is shown
                        // with child_img_zero.
                        when(js.getString("status")){
                            "living" ->{
                                childItem.stata_broad = mAdapter.child_img_one
                            }
                            "over" ->{
                                childItem.stata_broad = mAdapter.child_img_two
                                childItem.yuyue_number = "已结束"
                            }
                            else ->{
                                childItem.stata_broad = mAdapter.child_img_zero
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        Log.d("flag",m)

                    }

                })
    }


    private fun Time(time:String,broadItemBean: broad_item_Bean){
        val t = BroadTimeTool.TimeUtil(time)
        // BroadTimeTool.TimeUtil's result is split on &: the first part goes to the top line and
        // the second to the bottom line. A result without & makes t2[1] throw.
        val t2 = t.split(Regex("&"))
        broadItemBean.top_time = t2[0]
        broadItemBean.bottom_time = t2[1]
        mAdapter.notifyDataSetChanged()
    }

    private fun GetTeacherName(teacherId:String,item: broad_item_Bean){
        OkGo.get<String>("https://api.school.example/v3/api/teacher/info/"+teacherId)
                .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                .headers("token",Tool_Data.getInstance().Get_Token(context))
                .execute(object : com.lzy.okgo.callback.StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val json = JSONObject(response?.body())
                        val m = json.getString("object")
                        val wo = JSONObject(m)
                        // Overwrites the placeholder lecturer text set in add_recycle once the
                        // teacher's nickname arrives.
                        item.child_teacher_name = "教师："+wo.getString("nickname")
                        mAdapter.notifyDataSetChanged()
                    }

                })
    }

    private fun GetBookNum(id:String,item: broad_item_Bean){
        OkGo.get<String>("https://api.school.example/v3/api/kc/direct-broadcast/subscribe/count/"+id)
                .headers("Cookie",Tool_Data.getInstance().get(context,"cookie",""))
                .headers("token",Tool_Data.getInstance().Get_Token(context))
                .execute(object : com.lzy.okgo.callback.StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val json = JSONObject(response?.body())
                        val m = json.getString("object")

                        // The returned count is shown as text and replaces the placeholder set in
                        // add_recycle.
                        item.yuyue_number = "$m 人已预约"
                        mAdapter.notifyDataSetChanged()
                    }

                })
    }
}
