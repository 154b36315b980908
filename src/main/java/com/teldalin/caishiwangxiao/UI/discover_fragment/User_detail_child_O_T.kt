/*
 * Shows one of two paged lists for the id passed in the fragment arguments: articles when the PAGE
 * argument is 0, courses when it is 1. initialize sets up the RecyclerView and requests the first
 * page. The refresh and load-more listeners reset or advance the shared Page counter and call get
 * with a distinct request code. handlerRespSuccess routes each response by that code to
 * add_data_article or add_data_class, which decide whether to replace, clear or append adapter
 * rows. Each course row then starts further requests that write watch times, free seconds and
 * course detail into the same bean after it is already in the adapter.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_details
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.constant.RefreshState

import kotlinx.android.synthetic.main.detail_o_t.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class User_detail_child_O_T : BaseFragment() {

    /**
     * Built lazily on first access, which happens in initialize once the fragment is attached;
     * context!! throws if it is touched while detached.
     */
    private val mAdapter: Discover_activity_Adapter by lazy { Discover_activity_Adapter(context!!, ArrayList()) }

    /**
     * Mode selector read from the "PAGE" argument that newInstance stores; 0 (article) selects the
     * article list, 1 (class_item) the course list, and any other value makes get send nothing.
     */
    private val page: Int by lazy { arguments!!.getInt("PAGE") }

    /**
     * Appended directly to every list URL built in get, so a null argument produces a URL ending
     * in "null".
     */
    private val UserId: String?  by lazy { arguments!!.getString("UserId") }

    private val class_item: Int = 1

    private val detail_item: Int = 2

    /**
     * The request codes from here to ClassCodeLoadMore are only compared with each other in
     * handlerRespSuccess, so each one must stay distinct from the others.
     */
    private var ClassList: Int = 10112

    private var DynamicList: Int = 10113

    private var DynamicListRefresh: Int = 10114

    private var DynamicListLoadMore: Int = 10115

    private var article: Int = 0

    /**
     * Sent as pageSize on every list request, in both modes.
     */
    private var Size:Int = 3

    /**
     * One-based page counter shared by both modes: refresh resets it to 1 and load-more increments
     * it before calling get.
     */
    private var Page:Int = 1

    /**
     * Written only from the totalPages field of article responses; starting at 1 means load-more
     * cannot advance past the first page before such a response arrives.
     */
    private var TotalPage:Int = 1

    private  var ClassCode: Int = 181818

    private  var ClassCodeRefresh: Int = 191919

    private  var ClassCodeLoadMore: Int = 202020


    override fun initLayout(): Int = R.layout.detail_o_t

    override fun initialize() {
        item_recycle.layoutManager = LinearLayoutManager(context!!)
        item_recycle.adapter = mAdapter
        get(DynamicList,ClassCode)
        onRefresh()
        onclick()
    }

    /**
     * In both listeners the cast to Child_Bean throws ClassCastException if an adapter row is some
     * other type.
     */
    private fun onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                if (mAdapter.data[position].viewType == mAdapter.Article_type_class) {
                    // Course rows open Class_details at index 0 on a whole-row tap; the bean is
                    // posted as a sticky event, so a subscriber that registers later still
                    // receives it.
                    Class_details.startPush(context!!,0,false)
                }
                EventBus.getDefault().postSticky(mAdapter.data[position] as Child_Bean)
            }
        })
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                // Only course rows react to child taps; the three image ids map to indexes 0, 1
                // and 2, matching img_one to img_three filled from the first three recommended
                // lectures in add_data_class.
                if (mAdapter.data[position].viewType == mAdapter.Article_type_class)
                    when (view.id) {
                        R.id.home_push_item_one_img_one -> {
                            Class_details.startPush(context!!,0,false)
                            EventBus.getDefault().postSticky(mAdapter.data[position] as Child_Bean)
                        }
                        R.id.home_push_item_one_img_two -> {
                            Class_details.startPush(context!!,1,false)
                            EventBus.getDefault().postSticky(mAdapter.data[position] as Child_Bean)
                        }
                        R.id.home_push_item_one_img_three ->{
                            Class_details.startPush(context!!,2,false)
                            EventBus.getDefault().postSticky(mAdapter.data[position] as Child_Bean)
                        }
                    }
            }
        })
    }


    /**
     * Both branches send the same currentPage and pageSize parameters; the request code is passed
     * twice so that handlerRespSuccess and handlerRespFail receive the code that identifies which
     * list and which action the response belongs to.
     */
    private fun get(articleCode:Int,classCode: Int) {
        if (page == article) {
            val params: MutableMap<String,String> = HashMap()
            params.put("currentPage",Page.toString())
            params.put("pageSize",Size.toString())
            super.GETParams(context, articleCode, "https://api.school.example/v3/api/teacher/dynamic/" + UserId, articleCode, params, false)
        } else if (page == class_item) {
            val params:MutableMap<String,String> = HashMap()
            params.put("currentPage",Page.toString())
            params.put("pageSize",Size.toString())
            super.GETParams(context, classCode, "https://api.school.example/v3/api/kc/course/" + UserId, classCode, params, false)
        }
    }


    /**
     * Load-more is switched back on here and on each refresh, because LoadNoMoreExactly switches
     * it off once the last page is reached.
     */
    private fun onRefresh() {
        SmartRefresh.setEnableLoadMore(true)
        SmartRefresh.setOnRefreshListener {
            // Only the Refreshing state restarts from page 1; the listener ignores every other
            // state.
            when(it.state){
                RefreshState.Refreshing ->{
                    SmartRefresh.setEnableLoadMore(true)
                    Page = 1
                    get(DynamicListRefresh,ClassCodeRefresh)
                }
                else -> {}
            }
        }
        SmartRefresh.setOnLoadMoreListener {
            // With TotalPage 3: the first load-more moves Page to 2 and the second to 3; the third
            // finds 3 < 3 false and calls LoadNoMoreExactly.
            if (Page < TotalPage) {
                Page ++
                get(DynamicListLoadMore,ClassCodeLoadMore)
            } else {
                LoadNoMoreExactly()
            }
        }
    }
    /**
     * Appends a single end-of-list marker row and stops load-more. The check against the marker's
     * viewType keeps a second marker from being appended when load-more fires again.
     */
    private fun LoadNoMoreExactly() {
        // This is the last index, so it is -1 for an empty list and 0 for a single row; in both
        // cases the else branch stops load-more without adding a marker.
        val size = mAdapter.data.size - 1
        if (size > 0) {
            if (mAdapter.getData()[size].viewType != LoadNoMore().Exactly) {
                val mCurrencyList: MutableList<Child_Bean> = ArrayList()
                val mBean = Child_Bean()
                mBean.viewType = LoadNoMore().Exactly
                mCurrencyList.add(mBean)
                mAdapter.LoadMore(mCurrencyList)
                SmartRefresh.finishLoadMore()
                SmartRefresh.setEnableLoadMore(false)
            }
        } else {
            SmartRefresh.finishLoadMore()
            SmartRefresh.setEnableLoadMore(false)
        }
    }
    /**
     * Every branch takes the "object" field as a raw string; JSONObject throws if the body is null
     * or is not JSON, and getString throws if "object" is missing.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ClassCode) {
            val jsonString = JSONObject(response).getString("object")
            add_data_class(jsonString,ClassCode)
        } else if (reqcode == ClassCodeLoadMore) {
            val jsonString = JSONObject(response).getString("object")
            add_data_class(jsonString,ClassCodeLoadMore)
        } else if (reqcode == ClassCodeRefresh) {
            val jsonString = JSONObject(response).getString("object")
            add_data_class(jsonString,ClassCodeRefresh)
        } else if (reqcode == DynamicList) {
            val jsonString = JSONObject(response).getString("object")
            add_data_article(jsonString,DynamicList)
        } else if (reqcode == DynamicListRefresh) {
            val jsonString = JSONObject(response).getString("object")
            add_data_article(jsonString,DynamicListRefresh)
        } else if (reqcode == DynamicListLoadMore) {
            val jsonString = JSONObject(response).getString("object")
            add_data_article(jsonString,DynamicListLoadMore)
        }

    }

    /**
     * Any failed request stops the refresh spinner, including load-more failures, which leave the
     * load-more indicator as it was.
     */
    override fun handlerRespFail(reqcode: Int, response: String?) {
        super.handlerRespFail(reqcode, response)
        SmartRefresh.finishRefresh()
    }


    /**
     * Replaces all adapter data with one row of the User_detail_txt view type, which carries no
     * other fields.
     */
    private fun add_data_detail() {
        val mData: MutableList<Child_Bean> = ArrayList()
        val mChild_Bean = Child_Bean()
        mChild_Bean.viewType = mAdapter.User_detail_txt
        mData.add(mChild_Bean)
        mAdapter.setNewData(mData)
    }

    /**
     * The three codes set how the rows are placed: the first load appends to an empty list,
     * refresh clears the adapter first, and load-more appends after the existing rows. An empty
     * "[]" result shows NoData for the first two and leaves the list unchanged for load-more.
     */
    private fun add_data_class(Json: String,Code:Int) {
        Log.d("jsonsojas",Json)
        if (Code == ClassCode) {
            if (Json == "[]") {
                NoData.visibility = View.VISIBLE
                return
            } else {
                NoData.visibility = View.GONE
            }
        } else if (Code == ClassCodeRefresh) {
            if (Json == "[]") {
                NoData.visibility = View.VISIBLE
                SmartRefresh.finishRefresh()
                return
            } else {
                NoData.visibility = View.GONE
            }
            if (mAdapter.data.size != 0) {
                mAdapter.clear()
            }
            SmartRefresh.finishRefresh()
        } else if (Code == ClassCodeLoadMore) {
            if (Json == "[]") {
                return
            } else {
                SmartRefresh.finishLoadMore()
            }
        }

        val mData: MutableList<Child_Bean> = ArrayList()
        val one_and_two = JSONObject(Json)


        // Each element of "records" becomes one course row. recommendedLecture and
        // recommendedLectureArray are read in step by the same index, so the second array must
        // have at least as many entries as the first or getJSONObject throws.
        val records_size: JSONArray = JSONArray(one_and_two.getString("records"))
        val records_size_length = records_size.length() - 1
        for (i in 0..records_size_length) {
            val mChild_Bean = Child_Bean()
            mChild_Bean.viewType = mAdapter.Article_type_class
            val records_size_Json = records_size.getJSONObject(i)
            val lecture_id = records_size_Json.getString("id")
            mChild_Bean.id = lecture_id
            val default_course_id = records_size_Json.getString("defaultCourseId")
            mChild_Bean.id_list = default_course_id
            val sort = records_size_Json.getString("sort")
            mChild_Bean.sort = sort
            val priceLow = records_size_Json.getString("priceLow")
            mChild_Bean.priceLow = priceLow
            val priceUp = records_size_Json.getString("priceUp")
            mChild_Bean.priceUp = priceUp
            val title = records_size_Json.getString("name")
            mChild_Bean.title_class = title

            val recommendedLecture_size: JSONArray = JSONArray(records_size_Json.getString("recommendedLecture"))
            val recommendedLecture_size_length = recommendedLecture_size.length() - 1

            val recommendedLectureArray_size: JSONArray = JSONArray(records_size_Json.getString("recommendedLectureArray"))

            // Each lecture appends one entry to every per-lecture list of the bean, so index key
            // refers to the same lecture in vedioId, coverUrl, courseId, LectureId, WatchTimes and
            // the rest.
            for (key in 0..recommendedLecture_size_length) {
                val recommendedLecture = recommendedLecture_size.getJSONObject(key)
                val entity = JSONObject(recommendedLecture.getString("entity"))
                mChild_Bean.vedioId.add(entity.getString("videoId"))
                mChild_Bean.vedioNameList.add(recommendedLecture.getString("name"))
                mChild_Bean.IsFree.add(entity.getBoolean("isFree"))
                mChild_Bean.coverUrl.add(entity.getString("coverUrl"))

                val recommendedLectureArray = recommendedLectureArray_size.getJSONObject(key)
                mChild_Bean.courseId.add(recommendedLectureArray.getString("courseId"))
                mChild_Bean.ChapterId.add(recommendedLectureArray.getString("chapterId"))
                mChild_Bean.LectureId.add(recommendedLecture.getString("id"))
                // placeholders, filled in later by FormatVedioDetail
                mChild_Bean.WatchTimes.add(0)
                mChild_Bean.FreeWatchTime.add(0)

                val url = "https://api.school.example/v3/api/kc/curriculum/" + recommendedLecture.getString("entityId")
                val key_Id = recommendedLecture.getString("id")
                // The two add(0) calls must come before this call because its callbacks write with
                // set at index key, which throws IndexOutOfBoundsException if that slot does not
                // exist yet.
                FormatVedioDetail(mChild_Bean, url, key, key_Id)

                // Only the first three lectures fill the image and play-time fields shown in the
                // row; any further lectures are stored only in the lists.
                when (key) {
                    0 -> {
                        val coverUrl_one = entity.getString("coverUrl")
                        mChild_Bean.img_one = coverUrl_one
                        val duration_one = entity.getInt("duration")
                        mChild_Bean.play_time_one = Foo.change(duration_one)
                    }
                    1 -> {
                        val coverUrl_two = entity.getString("coverUrl")
                        mChild_Bean.img_two = coverUrl_two
                        val duration_two = entity.getInt("duration")
                        mChild_Bean.play_time_two = Foo.change(duration_two)
                    }
                    2 -> {
                        val coverUrl_three = entity.getString("coverUrl")
                        mChild_Bean.img_three = coverUrl_three
                        val duration_three = entity.getInt("duration")
                        mChild_Bean.play_time_three = Foo.change(duration_three)
                    }
                }
            }

            mData.add(mChild_Bean)
            // mData gains exactly one bean per record, so mData[i] is the bean added just before
            // it.
            val mChild_Bean1 = mData[i]
            // Rows are added one at a time, so each row is in the adapter before
            // GetPushClassDetail fills in its detail fields.
            mAdapter.addItem(mChild_Bean1)
            GetPushClassDetail(mChild_Bean1)

        }
    }

    /**
     * Starts two independent requests that both carry the stored cookie and token headers. Either
     * may finish first, and each writes only its own list slot at index key. Neither callback
     * notifies the adapter, so the new values show only after a later redraw.
     */
    private fun FormatVedioDetail(item: Child_Bean, url: String, key: Int, Key_Id: String) {
        OkGo.get<String>(url)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val objectJson = JSONObject(response?.body()).getString("object")
                    Log.d("a-a-aa-a",objectJson)
                    val watchTime_number = JSONObject(objectJson)
                    // opt returns null only when "watchTime" is absent; optInt then yields 0 for a
                    // value that is not a number.
                    if ( watchTime_number.opt("watchTime") != null){
                        item.WatchTimes[key] = watchTime_number.optInt("watchTime")
                    }else {
                        item.WatchTimes[key] = 0
                    }
                }
            })
        OkGo.get<String>("https://api.school.example/v3/api/kc/lecture/detail/" + Key_Id)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val objectJson = JSONObject(response?.body()).getString("object")
                    Log.d("a-a--a",objectJson)
                    val freeSeconds_number = JSONObject(objectJson)
                    // Same rule as the watchTime read: a missing "freeSeconds" stores 0.
                    if ( freeSeconds_number.opt("freeSeconds") != null){
                        item.FreeWatchTime[key] = freeSeconds_number.optInt("freeSeconds")
                    }else {
                        item.FreeWatchTime[key] = 0
                    }

                }
            })

    }

    /**
     * Fetches the course detail using the defaultCourseId kept in id_list; when there is no
     * network connection, no request is made and the row keeps its list-level fields only.
     */
    private fun GetPushClassDetail(Bean: Child_Bean) {
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>("https://api.school.example/v3/api/kc/course/detail/" + Bean.id_list)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val objectJson = JSONObject(response!!.body()).getString("object")
                        add_data_class_detail(objectJson, Bean)
                        mAdapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Each getString throws JSONException when its key is missing. The let blocks therefore only
     * assign, and a missing field stops the remaining fields from being filled.
     */
    private fun add_data_class_detail(Json: String, item: Child_Bean) {
        val jsonObject = JSONObject(Json)

        jsonObject.getString("soldCount").let {
            val people_number_detail = jsonObject.getString("soldCount")
            item.people_number = people_number_detail
        }
        jsonObject.getString("detailsDesc").let {
            val bottom_detail = jsonObject.getString("detailsDesc")
            item.bottom_detail = bottom_detail

        }
        jsonObject.getString("introduction").let {
            val introduction = jsonObject.getString("introduction")
            item.introduction = introduction

        }
        // isContainLive falls back to 0 when the key is absent; a present but non-integer value
        // makes getInt throw.
        item.isContainLive = if (jsonObject.opt("isContainLive") != null) {
            jsonObject.getInt("isContainLive")
        } else {
            0
        }

        jsonObject.getString("soldInstructions").let {
            val sold_detail = jsonObject.getString("soldInstructions")
            item.soldInstructions = sold_detail
        }
        // opt returns null only for an absent key; a JSON null value yields JSONObject.NULL and
        // takes the first branch. HeaderToP.judgeHeader decides whether the icon is used as is or
        // prefixed with Url.IMG_HOST, and a missing icon leaves img_zero set to the bare host.
        if (jsonObject.opt("icon") != null) {
            val header = if (HeaderToP.judgeHeader(jsonObject.getString("icon"))) {
                jsonObject.getString("icon")
            } else {
                Url.IMG_HOST + jsonObject.getString("icon")
            }
            item.img_zero = header
        } else {
            val header = Url.IMG_HOST
            item.img_zero = header
        }

        mAdapter.notifyDataSetChanged()
    }

    /**
     * Parses one page of articles from "content" and stores "totalPages" for the load-more check.
     * How the rows are placed depends on code: replace for the first load and for refresh, append
     * for load-more.
     */
    private fun add_data_article(Json: String,code:Int) {
        val mData: MutableList<Child_Bean> = ArrayList()
        val listArray = JSONObject(Json).getString("content")
        val records_size: JSONArray = JSONArray(listArray)
        val All = JSONObject(Json)
        val records_size_length = records_size.length() - 1
        TotalPage = All.getInt("totalPages")

        for (i in 0..records_size_length) {
            val records_size_Json = records_size.getJSONObject(i)
            Log.e("ArticleLog",records_size_Json.toString())
            val mChild_Bean = Child_Bean()
            val articleid = JSONObject(records_size_Json.toString()).getString("id")
            mChild_Bean.Articleid = articleid
            val article_body = JSONObject(records_size_Json.toString()).getString("title")
            mChild_Bean.article_body = article_body
            val article_time = JSONObject(records_size_Json.toString()).getString("createTime")
            mChild_Bean.article_time = article_time
            // Only the exact contentType "activity" sets the label colour flag; other values leave
            // the bean default.
            if (JSONObject(records_size_Json.toString()).getString("contentType") == "activity") {
                mChild_Bean.article_lable_color = true
            }

            val article_img = JSONObject(records_size_Json.toString()).getString("images")
            // split always returns at least one element, so case 0 always runs and every article
            // gets a viewType. For example, "a.png,b.png" gives Article_type_one at i = 0, then
            // Article_type_more with both image URLs at i = 1; a single "null" gives
            // Article_type_zero.
            val img_lsit = article_img.split(",".toRegex())
            val size = img_lsit.size
            for (i in 0 until size) {
                Log.d("imgarticle", img_lsit[i]+"\n"+i)
                when (i) {
                    0 -> {
                        if (img_lsit[i] != "null") {
                            mChild_Bean.viewType = mAdapter.Article_type_one
                            mChild_Bean.article_one_img = Url.IMG_HOST + img_lsit[0]
                        } else {
                            mChild_Bean.viewType = mAdapter.Article_type_zero
                        }
                    }
                    1 -> {
                        if (img_lsit[i] != "null") {
                            mChild_Bean.article_two_img = Url.IMG_HOST + img_lsit[1]
                            mChild_Bean.viewType = mAdapter.Article_type_more
                        } else {
                            mChild_Bean.viewType = mAdapter.Article_type_one
                        }
                    }
                    // A third entry always selects Article_type_more, even when it is "null";
                    // entries after the third are ignored.
                    2 -> {
                        mChild_Bean.viewType = mAdapter.Article_type_more
                        if (img_lsit[i] != "null") {
                            mChild_Bean.article_three_img = Url.IMG_HOST + img_lsit[2]
                        }
                    }
                }
            }


            val constructionType = JSONObject(records_size_Json.toString()).getString("constructionType")
            mChild_Bean.constructionType = constructionType

            // parseInt throws NumberFormatException for a non-numeric constructionType; 0 keeps
            // the inline content, 1 keeps the link, and any other number keeps neither.
            when (Integer.parseInt(mChild_Bean.constructionType)) {
                0 ->{
                    val mArticle_content = JSONObject(records_size_Json.toString()).getString("content")
                    mChild_Bean.article_content = mArticle_content
                }
                1 ->{
                    val mLink = JSONObject(records_size_Json.toString()).getString("link")
                    mChild_Bean.link = mLink
                }
            }

            // author is re-parsed from its string form for each field; a missing id, nickname, sex
            // or userType throws and stops the whole page from being parsed.
            val jsonObject = JSONObject(records_size_Json.toString()).getString("author")

            val id = JSONObject(jsonObject).getString("id")
            mChild_Bean.userId = id


            val mUserName = JSONObject(jsonObject).getString("nickname")
            mChild_Bean.user_name = mUserName

            val mUserSex = JSONObject(jsonObject).getString("sex")
            mChild_Bean.usersex = mUserSex

            val mUserType = JSONObject(jsonObject).getString("userType")
            mChild_Bean.usertype = mUserType
            // A missing headerUrl throws inside the try, and the exception is caught, so
            // img_path_head keeps the bean's default.
            try {
                val head_header = Url.IMG_HOST + JSONObject(jsonObject).getString("headerUrl")
                mChild_Bean.img_path_head = head_header
            }catch (e:Exception){

            }

            // Label names and ids are appended in pairs, so the two lists stay index-aligned.
            val jsonObject1 = JSONObject(records_size_Json.toString()).getJSONArray("labels")
            val jsonObject1_size = jsonObject1.length() - 1
            for (i in 0..jsonObject1_size) {
                val size_Article = jsonObject1.getJSONObject(i)
                val article_lable = JSONObject(size_Article.toString()).getString("name")
                mChild_Bean.article_lable.add(article_lable)

                val article_lable_id = JSONObject(size_Article.toString()).getString("id")
                mChild_Bean.article_lable_id.add(article_lable_id)

            }

            mData.add(mChild_Bean)
        }
        if (code == DynamicList) {
            mAdapter.setNewData(mData)
            // NoData follows the raw content string, so an empty page shows it after the adapter
            // is cleared by setNewData with an empty list.
            if (listArray == "[]") {
                NoData.visibility = View.VISIBLE
            } else {
                NoData.visibility = View.GONE
            }
        } else if (code == DynamicListRefresh) {
            mAdapter.setNewData(mData)
            SmartRefresh.finishRefresh()
            if (listArray == "[]") {
                NoData.visibility = View.VISIBLE
            } else {
                NoData.visibility = View.GONE
            }
        } else if (code == DynamicListLoadMore) {
            // Load-more appends without touching NoData; SmartRefresh is told to stop its
            // indicator once the rows are added.
            mAdapter.LoadMore(mData)
            SmartRefresh.finishLoadMore()
        }
    }

    companion object {
        /**
         * The only shown way to create the fragment with arguments; page and UserId read them
         * lazily with arguments!!, so an instance made without this call throws on first use of
         * either.
         */
        fun newInstance(columnId: String,Page:Int): User_detail_child_O_T {
            val f = User_detail_child_O_T()
            val mBundle = Bundle()
            mBundle.putString("UserId", columnId)
            mBundle.putInt("PAGE", Page)
            f.arguments = mBundle
            return f
        }
    }
}
