/*
 * Shows a home tab with two lists: recommended course packages at the top and a paged feed of
 * recommended articles below, where each article also shows a like count, a like state and a
 * comment count. initialize reads studentIdeaId first, because every request URL and the package
 * request body include it. Then init wires both RecyclerViews and starts the first article page
 * and the package list, and onclick attaches the listeners. Package and article pages come back
 * through handlerRespSuccess, matched by request code. Per-item details (course detail, lecture
 * watch times, like and comment counts) come from direct OkGo calls whose callbacks change the
 * shared beans and redraw the adapter.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Push_bottom_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.UI.discover_fragment.HtmlTextActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class Item_one : BaseFragment() {
    private var count = 0
    override fun initLayout(): Int {
        return R.layout.push_home_item
    }

    /**
     * Both adapters are built on first use, which happens in init and onclick after the view
     * exists; context!! would throw if either were first touched while detached.
     */
    private val mpush: Push_bottom_Adapter by lazy { Push_bottom_Adapter(context!!, mutableListOf<Push_Bean>()) }
    private val mAdapter: Discover_activity_Adapter by lazy { Discover_activity_Adapter(context!!, mutableListOf<Child_Bean>()) }
    /**
     * PUSH_CLASS, ARTICLE_BOTTOM and ARTICLELoadMore are passed to GET/POST and compared in
     * handlerRespSuccess; the two article codes tell a first page (replace the list) from a
     * following page (append).
     */
    private val PUSH_CLASS = 10000
    private val ARTICLE_BOTTOM = 184624
    private val ARTICLELoadMore = 184625
    private val ARTICLEFABULOUSNUMBER = 20000
    private val ARTICLECOMMENTNUMBER = 30000
    private val PUSH_CLASS_DETAIL = 50001
    /**
     * Stays empty until initialize loads it; the recommend URLs and the package body concatenate
     * it as is.
     */
    private var studentIdeaId = ""
    override fun initialize() {
        studentIdeaId = Tool_Data.getInstance().get(context, "studentIdeaId", "")
        init()
        onclick()
        val s = Tool_Data.getInstance().get(Utils.getApp().applicationContext, "ImgUrl", "")
        ToastTool.show(s)
    }

    private fun onclick() {
        mpush.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View?, position: Int) {
                // The id of the tapped child view selects the action; a null view throws here.
                when (view!!.id) {
                    // The like is toggled locally before the server answers, e.g. liked with
                    // zan_number "12" becomes unliked "11", and unliked "12" becomes liked "13";
                    // toInt throws if the stored count is not a plain integer.
                    R.id.dianzan -> {
                        if (mpush.data[position].isFabulous) {
                            mpush.data[position].isFabulous = false
                            mpush.data[position].zan_number = (mpush.data[position].zan_number.toInt() - 1).toString()
                        } else {
                            mpush.data[position].isFabulous = true
                            mpush.data[position].zan_number = (mpush.data[position].zan_number.toInt() + 1).toString()
                        }
                        // The toggle request follows the local change; its response is not used to
                        // correct the count or flag.
                        doFabulous(mpush.data[position])
                        mpush.notifyDataSetChanged()
                    }
                    R.id.pinglun -> {
                        // constructionType 1 opens the native article page and 2 opens the link in
                        // the X5 web view; any other value does nothing.
                        when (mpush.data[position].model.constructionType) {
                            1 -> {
                                // Posted sticky before the page starts, so the model is still held
                                // by EventBus when the new screen subscribes.
                                EventBus.getDefault().postSticky(mpush.data[position].model)
                                HtmlTextActivity.start(context!!)
                            }
                            2 -> {
                                X5WebViewActivity.openActivity(context as Activity, "${mpush.data[position].model.link}")
                            }
                        }

                    }
                    R.id.anim_item_one -> {
                        when (mpush.data[position].model.constructionType) {
                            1 -> {
                                EventBus.getDefault().postSticky(mpush.data[position].model)
                                HtmlTextActivity.start(context!!)
                            }
                            2 -> {
                                X5WebViewActivity.openActivity(context as Activity, "${mpush.data[position].model.link}")
                            }
                        }
                    }
                }
            }
        })
        mpush.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Only the footer row with loadState 0 starts a load; setting 1 and redrawing that
                // row shows it as busy, and add_recycle_data later replaces it with a fresh
                // footer.
                if (mpush.data[position].viewType == mpush.LoadMore && (mpush.data[position].loadState == 0)) {
                    // Page is raised before the request, e.g. from 1 to 2, giving
                    // currentPage=2&pageSize=5.
                    Page += 1
                    mpush.data[position].loadState = 1
                    mpush.notifyItemChanged(position)
                    GET(context!!, ARTICLELoadMore, "https://api.learning-platform.example/v3/api/search/recommend/" + studentIdeaId + "/home?currentPage=" + Page + "&pageSize=" + Size, ARTICLELoadMore, false)
                    return
                } else if (mpush.data[position].viewType == mpush.NoData) {
                    return
                }


                when (mpush.data[position].model.constructionType) {
                    1 -> {
                        EventBus.getDefault().postSticky(mpush.data[position].model)
                        HtmlTextActivity.start(context!!)
                    }
                    2 -> {
                        X5WebViewActivity.openActivity(context as Activity, "${mpush.data[position].model.link}")
                    }
                }

            }
        })

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // The second argument is 0 for a row tap; the image taps below pass 0, 1 and 2,
                // matching the img_one, img_two and img_three slots filled in add_data_class.
                Class_details.startPush(context!!, 0, false)
                EventBus.getDefault().postSticky(mAdapter.data[position])
            }
        })
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View?, position: Int) {
                when (view!!.id) {
                    R.id.home_push_item_one_img_one -> {
                        Class_details.startPush(context!!, 0, false)
                        EventBus.getDefault().postSticky(mAdapter.data[position])

                    }
                    R.id.home_push_item_one_img_two -> {
                        Class_details.startPush(context!!, 1, false)
                        EventBus.getDefault().postSticky(mAdapter.data[position])

                    }
                    R.id.home_push_item_one_img_three -> {
                        Class_details.startPush(context!!, 2, false)
                        EventBus.getDefault().postSticky(mAdapter.data[position])

                    }
                }
            }
        })
    }

    private fun init() {
        // push_class holds the course packages; its layout manager is set before the adapter.
        requireView().findViewById<RecyclerView>(R.id.push_class).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.push_class).adapter = mAdapter
        add_recycle_adapter()
        // First article page: Page is still 1 here, and ARTICLE_BOTTOM makes add_recycle_data
        // replace the list.
        GET(context!!, ARTICLE_BOTTOM, "https://api.learning-platform.example/v3/api/search/recommend/" + studentIdeaId + "/home?currentPage=" + Page + "&pageSize=" + Size, ARTICLE_BOTTOM, false)
        // The package list is requested after the article feed, and each reply is handled by its
        // own request code.
        push_class_item_one()
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // response!! throws on a null body; both branches unwrap the payload from the "object"
        // field.
        if (reqcode == PUSH_CLASS) {
            Log.e("bodyaaaaa", response!!)
            add_data_class(JSONObject(response).getString("object"))
        } else if (reqcode == ARTICLE_BOTTOM || reqcode == ARTICLELoadMore) {
            add_recycle_data(JSONObject(response).getString("object"), reqcode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, re-requests the like count, like state and comment count
        // for every bean in the feed; the callbacks overwrite the bean fields and redraw.
        for (i in 0..mpush.data.size - 1) {
            GetArticleFabulousNum(mpush.data[i])
            GetCommentList(mpush.data[i])
        }
    }

    /**
     * Builds one Child_Bean per package record, adds it to mAdapter at once and then fills in more
     * fields from the course detail call.
     */
    private fun add_data_class(s: String) {
        val Data: MutableList<Child_Bean> = mutableListOf()
        // The payload holds the package array under "records".
        val jsonArray = JSONObject(s).getString("records")
        var array: JSONArray = JSONArray(jsonArray)
        for (i in 0..array.length() - 1) {
            val bean = Child_Bean()
            bean.viewType = mAdapter.Article_type_class
            val jsonObject = array.getJSONObject(i)
            bean.id = jsonObject.getString("id")
            bean.id_list = jsonObject.getString("defaultCourseId")
            bean.sort = jsonObject.getString("sort")
            bean.priceLow = jsonObject.getString("priceLow")
            bean.priceUp = jsonObject.getString("priceUp")
            bean.title_class = jsonObject.getString("name")
            // The two arrays are read side by side by index j: recommendedLecture gives the
            // lecture id, name and entity (video, cover, isFree, duration), and
            // recommendedLectureArray gives the courseId and chapterId.
            var array1 = JSONArray(jsonObject.getString("recommendedLecture"))
            val array2 = JSONArray(jsonObject.getString("recommendedLectureArray"))

            for (j in 0..array1.length() - 1) {
                // Each lecture is wrapped on its own, so a malformed lecture only skips the rest
                // of that lecture's fields and the bean is still added.
                try {
                    Log.d("counting", "" + array2)
                    val jsonObject1 = array1.getJSONObject(j)
                    val jsonObject2 = array2.getJSONObject(j)

                    val `object` = JSONObject((jsonObject1["entity"]).toString())
                    bean.courseId.add(jsonObject2["courseId"].toString())
                    bean.chapterId.add(jsonObject2["chapterId"].toString())
                    bean.lectureId.add(jsonObject1["id"].toString())
                    bean.vedioId.add(`object`["videoId"].toString())
                    bean.vedioNameList.add(jsonObject1["name"].toString())
                    bean.IsFree.add(`object`.optBoolean("isFree"))
                    bean.coverUrl.add(`object`["coverUrl"].toString())
                    // Zero placeholders at index j give FormatVedioDetail's async callbacks an
                    // existing slot to set(i, ...).
                    bean.WatchTimes.add(0)
                    bean.FreeWatchTime.add(0)
                    FormatVedioDetail(bean, "https://api.learning-platform.example/v3/api/kc/curriculum/" + jsonObject1["entityId"].toString(), j, jsonObject1["id"].toString())

                    // Only the first three lectures fill the fixed preview slots; with five
                    // lectures, lectures 3 and 4 appear only in the lists.
                    if (j == 0) {
                        bean.img_one = `object`["coverUrl"].toString()
                        bean.play_time_one = Foo.change(`object`.getInt("duration"))
                    } else if (j == 1) {
                        bean.img_two = `object`["coverUrl"].toString()
                        bean.play_time_two = Foo.change(`object`.getInt("duration"))
                    } else if (j == 2) {
                        bean.img_three = `object`["coverUrl"].toString()
                        bean.play_time_three = Foo.change(`object`.getInt("duration"))
                    }
                } catch (e: Exception) {
                    Log.e("item_one", e.toString())
                }
            }
            Data.add(bean)
            mAdapter.addItem(bean)
            // Data grows by one bean per record, so Data[i] is the bean just added; its detail is
            // fetched without waiting for the others.
            GetPushClassDetail(Data[i])

        }
        // The final row is flagged after the loop, so only the last package carries IsLast.
        if (mAdapter.data.size > 0) {
            mAdapter.data[mAdapter.data.size - 1].IsLast = true
            mAdapter.notifyItemChanged(mAdapter.data.size - 1)
        }
    }

    /**
     * Sends two independent GETs and writes their results at index i of WatchTimes and
     * FreeWatchTime; it does not redraw, and a failed call leaves the placeholder 0.
     */
    private fun FormatVedioDetail(item: Child_Bean, url: String, i: Int, lectureId: String) {
        OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            val string = JSONObject(response?.body()).getString("object")
                            Log.d("a-a-aa-a", "" + string)
                            val jsonObject = JSONObject(string)
                            // A missing watchTime keeps 0.
                            item.WatchTimes.set(i, if (jsonObject.opt("watchTime") != null) jsonObject.optInt("watchTime") else 0)
                        } catch (e: Exception) {
                        }
                    }
                })
        OkGo.get<String>("https://api.learning-platform.example/v3/api/kc/lecture/detail/" + lectureId)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            val string = JSONObject(response?.body()).getString("object")
                            Log.d("a-a--a", "" + string)
                            val jsonObject = JSONObject(string)
                            // A missing freeSeconds keeps 0.
                            item.FreeWatchTime.set(i, if (jsonObject.opt("freeSeconds") != null) jsonObject.optInt("freeSeconds") else 0)
                        } catch (e: Exception) {

                        }
                    }
                })
    }

    /**
     * Offline, nothing is requested, and the bean keeps only the fields set in add_data_class.
     */
    private fun GetPushClassDetail(childBean: Child_Bean) {
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>("https://api.learning-platform.example/v3/api/kc/course/detail/" + childBean.id_list).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                Log.d("JSONO", "" + response?.body())
                                add_data_class_detail(JSONObject(response?.body()).getString("object"), childBean)
                                mAdapter.notifyDataSetChanged()
                            } catch (e: Exception) {

                            }
                        }
                    })
        }
    }


    /**
     * getString throws on a missing soldCount, detailsDesc, introduction or soldInstructions;
     * fields set before that key stay, the rest are skipped, and this method then does not redraw.
     */
    private fun add_data_class_detail(s: String, childBean: Child_Bean) {
        Log.d("childBean", "" + s)
        try {
            var jsonObject = JSONObject(s)
            childBean.people_number = jsonObject.getString("soldCount")
            childBean.bottom_detail = jsonObject.getString("detailsDesc")
            childBean.introduction = jsonObject.getString("introduction")
            // isContainLive falls back to 0 when absent.
            childBean.isContainLive = if (jsonObject.opt("isContainLive") != null) jsonObject.getInt("isContainLive") else 0
            childBean.soldInstructions = jsonObject.getString("soldInstructions")
            // If HeaderToP.judgeHeader accepts the icon value it is used unchanged; otherwise
            // IMG_HOST is prefixed, e.g. "a/b.png" becomes IMG_HOST + "a/b.png". With no icon the
            // result is IMG_HOST alone.
            childBean.img_zero = if (jsonObject.opt("icon") != null) jsonObject.getString("icon").let {
                if (HeaderToP.judgeHeader(it)) jsonObject.getString("icon") else Url.IMG_HOST + jsonObject.getString("icon")
            } else Url.IMG_HOST

            mAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }

    }

    /**
     * 获取推荐课程
     */
    private fun push_class_item_one() {
        // Requests page 1 with a page size of 999, so the whole recommended package list comes in
        // one reply, with no paging.
        val `object` = JSONObject()
        `object`.put("type", "recommend")
        `object`.put("pageNum", "1")
        `object`.put("pageSize", "999")
        `object`.put("studentIdeaId", studentIdeaId)
        POST(context, PUSH_CLASS, "https://api.learning-platform.example/v3/api/kc/app/course/package-list", `object`, PUSH_CLASS, true)
    }


    /**
     * Page is 1-based and shared by the first load and every load-more; Size is the page length, 5
     * articles.
     */
    private var Page = 1
    private val Size = 5

    private fun add_recycle_data(s: String, type: Int) {
        Log.d("articlehome", "" + s)
        // Gson gives the typed models and JSONObject gives the display fields; both index the same
        // "content" array, so model i belongs with bean i.
        val structPlazaResponse = Gson().fromJson(s, ArticleBean::class.java)
        val Data: MutableList<Push_Bean> = mutableListOf()
        val jsonArray = JSONObject(s).getString("content")
        var array = JSONArray(jsonArray)
        count = array.length() - 1
        for (i in 0..array.length() - 1) {
            val jsonObject = array.getJSONObject(i)
            val bean = Push_Bean()
            bean.viewType = mpush.Article
            bean.id = jsonObject.getString("id")
            bean.item_title = jsonObject.getString("title")
            // Counts start at "0" until GetArticleFabulousNum and GetCommentList answer.
            bean.zan_number = "0"
            bean.message_number = "0"
            // images is a comma list and only the first entry is shown, e.g. "x.png,y.png" gives
            // IMG_HOST + "x.png".
            val split = jsonObject.getString("images").split(",".toRegex()).toMutableList()
            bean.right_img_path = Url.IMG_HOST + split[0]
            bean.model = structPlazaResponse.content!![i]
            val `object` = JSONObject(jsonObject.getString("author"))
            bean.teacher_img = Url.IMG_HOST + `object`.getString("headerUrl")
            bean.teacher_name = `object`.getString("nickname")
            Data.add(bean)
            // Counts are requested per bean before it reaches the adapter; the callbacks write
            // into the same bean object.
            GetArticleFabulousNum(Data[i])
            GetCommentList(Data[i])
        }

        if (type == ARTICLE_BOTTOM) {
            // The first page replaces all rows, then an idle footer (loadState 0) is appended.
            mpush.setNewData(Data)
            val bean = Push_Bean()
            bean.viewType = mpush.LoadMore
            bean.loadState = 0
            mpush.addItem(bean)
        } else if (type == ARTICLELoadMore) {

            // Example: with 3 new articles the old footer is removed and 3 rows plus a new idle
            // footer are appended; with 0 the footer is swapped for a NoData row, which ends
            // paging.
            if (Data.size > 0) {
                mpush.removeItem(mpush.data.size - 1)
                val bean = Push_Bean()
                bean.viewType = mpush.LoadMore
                bean.loadState = 0
                Data.add(bean)
                mpush.LoadMore(Data)
            } else {
                mpush.removeItem(mpush.data.size - 1)
                val bean = Push_Bean()
                bean.viewType = mpush.NoData
                Data.add(bean)
                mpush.LoadMore(Data)
            }
        }


    }

    /**
     * Reads the comment count as an integer under "object"; a missing value becomes 0 before
     * TotalNum formats it.
     */
    private fun GetCommentList(pushBean: Push_Bean) {
        val param: MutableMap<String, String> = HashMap()
        param["sourceType"] = "article"
        // pushBean.id!! is evaluated before the emptiness check below, so a null id throws here.
        param["sourceId"] = pushBean.id!!
        Log.d("sourceId", "" + pushBean.id!!)
        if (TextUtils.isEmpty(pushBean.id)) {
            return
        }
        var args = "https://api.learning-platform.example/v3/api/acl/user/comment/count"
        // the parameters are moved into the URL, so they are cleared to not be sent twice
        if (param.isNotEmpty()) {
            args = OkGoExpandUtils.urlEncode("https://api.learning-platform.example/v3/api/acl/user/comment/count", param)
            param.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(args).params(param).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                val `object` = JSONObject(response!!.body())
                                // A missing count becomes 0.
                                val i = if (`object`.opt("object") != null) `object`.getInt("object") else 0
                                pushBean.message_number = TotalNum.getNumString(i)
                                mpush.notifyDataSetChanged()
                            } catch (e: Exception) {
                            }
                        }
                    })
        }
    }


    /**
     * 获取点赞数量
     *
     * @param pushBean
     */
    private fun GetArticleFabulousNum(pushBean: Push_Bean) {

        // Sends two requests per article: one for the like count and one for whether the current
        // user has liked it. The empty-id check returns before either.
        val parma: MutableMap<String, String> = HashMap()
        parma["sourceType"] = "article"
        parma["sourceId"] = pushBean.id ?: ""
        if (TextUtils.isEmpty(pushBean.id)) {
            return
        }
        var args = "https://api.learning-platform.example/v3/api/acl/like/count"
        if (parma.isNotEmpty()) {
            args = OkGoExpandUtils.urlEncode("https://api.learning-platform.example/v3/api/acl/like/count", parma)
            parma.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(args).params(parma).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                // The count is stored as a string; the like toggle later parses it
                                // with toInt.
                                pushBean.zan_number = JSONObject(response!!.body()).getString("object")
                                mpush.notifyDataSetChanged()
                            } catch (e: Exception) {

                            }

                        }
                    })
        }


        // whether the current user has liked the article
        val map: MutableMap<String, String> = HashMap()
        map["sourceType"] = "article"
        map["sourceId"] = pushBean.id!!
        var url = "https://api.learning-platform.example/v3/api/acl/like/have"
        if (map.isNotEmpty()) {
            url = OkGoExpandUtils.urlEncode("https://api.learning-platform.example/v3/api/acl/like/have", map)
            map.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(url).params(map).headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                // If the reply cannot be read, isFabulous keeps its value, but the
                                // row is still redrawn.
                                pushBean.isFabulous = JSONObject(response?.body()).getBoolean("object")
                            } catch (e: Exception) {

                            }
                            mpush.notifyDataSetChanged()
                        }
                    })
        }

    }

    /**
     * 点赞
     */
    private fun doFabulous(pushBean: Push_Bean) {
        // Sends the like toggle for one article; the caller has already flipped isFabulous and
        // adjusted zan_number.
        val `object` = JSONObject()
        `object`.put("sourceType", "article")
        `object`.put("sourceId", pushBean.id)
        if (NetworkUtils.isConnected()) {
            OkGo.post<String>("https://api.learning-platform.example/v3/api/acl/like/click").upJson(`object`)
                    .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // Only redraws; the reply body is not read, so the local toggle stands
                            // even if the server rejects it.
                            mpush.notifyDataSetChanged()
                        }
                    })
        }

    }

    private fun add_recycle_adapter() {

        // push_recycle holds the article feed backed by mpush.
        requireView().findViewById<RecyclerView>(R.id.push_recycle).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.push_recycle).adapter = mpush

    }

}
