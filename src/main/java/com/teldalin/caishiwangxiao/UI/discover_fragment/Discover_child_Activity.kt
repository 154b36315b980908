/*
 * Shows one paged feed of posts for the student id saved in Tool_Data, where the PAGE argument
 * picks the endpoint: 0 recommended, 1 information, 2 activity. initialize loads the first page;
 * pull-to-refresh reloads page 1, and load-more fetches the next page while Page is below the
 * server's totalPages, each request tagged with its own request code. handlerRespSuccess routes
 * each reply by that code into FormatData, which turns the JSON rows into Child_Bean items and
 * then replaces or appends the adapter list. For every row FormatData also starts separate
 * requests for the like count, the like status and the comment count, which write into the same
 * bean and redraw the list when they return; onResume repeats those per-row requests. Clicks
 * toggle likes locally and on the server, open post content, or open a teacher's profile.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.discover_child.view.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class Discover_child_Activity : BaseFragment() {

    companion object {
        /**
         * Stores the tab index under PAGE, which pageActivity reads; only 0, 1 and 2 lead to a
         * feed request, and any other value sends none, leaving the list empty.
         */
        fun newInstance(page: Int) = Discover_child_Activity().apply {
            arguments = Bundle().apply {
                putInt("PAGE", page)
            }
        }
    }


    /**
     * Read once on first use; arguments!! throws when no Bundle was set, and a Bundle without PAGE
     * yields 0, the recommended feed.
     */
    private val pageActivity: Int by lazy {
        arguments!!.getInt("PAGE")
    }
    /**
     * Created on first use with context!!, so it must first be touched while the fragment is
     * attached; the same instance, with its rows, lives as long as the fragment object.
     */
    private val mAdapter by lazy {
        Discover_activity_Adapter(context!!, ArrayList())
    }
    /**
     * Set from totalPages on every parsed reply, load-more replies included; the load-more
     * listener compares Page against it.
     */
    private var TotalPage:Int =0
    /**
     * Request codes passed to GET and matched in handlerRespSuccess to choose between replacing
     * the list (initial load 10100, refresh 10101) and appending to it (load more 10102).
     */
    private val DISCOVER_ONE = 100 * 101
    private val DISCOVER_ONE_Refresh = 100 * 101 + 1
    private val DISCOVER_ONE_LoadMore = 100 * 101 + 2
    private val DISCOVER_TWO = 100 * 101 + 1
    /**
     * Filled from Tool_Data in initialize before the first request and inserted as a path segment
     * into every feed URL.
     */
    private var studentIdeaId = ""
    /**
     * Page size sent as pageSize on every feed request.
     */
    private var Size = 3



    /**
     * One-based page number sent as currentPage; set back to 1 on refresh and raised before each
     * load-more request.
     */
    private var Page = 1



    /**
     * Page returns to 1 when the fragment is paused with no rows loaded; otherwise paging
     * continues from the last page loaded after the screen is left.
     */
    override fun onPause() {
        super.onPause()
        if (mAdapter.data.isEmpty()) Page = 1
    }


    override fun initialize() {
        view!!.dr_child_recycle.layoutManager = LinearLayoutManager(context!!)
        view!!.dr_child_recycle.adapter = mAdapter
        // Must run before add_data, which builds its URL from studentIdeaId.
        studentIdeaId = Tool_Data.getInstance().get(context, "studentIdeaId", "")

        // First request uses DISCOVER_ONE, whose reply replaces the list without touching the
        // refresh indicators.
        add_data()

        recycle_onclik()


        OnRefresh()
    }

    private fun OnRefresh() {
        // Load-more starts enabled; LoadNoMoreExactly turns it off and a refresh turns it back on.
        view!!.SmartRefresh.setEnableLoadMore(true)
        view!!.SmartRefresh.setOnRefreshListener {
            // Only the Refreshing state triggers a request; any other state does nothing.
            when (it.state) {
                RefreshState.Refreshing -> {
                    // Going back to page 1 with DISCOVER_ONE_Refresh makes the reply replace every
                    // row, which also drops a no-more footer row added by LoadNoMoreExactly.
                    Page = 1
                    view!!.SmartRefresh.setEnableLoadMore(true)
                    when (pageActivity) {
                        0 -> {
                            //推荐
                            GET(
                                context!!,
                                DISCOVER_ONE_Refresh,
                                "https://api.campus.example/v3/api/search/recommend/" + studentIdeaId + "/discover?currentPage=" + Page + "&pageSize=" + Size,
                                DISCOVER_ONE_Refresh,
                                false
                            )
                        }
                        1 -> {
                            //好文
                            GET(
                                context!!,
                                DISCOVER_ONE_Refresh,
                                "https://api.campus.example/v3/api/search/" + studentIdeaId + "/information?currentPage=" + Page + "&pageSize=" + Size,
                                DISCOVER_ONE_Refresh,
                                false
                            )
                        }
                        2 -> {
                            //活动
                            GET(
                                context!!,
                                DISCOVER_ONE_Refresh,
                                "https://api.campus.example/v3/api/search/" + studentIdeaId + "/activity?currentPage=" + Page + "&pageSize=" + Size,
                                DISCOVER_ONE_Refresh,
                                false
                            )
                        }
                    }


                }
                else -> {}
            }
        }
        view!!.SmartRefresh.setOnLoadMoreListener {

            // Schedules the load-more indicator to close after 5000 ms in any case, which is what
            // ends it when a request fails, since handlerRespFail only finishes refreshing.
            view!!.SmartRefresh.finishLoadMore(5000)
            // Example: with totalPages 4 and Page 3, Page becomes 4 and page 4 is fetched; the
            // next pull finds 4 < 4 false and goes to LoadNoMoreExactly instead.
            if (Page < TotalPage) {
                Page += 1
                when (pageActivity) {
                    0 -> {
                        //推荐
                        GET(
                            context!!,
                            DISCOVER_ONE_LoadMore,
                            "https://api.campus.example/v3/api/search/recommend/" + studentIdeaId + "/discover?currentPage=" + Page + "&pageSize=" + Size,
                            DISCOVER_ONE_LoadMore,
                            false
                        )
                    }
                    1 -> {
                        //好文
                        GET(
                            context!!,
                            DISCOVER_ONE_LoadMore,
                            "https://api.campus.example/v3/api/search/" + studentIdeaId + "/information?currentPage=" + Page + "&pageSize=" + Size,
                            DISCOVER_ONE_LoadMore,
                            false
                        )
                    }
                    2 -> {
                        //活动
                        GET(
                            context!!,
                            DISCOVER_ONE_LoadMore,
                            "https://api.campus.example/v3/api/search/" + studentIdeaId + "/activity?currentPage=" + Page + "&pageSize=" + Size,
                            DISCOVER_ONE_LoadMore,
                            false
                        )
                    }
                }

            } else {

                LoadNoMoreExactly()
            }
        }

    }

    private fun LoadNoMoreExactly() {
        //末尾追加一条“没有更多”并关闭加载更多

        val pos = mAdapter.data.size - 1
        // pos > 0 needs at least two rows: with zero or one row no footer is added and load-more
        // is only switched off. With two or more, a footer is appended only when the last row is
        // not one already, so repeated pulls add it once.
        if (pos > 0) {
            // Casts the last row to Child_Bean and compares its viewType with the footer type from
            // a new LoadNoMore; Exactly must be non-null or this throws.
            if ((mAdapter.data[pos] as Child_Bean).viewType != LoadNoMore().Exactly!!) {

                val list = ArrayList<Child_Bean>()
                val child_bean = Child_Bean()
                child_bean.viewType = LoadNoMore().Exactly!!
                list.add(child_bean)

                // The footer is an otherwise empty Child_Bean appended through the same LoadMore
                // path as fetched rows.
                mAdapter.LoadMore(list)
                view!!.SmartRefresh.finishLoadMore()

                view!!.SmartRefresh.setEnableLoadMore(false)
            }
        } else {
            view!!.SmartRefresh.setEnableLoadMore(false)
        }

    }

    /**
     * Initial load for the chosen tab using whatever Page holds; onPause leaves Page unchanged
     * when rows are loaded, so a later call fetches that page, not necessarily page 1.
     */
    private fun add_data() {
        when (pageActivity) {
            0 -> {
                //推荐
                GET(
                    context!!,
                    DISCOVER_ONE,
                    "https://api.campus.example/v3/api/search/recommend/" + studentIdeaId + "/discover?currentPage=" + Page + "&pageSize=" + Size,
                    DISCOVER_ONE,
                    false
                )
            }
            1 -> {
                //好文
                GET(
                    context!!,
                    DISCOVER_ONE,
                    "https://api.campus.example/v3/api/search/" + studentIdeaId + "/information?currentPage=" + Page + "&pageSize=" + Size,
                    DISCOVER_ONE,
                    false
                )
            }
            2 -> {
                //活动
                GET(
                    context!!,
                    DISCOVER_ONE,
                    "https://api.campus.example/v3/api/search/" + studentIdeaId + "/activity?currentPage=" + Page + "&pageSize=" + Size,
                    DISCOVER_ONE,
                    false
                )
            }
        }
    }

    /**
     * Each handled reply carries its payload under object, which is passed on as a JSON string
     * with the request code so FormatData knows whether to replace or append; codes other than the
     * three feed codes are ignored in this method.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)

        when (reqcode) {
            DISCOVER_ONE -> {
                val object_ = NBSJSONObjectInstrumentation.init(response).getString("object")

                FormatData(object_, DISCOVER_ONE)
            }
            DISCOVER_ONE_Refresh -> {
                val object_ = NBSJSONObjectInstrumentation.init(response).getString("object")

                FormatData(object_, DISCOVER_ONE_Refresh)
            }
            DISCOVER_ONE_LoadMore -> {
                val object_ = NBSJSONObjectInstrumentation.init(response).getString("object")

                FormatData(object_, DISCOVER_ONE_LoadMore)
            }

        }

    }

    /**
     * Only the refresh indicator is finished on failure; a failed load-more is closed by the 5000
     * ms delay set in the load-more listener, and the rows stay as they were.
     */
    override fun handlerRespFail(reqcode: Int, responseData: String?) {
        super.handlerRespFail(reqcode, responseData)

        view!!.SmartRefresh.finishRefresh()
    }

    /**
     * Parses the same payload twice: Gson builds an ArticleBean whose content list supplies each
     * row's model, while the JSON objects read content items and totalPages field by field. Row i
     * of the JSON array is paired with content[i] from Gson, so both must describe the same array
     * in the same order.
     */
    private fun FormatData(object_: String, INDEX: Int) {
        val fromJson = Gson().fromJson(object_, ArticleBean::class.java)
        Log.d("-aaa-----", object_)
        val list = ArrayList<Child_Bean>()
        //获取JSONArray
        val jsonarray = NBSJSONArrayInstrumentation.init(NBSJSONObjectInstrumentation.init(object_).getString("content"))
        val pagejson = NBSJSONObjectInstrumentation.init(object_)

        val jsonaslength =jsonarray.length()-1
        // TotalPage is updated before rows are read, even when content is empty; a missing
        // totalPages throws.
        TotalPage = pagejson.getInt("totalPages")
        // jsonaslength is the last index, so an empty array gives -1, skips the loop and leaves
        // list empty.
        if (jsonaslength>= 0) {
            for (i in 0..jsonaslength) {
                //获取列表的项jsonobject
                val jsonobject = jsonarray.getJSONObject(i)

                Log.e("ArticleLog", jsonobject.toString())

                //列表实体类
                val child_bean = Child_Bean()

                val content_id = jsonobject.getString("id")
                child_bean.Articleid = content_id

                val Article_body = jsonobject.getString("title")
                child_bean.article_body = Article_body

                val Article_time = jsonobject.getString("createTime")
                child_bean.article_time = Article_time
                //传递model
                child_bean.model = fromJson.content!![i]

                //判断为活动文章
                if (jsonobject.getString("contentType") == "activity"){
                    // Only contentType activity sets the label colour flag; other types keep the
                    // bean's default.
                    child_bean.article_lable_color = true
                }
                //转换成数组
                val array_image = jsonobject.getString("images")
                // images is one comma-separated string; with org.json a JSON null reads as the
                // text null, which is why each part is compared with "null" below.
                val array_image_2 = ArrayList(array_image.split((",")))

                // The layout follows the parts in order, the last matching index winning.
                // Examples: "a" gives Article_type_one; "a,b" gives Article_type_more with two
                // images; "a,null" ends as Article_type_one; "null" gives Article_type_zero; any
                // three parts end as Article_type_more even when the third is null. Parts past the
                // third are ignored.
                for (a in 0 until array_image_2.size) {
                    Log.d("imgarticle",array_image_2[a]+"\n"+a)
                    when(a){
                        0-> {
                            if(array_image_2[a]!="null"){
                                child_bean.viewType= mAdapter.Article_type_one
                                child_bean.article_one_img = HeaderToP.Header(array_image_2[0])
                            }else{
                                child_bean.viewType= mAdapter.Article_type_zero
                            }
                        }
                        1-> {
                            if(array_image_2[a]!="null"){
                                child_bean.article_two_img = HeaderToP.Header(array_image_2[1])
                                child_bean.viewType= mAdapter.Article_type_more
                            }else{
                                child_bean.viewType= mAdapter.Article_type_one
                            }
                        }
                        2->  {
                            child_bean.viewType= mAdapter.Article_type_more
                            if(array_image_2[a]!="null"){
                                child_bean.article_three_img = HeaderToP.Header(array_image_2[2])
                            }
                        }
                    }
                }
                //传递帖子内容
                val Construction_Type = jsonobject.getString("constructionType")
                child_bean.constructionType = Construction_Type
                // constructionType must be numeric text or parseInt throws; 0 stores the article
                // body, 1 stores the link, any other value stores neither.
                when (Integer.parseInt(child_bean.constructionType)) {
                    0 -> {
                        val article_content = jsonobject.getString("content")
                        child_bean.article_content = article_content
                    }
                    1->{
                        val article_link = jsonobject.getString("link")
                        child_bean.link = article_link
                    }
                }
                //用户信息
                val author = jsonobject.getString("author")
                // author is itself a JSON object; id, nickname, sex and userType are required and
                // throw if missing, while headerUrl below is optional.
                val jsonobject_USa = NBSJSONObjectInstrumentation.init(author)

                    child_bean.userId = jsonobject_USa.getString("id")
                    child_bean.user_name = jsonobject_USa.getString("nickname")
                    child_bean.usersex = jsonobject_USa.getString("sex")
                    child_bean.usertype = jsonobject_USa.getString("userType")

                // A missing or unreadable headerUrl is swallowed, leaving img_path_head unset.
                try {
                    val user_idcard = jsonobject_USa.getString("headerUrl")
                    child_bean.img_path_head = HeaderToP.Header(user_idcard)
                }catch (e:Exception){
                }

                // labels is required; names and ids go into two parallel lists, so index k in each
                // belongs to the same label.
                val jsonarray_article_lable = jsonobject.getJSONArray("labels")
                for (ta in 0 until jsonarray_article_lable.length()) {
                    //标签的item对象
                    val jsonobject_article_lable = jsonarray_article_lable.getJSONObject(ta)

                   child_bean.article_lable.add(jsonobject_article_lable.getString("name"))
                   child_bean.article_lable_id.add(jsonobject_article_lable.getString("id"))
                }

                list.add(child_bean)
                // list[i] is the bean just added, since exactly one is added per index; the
                // lookups started here are asynchronous and update that bean after it is already
                // in the adapter.
                GetArticleFabulousNum(list[i])
                GetCommentList(list[i])
            }
        }

        // Initial and refresh replies replace all rows, load-more replies append; only the refresh
        // and load-more branches stop their indicators.
        when (INDEX) {
            DISCOVER_ONE -> {
                mAdapter.setNewData(list)

            }
            DISCOVER_ONE_Refresh -> {

                mAdapter.setNewData(list)

                view!!.SmartRefresh.finishRefresh()

            }

            DISCOVER_ONE_LoadMore -> {
                mAdapter.LoadMore(list)
                view!!.SmartRefresh.finishLoadMore()
            }

        }
        // The empty view depends on the adapter's total rows, so an empty load-more page keeps the
        // earlier rows and hides it.
        if (mAdapter.data.size == 0) view!!.NoData.visibility = View.VISIBLE
        else view!!.NoData.visibility = View.GONE

    }

    /**
     * 获取帖子点赞数
     */
    private fun GetArticleFabulousNum(push_bean: Child_Bean) {
        // Sends two GETs keyed by sourceType article and the row's id: the like count goes into
        // zan_number and whether the current user liked the post goes into isFabulous.
        val params = HashMap<String, String>()
        //动态类型，article：帖子
        params["sourceType"] = "article"
        //来源id
        params["sourceId"] = push_bean.Articleid!!
        var url = "https://api.campus.example/v3/api/acl/like/count"

        // Returns before either request when the id is empty.
        if (push_bean.Articleid.isNullOrEmpty()) {
            return
        }
        // The map always has two entries here, so the URL is built by OkGoExpandUtils.urlEncode
        // from it and the map is cleared, which leaves .params with nothing to add.
        if (params != null && !params.isEmpty() && params.size != 0) {
            url = OkGoExpandUtils.urlEncode("https://api.campus.example/v3/api/acl/like/count", params)
            params.clear()
        }
        // With no network both requests are skipped and the bean keeps its previous values.
        if (NetworkUtils.isConnected()) {
            // Cookie and token headers come from values saved in Tool_Data.
            OkGo.get<String>(url)
                    .params(params)
                    .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // Any failure, including a null response or a missing object, is
                            // swallowed and leaves zan_number as it was; success redraws the whole
                            // list.
                            try {
                                val object_ = NBSJSONObjectInstrumentation.init(response!!.body()).getString("object")
                                push_bean.zan_number = object_
                                mAdapter.notifyDataSetChanged()
                            } catch (e: Exception) {

                            }
                        }
                    })
        }

        /**
         * 判断是否点赞过该帖子
         */
        val params2 = HashMap<String, String>()
        //动态类型，article：帖子
        params2["sourceType"] = "article"
        //来源id
        params2["sourceId"] = push_bean.Articleid!!

        // The like-status request repeats the same URL building against the have endpoint.
        var url_2 = "https://api.campus.example/v3/api/acl/like/have"
        if (params2 != null && !params2.isEmpty() && params2.size != 0) {
            url_2 = OkGoExpandUtils.urlEncode("https://api.campus.example/v3/api/acl/like/have", params2)
            params2.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(url_2)
                    .params(params2)
                    .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                // isFabulous keeps its old value on a parse error, but the list is
                                // redrawn either way.
                                push_bean.isFabulous = NBSJSONObjectInstrumentation.init(response?.body()).getBoolean("object")
                            } catch (e: Exception) {

                            }

                            mAdapter.notifyDataSetChanged()
                        }
                    })
        }

    }

    /**
     * 获取帖子评论数
     */
    private fun GetCommentList(push_bean: Child_Bean) {
        // Same pattern as the like count, against the comment count endpoint, writing
        // message_number.
        val params2 = HashMap<String, String>()
        //动态类型，article：帖子
        params2["sourceType"] = "article"
        //来源id
        params2["sourceId"] = push_bean.Articleid!!
        Log.d("ArticleidsourceId", push_bean.Articleid!!)

        var url = "https://api.campus.example/v3/api/acl/user/comment/count"
        // Returns before any request when the id is empty.
        if (push_bean.Articleid.isNullOrEmpty()) {
            return
        }

        if (params2 != null && !params2.isEmpty() && params2.size != 0) {
            url = OkGoExpandUtils.urlEncode("https://api.campus.example/v3/api/acl/user/comment/count", params2)
            params2.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(url)
                    .params(params2)
                    .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            try {
                                val js = NBSJSONObjectInstrumentation.init(response!!.body())

                                // A missing object key counts as 0; a value that is not an integer
                                // throws inside getInt and is swallowed, leaving message_number
                                // unchanged. The count passes through TotalNum.getNumString before
                                // it is stored.
                                val bet = if (js.opt("object") != null)
                                    js.getInt("object")
                                else 0

                                push_bean.message_number=(TotalNum.getNumString(bet))
                                mAdapter.notifyDataSetChanged()
                            } catch (e: Exception) {

                            }
                        }

                    })
        }
    }

    /**
     * 点赞
     * @param push_bean
     */
    private fun doFabulous(push_bean: Child_Bean) {


        //转成json
        val jsonObject = JSONObject()
        //动态类型，article：帖子
        jsonObject.put("sourceType", "article")
        //来源id
        jsonObject.put("sourceId", push_bean.Articleid)

        // The same like/click POST is sent whether the click liked or unliked; the click handler
        // has already changed the row before this call, and offline the request is skipped. The
        // reply body is not read; success only redraws.
        if (NetworkUtils.isConnected()) {
            OkGo.post<String>("https://api.campus.example/v3/api/acl/like/click")
                    .upJson(jsonObject)
                    .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                    .headers("token", Tool_Data.getInstance().Get_Token(context))
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            mAdapter.notifyDataSetChanged()
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()

        // Requests like count, like status and comment count again for every row in the adapter,
        // so values changed elsewhere, and the local toggle from a click, are replaced by the
        // server's.
        for (pos in mAdapter.data) {
            GetArticleFabulousNum(pos)
            GetCommentList(pos)
        }
    }

    private fun recycle_onclik() {
        //为recycle的子view 点击添加事件
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                when (view.id) {
                    // Toggles locally first: with zan_number "12" and not liked, the row becomes
                    // liked with "13", and clicking again returns it to "12"; zan_number must be
                    // numeric text or parseInt throws.
                    R.id.dianzan -> {

                        //点赞
                        if ((mAdapter.data[position] as Child_Bean).isFabulous) {
                            (mAdapter.data[position] as Child_Bean).isFabulous = false
                            (mAdapter.data[position] as Child_Bean).zan_number = ((Integer.parseInt((mAdapter.data[position] as Child_Bean).zan_number) - 1).toString())
                        } else {
                            (mAdapter.data[position] as Child_Bean).isFabulous = true
                            (mAdapter.data[position] as Child_Bean).zan_number = ((Integer.parseInt((mAdapter.data[position] as Child_Bean).zan_number) + 1).toString())
                        }
                        // Sent after the local change; the list is redrawn at once without waiting
                        // for the reply.
                        doFabulous(mAdapter.data[position] as Child_Bean)
                        mAdapter.notifyDataSetChanged()
                    }
                    // Uses the Gson model's constructionType: 1 posts the model as a sticky
                    // EventBus event before starting HtmlTextActivity, so the event is still held
                    // when that screen registers; 2 opens the model's link in X5WebViewActivity.
                    // Other values do nothing.
                    R.id.pinglun -> {
                        //点评论

                        when ((mAdapter.data[position] as Child_Bean).model.constructionType) {
                            1 -> {
                                //h5
                                val postBean = EventBus.getDefault()
                                postBean.postSticky((mAdapter.data[position] as Child_Bean).model!!)
                                HtmlTextActivity.start(context!!)
                            }
                            // context as Activity requires the host context to be an Activity.
                            2 -> {
                                //外链
                                X5WebViewActivity.openActivity((context as Activity), (mAdapter.data[position] as Child_Bean).model!!.link.toString())
                            }

                        }

                    }

                    R.id.user_img_head -> {


                        // Only teacher rows open a profile through User_details with the row's
                        // userId; member, admin, agent and any other type do nothing.
                        when((mAdapter.data[position] as Child_Bean).usertype)
                        {
                            "teacher"->{
                                //老师
                                User_details.start(context!!, (mAdapter.data[position] as Child_Bean).userId)

                            }
                            "member"->{
                            }
                            "admin"->{
                            }
                            "agent"->{
                            }

                        }




                    }
                }
            }
        })
        // A tap on the row itself routes like the comment button but reads the row's
        // constructionType text through parseInt instead of the model's value.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                when(Integer.parseInt((mAdapter.data[position] as Child_Bean).constructionType)) {
                    1->{
                        val postBean = EventBus.getDefault()
                        postBean.postSticky((mAdapter.data[position] as Child_Bean).model!!)

                        HtmlTextActivity.start(context!!)
                    }
                    2->{
                        X5WebViewActivity.openActivity((context as Activity),(mAdapter.data[position] as Child_Bean).model.link.toString())
                    }
                }

            }
        })
    }

    /**
     * Layout discover_child holds dr_child_recycle, SmartRefresh and NoData, the views used above.
     */
    override fun initLayout(): Int {

        return R.layout.discover_child



    }



}
