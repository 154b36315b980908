/*
 * Shows a paged list of course packages. onCreate wires the back button, the list and
 * pull-to-refresh, then InitView posts a page request whose reply comes back through
 * handlerRespSuccess into add_data_class. add_data_class turns each record into a Child_Bean,
 * appends it to mAdapter and starts per-lecture and per-course GET requests that fill the bean's
 * remaining fields in place when they answer. Page is the shared cursor: refresh clears the
 * adapter and resets it to 1, and load-more increments it, so pages accumulate in the adapter.
 * Item and child taps start Class_details or the purchase flow and hand over the tapped bean as a
 * sticky EventBus event.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.class_item_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

//首页推荐 类 都在这里
class Class_home : BaseCompatActivity() {
    /**
     * Starts with an empty list and receives pages through addItem. Only a refresh clears it, so
     * it holds every page loaded since the last refresh.
     */
    private val mAdapter by lazy { class_item_Adapter(this, arrayListOf()) }
    /**
     * Re-read from Tool_Data on every InitView, so the value sent is the one stored at request
     * time, or an empty string when nothing is stored.
     */
    var studentIdeaId = ""
    /**
     * Passed to POST both as the request code and as its fourth argument. handlerRespSuccess only
     * parses replies that carry this code.
     */
    private val PUSH_CLASS = 10000
    /**
     * Page number sent as currentPage, starting at 1. With pageSize 3, after two load-mores Page
     * is 3 and the adapter can hold up to nine packages.
     */
    private var Page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_home)
        val theme = findViewById<TextView>(R.id.tv_title) as TextView
        theme.text = "精品课程"
        finish_this()
        // The first load passes true. Refresh and load-more pass false.
        InitView(true)
        add_recycle()
        onclick_recycle()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener { //启用刷新
            // Clearing before Page is reset keeps page 1 from being appended after the items
            // already shown.
            if (mAdapter.getData().size > 0) {
                mAdapter.clear()
            }
            Page = 1
            InitView(false)
        }
        // Requests the next page, whose records are appended after the current ones.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadMoreListener {
            //启用加载更多
            Page++
            InitView(false)
        }
    }

    private fun InitView(b: Boolean) {
        studentIdeaId = Tool_Data.getInstance().get(this, "studentIdeaId", "")
        var jo = JSONObject()
        jo.put("type", "")
        jo.put("currentPage", Page)
        // pageSize goes out as the string "3", while currentPage goes out as a number.
        jo.put("pageSize", "3")
        jo.put("studentIdeaId", studentIdeaId)
        // The reply to this call arrives in handlerRespSuccess with reqcode PUSH_CLASS.
        POST(this, PUSH_CLASS, "https://api.school.example/v3/api/kc/app/course/package-list", jo, PUSH_CLASS, b)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == PUSH_CLASS) {
            Log.e("body", response)
            // The page payload is the string value of the "object" key. getString throws
            // JSONException if the key is missing, and nothing here catches it.
            var json = JSONObject(response)
            var object1 = json.getString("object")
            add_data_class(object1)
        }
    }

    private fun onclick_recycle() {
        // Opens Class_details first and then posts the tapped bean as a sticky event, so that
        // screen can still receive it after it registers with EventBus.
        mAdapter.setOnItemClickListener { position ->
            Class_details.startPush(this, 0, false)
            val push_class = mAdapter.getData()[position]
            EventBus.getDefault().postSticky(push_class)
        }
        mAdapter.setOnChildClickListener { view, position ->
            when (view.id) {
                // Each image maps to its own index (0, 1 or 2) in startPush, and the chooser
                // branch calls startChoose instead. Every branch posts the tapped bean as a sticky
                // event.
                R.id.home_push_item_one_img_one, R.id.item -> {
                    Class_details.startPush(this, 0, false)
                    val push_class = mAdapter.getData()[position]
                    EventBus.getDefault().postSticky(push_class)
                }
                R.id.chos, R.id.xiangqing -> {
                    Class_details.startChoose(this, 0, false)
                    val push_class = mAdapter.getData()[position]
                    EventBus.getDefault().postSticky(push_class)
                }
                R.id.home_push_item_one_img_two -> {
                    Class_details.startPush(this, 1, false)
                    val push_class = mAdapter.getData()[position]
                    EventBus.getDefault().postSticky(push_class)
                }
                R.id.home_push_item_one_img_three -> {
                    Class_details.startPush(this, 2, false)
                    val push_class = mAdapter.getData()[position]
                    EventBus.getDefault().postSticky(push_class)
                }
                // Tourists are always sent to enter a phone number. A WeChat login goes there only
                // when the stored mobile is empty. Any other login type falls through to payment.
                R.id.addShopCar -> {
                    //立即抢购
                    when (SpTool.getlogintype()) {
                        SpTool.getLoginType().tourists -> {
                            //游客
                            InputPhoneActivity.start(this)
                            return@setOnChildClickListener
                        }
                        SpTool.getLoginType().wexin -> {
                            //微信登录没有号码
                            if (SpTool.getMobile()!!.isEmpty()) {
                                //给绑定号码
                                InputPhoneActivity.start(this)
                                return@setOnChildClickListener
                            }
                        }
                    }

                    val Child_Bean = mAdapter.getData()[position]
                    // Payment receives id_list, which add_data_class fills from defaultCourseId
                    // rather than from the package id.
                    PayforActivity.start(this, Child_Bean.id_list)
                }
            }
        }
    }

    private fun add_recycle() {
        // Both lookups find the same RecyclerView. mAdapter is created on its first access, here
        // or in onclick_recycle.
        var v = findViewById<RecyclerView>(R.id.rv_recycle) as RecyclerView
        v.layoutManager = LinearLayoutManager(this)
        var v1 = findViewById<RecyclerView>(R.id.rv_recycle) as RecyclerView
        v1.adapter = mAdapter
    }


    /**
     * body must be a JSON object whose "records" key holds the package array. A malformed record
     * throws out of the loop, and the records before it stay in the adapter.
     */
    private fun add_data_class(body: String) {
        var data = ArrayList<Child_Bean>()
        val result = JSONObject(body).getString("records")
        Log.d("-------img--------", result)
        val jsonArray = JSONArray(result)
        for (i in 0 until jsonArray.length()) {
            //类的循环
            var Push_class = Child_Bean()
            val jsonObject = jsonArray.getJSONObject(i)
            val id = jsonObject.getString("id")//课程id
            Push_class.id = id
            Push_class.setId_list(jsonObject.getString("defaultCourseId"))//默认课程id
            Push_class.sort = jsonObject.getString("sort")//排序
            Push_class.priceLow = jsonObject.getString("priceLow")//最低优惠价
            Push_class.priceUp = jsonObject.getString("priceUp")//最高优惠价
            Push_class.title_class = jsonObject.getString("name")
            // Both arrays are read at the same index j, so recommendedLectureArray must have at
            // least as many entries as recommendedLecture, or getJSONObject throws.
            var lecture = JSONArray(jsonObject.getString("recommendedLecture"))            //推荐讲座
            var recommended = JSONArray(jsonObject.getString("recommendedLectureArray"))
            for (j in 0 until lecture.length()) {
                val LY = lecture.getJSONObject(j)
                val entity = LY.getString("entity")

                // entity holds a JSON string of its own and is parsed a second time.
                val json = JSONObject(entity)
                Push_class.VedioId.add(json.getString("videoId"))
                Push_class.VedioNameList.add(LY.getString("name"))
                // A missing or non-boolean isFree counts as not free.
                Push_class.IsFree.add(try {
                    json.getBoolean("isFree")
                } catch (e: Exception) {
                    false
                })
                Push_class.coverUrl.add(json.getString("coverUrl"))

                //添加上课补听列表数据
                val recommendedChild = recommended.getJSONObject(j)
                Push_class.courseId.add(recommendedChild.getString("courseId"))
                Push_class.ChapterId.add(recommendedChild.getString("chapterId"))
                Push_class.LectureId.add(LY.getString("id"))
                // The zero placeholders reserve slot j in both lists, so the asynchronous set(j,
                // ...) in FormatVedioDetail has an element to replace. They stay 0 if those
                // requests fail.
                Push_class.WatchTimes.add(0)
                Push_class.FreeWatchTime.add(0)

                //观看时长和免费时长
                val LectureUrl = "https://api.school.example/v3/api/kc/curriculum/" + LY.getString("entityId")
                val LY_id = LY.getString("id")
                // The j passed here is the lecture's position in each of the bean's parallel
                // lists.
                FormatVedioDetail(Push_class,LectureUrl,j,LY_id)

                // Only the first three lectures fill the image and duration fields. A fourth or
                // later lecture appears only in the lists.
                when (j) {
                    0 -> {
                        //第一个讲座
                        Push_class.img_one = json.getString("coverUrl")
                        Push_class.play_time_one = Foo.change(json.getInt("duration"))
                    }
                    1 -> {
                        //第二个讲座
                        Push_class.img_two = json.getString("coverUrl")
                        Push_class.play_time_two = Foo.change(json.getInt("duration"))
                    }
                    2 -> {
                        //第三个讲座
                        Push_class.img_three = json.getString("coverUrl")
                        Push_class.play_time_three = Foo.change(json.getInt("duration"))
                    }
                }
            }

            data.add(Push_class)
            mAdapter.addItem(Push_class)

            // data grows by exactly one bean per record, so data[i] is the bean just built.
            var item = data[i]
            // Fetches the course details asynchronously. The bean is already in the adapter and is
            // updated in place.
            GetPushClassDetail(item)
        }

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        try {
            // Both finish calls run whichever action triggered the load, so the indicator that is
            // active stops.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        } catch (e: Exception) {

        }
        // NoData is shown when the adapter holds nothing, for example after a refresh returns an
        // empty first page.
        if (mAdapter.getData().size <= 0) {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }

    }

    private fun FormatVedioDetail(
        item: Child_Bean,
        LectureUrl: String,
        i: Int,
        LY_id: String
    ) {
        // Requests the curriculum for the lecture's entityId. When present, watchTime replaces
        // slot i of WatchTimes.
        OkGo.get<String>(LectureUrl) //请求访问方式
                .headers("Cookie", Tool_Data.getInstance().get(this, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val jsonO = JSONObject(response?.body())
                        val s = jsonO.getString("object")
                        Log.d("a-a-aa-a", s)
                        val jsonObject = JSONObject(s)
                        // opt returns null only when the key is absent. A non-numeric watchTime
                        // still becomes 0 through optInt.
                        if(jsonObject.opt("watchTime")!=null){
                            item.WatchTimes.set(i, jsonObject.optInt("watchTime"))
                        }else{
                            item.WatchTimes.set(i, 0)
                        }

                    }
                })


        // Fetches the lecture's own detail by its id and writes freeSeconds into FreeWatchTime at
        // the same index. Neither callback notifies the adapter.
        OkGo.get<String>("https://api.school.example/v3/api/kc/lecture/detail/" + LY_id)
                .headers("Cookie", Tool_Data.getInstance().get(this, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val jsonO = JSONObject(response?.body())
                        val s = jsonO.getString("object")
                        Log.d("a-a--a", s)
                        val jsonObject = JSONObject(s)

                        if(jsonObject.opt("freeSeconds")!=null){
                            item.FreeWatchTime.set(i, jsonObject.optInt("freeSeconds"))
                        }else{
                            item.FreeWatchTime.set(i, 0)
                        }

                    }
                })
    }

    private fun GetPushClassDetail(childBean: Child_Bean) {
        // Without a connection no request is made, so the bean keeps whatever detail fields it
        // already had.
        if (!NetworkUtils.isConnected()) {//返回true表示有网，返回false表示没有网
            return
        }
        OkGo.get<String>("https://api.school.example/v3/api/kc/course/detail/" + childBean.id_list) //请求访问方式
                .headers("Cookie", Tool_Data.getInstance().get(this, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val jsonO = JSONObject(response!!.body())
                        val s = jsonO.getString("object")
                        // The adapter is refreshed after the bean has been filled.
                        add_data_class_detail(s!!, childBean)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun add_data_class_detail(s: String, childBean: Child_Bean) {
        // A missing key silently aborts the rest. Fields set before it remain, and later fields
        // and the icon are left as they were.
        try {
            val jsonObject = JSONObject(s)
            val soldCount = jsonObject.getString("soldCount")
            childBean.people_number = soldCount
            val detailsDesc = jsonObject.getString("detailsDesc")
            childBean.bottom_detail = detailsDesc
            val introduction = jsonObject.getString("introduction")
            childBean.introduction = introduction
            val soldInstructions = jsonObject.getString("soldInstructions")
            childBean.soldInstructions = soldInstructions
            // HeaderToP.judgeHeader decides whether the icon is used as given or prefixed with
            // IMG_HOST. For example, "a.png" judged false becomes IMG_HOST + "a.png". Without an
            // icon key, img_zero is IMG_HOST alone.
            if (jsonObject.opt("icon") != null) {
                val icon = if (HeaderToP.judgeHeader(jsonObject.getString("icon"))) {
                    jsonObject.getString("icon")
                } else {
                    Url.IMG_HOST + jsonObject.getString("icon")
                }
                childBean.img_zero = icon
            } else {
                childBean.img_zero = Url.IMG_HOST
            }

            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    private fun finish_this() {
        // The back arrow closes this screen.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener({ finish() })
    }
}
