/*
 * Shows the user's collected lectures or articles in a pull-to-refresh list, choosing which kind
 * from the "PAGE" argument that newInstance stores. Each list request goes through GETParams with
 * a request code that names both the kind and whether the reply replaces or extends the adapter,
 * and handlerRespSuccess routes the reply by that code to add_article or add_recycle_data_class.
 * Those build one broad_item_Bean per record, hand the batch to the adapter, and fire a detail
 * request per item whose callback fills that same object and calls notifyDataSetChanged.
 * currentPage is shared state: load-more raises it before requesting and refresh resets it to 1.
 * Tapping a star asks for confirmation, drops the row and posts the un-collect request.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.CurrencyView.VedioPlayerActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.VideoDuration
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.Collection_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.CollectionArticle
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.HtmlTextActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class MineChildCollection : BaseFragment() {
    /**
     * Read lazily from arguments, so the fragment must carry a "PAGE" int as newInstance sets it;
     * with no arguments the !! throws on first use.
     */
    private val page by lazy { arguments!!.getInt("PAGE") }
    /**
     * Starts empty; rows arrive later through setNewData or LoadMore. Lazy creation needs an
     * attached context on first touch, which happens in initialize.
     */
    private val mAdapter: Collection_Adapter by lazy {
        var list = ArrayList<broad_item_Bean>()
        return@lazy Collection_Adapter(context!!, list)
    }
    // "PAGE" argument: class_collection lists lectures, article_collection lists articles
    private var class_collection = 0
    private val article_collection = 1
    /**
     * One-based page index sent as currentPage, shared by the first load, the refresh listener and
     * the load-more listener.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Each kind has separate first-load, load-more and refresh codes, so handlerRespSuccess can
     * tell the kind and whether to replace or append; all six must stay different from each other.
     */
    private val ArticleCode = 1515111
    private val ArticleCodeLoadMore = 1515112
    private val ArticleCodeRefresh = 151511
    private val LectureCode = 5151555
    private val LectureCodeLoadMore = 51515551
    private val LectureCodeRefresh = 515151
    /**
     * Code for the un-collect POST; handlerRespSuccess matches neither of its branches for it.
     */
    private val CollectionorCancle = 11111111

    companion object {
        /**
         * page must be 0 for lectures or 1 for articles; any other value matches no when branch,
         * so nothing is ever requested.
         */
        fun newInstance(columnId: String, page: Int): MineChildCollection {
            val args = Bundle()
            args.putString("COLUMN_ID", columnId)
            args.putInt("PAGE", page)
            val fragment = MineChildCollection()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initLayout(): Int {
        return R.layout.minechildcollection
    }

    /**
     * init_view attaches the adapter and starts the first load before the click and refresh
     * listeners are set; all three need the fragment's view to exist.
     */
    override fun initialize() {
        init_view()
        recycle_onclick()
        SmartRefreshListener()
    }

    private fun SmartRefreshListener() {
        // Pull-up advances the page first, so the second pull sends currentPage 2 and the reply is
        // appended through LoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener {
            currentPage++
            when (page) {
                class_collection -> {
                    GetArticleCollection(LectureCodeLoadMore, "lecture")
                }
                article_collection -> {
                    GetArticleCollection(ArticleCodeLoadMore, "article")
                }
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener {

            // Pull-down goes back to page 1 so the reply replaces the whole list through
            // setNewData.
            currentPage = 1
            when (page) {
                class_collection -> {
                    GetArticleCollection(LectureCodeRefresh, "lecture")

                }
                article_collection -> {
                    GetArticleCollection(ArticleCodeRefresh, "article")
                }
            }
        }
    }

    /**
     * Rebuilt on every star tap and shown right after construction.
     */
    private var dialog_delete: QMUIDialog.MessageDialogBuilder? = null
    private fun recycle_onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Routes by the row's viewType; for articles it is set only once GetArticle's
                // callback has run, so before that the row carries whatever viewType
                // broad_item_Bean starts with.
                val item = mAdapter.getItem(position) as broad_item_Bean
                val viewType = item.viewType
                if (viewType == mAdapter.class_item) {
                    // Lecture rows open the player with the video id that FormatVedioDetail filled
                    // in.
                    VedioPlayerActivity.start(
                        context!!,
                        mAdapter.data[position].VedioId,
                        mAdapter.data[position].LectureId,
                        mAdapter.data[position].title_name_broad
                    )
                } else if (viewType == mAdapter.article || viewType == mAdapter.article_one
                    || viewType == mAdapter.article_more
                ) {
                    // 1 opens the rich text page, 2 opens the external link
                    when (mAdapter.data[position].model.constructionType) {
                        1 -> {
                            // Copies the avatar and nickname gathered in GetArticle onto the
                            // model, then posts it sticky so a subscriber that registers after
                            // HtmlTextActivity starts still receives it.
                            mAdapter.data[position].model.author!!.headerUrl = (mAdapter.data[position].img_path_head)
                            mAdapter.data[position].model.author!!.nickname = (mAdapter.data[position].user_name)
                            EventBus.getDefault().postSticky(mAdapter.data[position].model!!)
                            HtmlTextActivity.start(context!!)
                        }
                        2 -> {
                            // Opens the article link in the web view; the cast needs the
                            // fragment's context to be an Activity.
                            X5WebViewActivity.openActivity(
                                context as Activity,
                                mAdapter.data[position].model.link.toString()
                            )
                        }
                    }
                }
            }
        })
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view_child: View, position: Int) {
                // Every branch reacts only to the collection_star child: lectures un-collect by
                // LectureId, the three article layouts by the model id.
                val item = mAdapter.getItem(position) as broad_item_Bean
                val viewType = item.viewType
                if (viewType == mAdapter.class_item) {
                    when (view_child.id) {
                        R.id.collection_star -> {
                            collection_star(
                                position,
                                "lecture",
                                mAdapter.data[position].LectureId
                            )
                        }
                    }
                } else if (viewType == mAdapter.article) {
                    when (view_child.id) {
                        R.id.collection_star -> {
                            collection_star(position, "article", mAdapter.data[position].model.id!!)

                        }
                    }
                } else if (viewType == mAdapter.article_one) {
                    when (view_child.id) {
                        R.id.collection_star -> {
                            collection_star(
                                position,
                                "article",
                                mAdapter.data[position].model.id!!
                            )
                        }
                    }
                } else if (viewType == mAdapter.article_more) {
                    when (view_child.id) {
                        R.id.collection_star -> {
                            collection_star(position, "article", mAdapter.data[position].model.id!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Confirms before un-collecting. On confirm the row is removed at the position captured when
     * the star was tapped, then the POST is sent; nothing here puts the row back if that request
     * fails.
     */
    private fun collection_star(position: Int, sourceType: String, sourceId: String) {
        dialog_delete = QMUIDialog.MessageDialogBuilder(context)
            .setTitle("是否取消收藏")
            .setMessage("取消收藏后会在收藏夹里面消失哦")
            .addAction("确定") { dialog, index ->
                dialog.dismiss()
                mAdapter.removeItem(position)
                Collection(sourceType, sourceId)
                mAdapter.notifyItemChanged(position)
            }
            .addAction("取消") { dialog, index -> dialog.dismiss() }
        dialog_delete!!.show()
    }

    /**
     * Vertical list; the first request uses the plain code, which replaces adapter data without
     * touching the refresh header or footer.
     */
    private fun init_view() {
        requireView().findViewById<RecyclerView>(R.id.collection_recycle).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.collection_recycle).adapter = mAdapter
        when (page) {
            class_collection -> {
                GetArticleCollection(LectureCode, "lecture")

            }
            article_collection -> {
                GetArticleCollection(ArticleCode, "article")
            }
        }

    }

    /**
     * Builds the query for one page with sourceDetail "true" and sourceType "lecture" or
     * "article"; the code is passed twice to GETParams and returns as reqcode in
     * handlerRespSuccess.
     */
    private fun GetArticleCollection(code: Int, sourceType: String) {
        var mParams = HashMap<String, String>()
        mParams["currentPage"] = currentPage.toString()
        mParams["pageSize"] = pageSize.toString()
        mParams["sourceType"] = sourceType
        mParams["sourceDetail"] = "true"
        GETParams(
            context,
            code,
            "https://api.learning-platform.example/v3/api/acl/user/collection",
            code,
            mParams,
            false
        )

    }

    /**
     * The reply's "object" field is read as a string and re-parsed downstream, where its "records"
     * array holds the entries; a body without "object" makes getString throw here.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ArticleCode || reqcode == ArticleCodeLoadMore || reqcode == ArticleCodeRefresh) {
            var jsonObject1 = JSONObject(response)
            var jsonObject = jsonObject1.getString("object")
            add_article(jsonObject, reqcode)
        } else if (reqcode == LectureCode || reqcode == LectureCodeLoadMore || reqcode == LectureCodeRefresh) {
            var jsonObject1 = JSONObject(response)
            var jsonObject = jsonObject1.getString("object")
            add_recycle_data_class(jsonObject, reqcode)

        }
    }

    private fun add_article(json: String, reqcode: Int) {
        var Article = Gson().fromJson(json, CollectionArticle::class.java)
        Log.d("asassasas", json)
        var mlist = ArrayList<broad_item_Bean>()
        var JSON = JSONObject(json)
        // Records are parsed one by one; one missing authorId makes getString throw and the empty
        // catch skips it, so the list can be shorter than records.
        var list = JSONArray(JSON.getString("records"))
        (0 until list.length()).forEach { it ->
            try {
                val json = list.getJSONObject(it)
                val item = broad_item_Bean()
                // optString yields an empty string when the key is missing.
                item.collectionSourceId = json.optString("collectionSourceId")
                item.article_time = json.optLong("createTime")
                item.authorId = json.getString("authorId")
                if (item.collectionSourceId.isNotEmpty() || item.collectionSourceId != null) {
                    mlist.add(item)
                    // The record carries only the source id; title, images and author come from
                    // GetArticle, which runs asynchronously and updates this same object after it
                    // has been handed to the adapter below.
                    GetArticle(item, item.collectionSourceId)
                }

            } catch (e: Exception) {
            }
        }
        // Load-more appends and closes the footer, refresh replaces and closes the header, the
        // first load only replaces; any other code changes nothing.
        when (reqcode) {
            ArticleCodeLoadMore -> {
                mAdapter.LoadMore(mlist)
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
            }
            ArticleCodeRefresh -> {
                mAdapter.setNewData(mlist)
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
            }
            ArticleCode -> {
                mAdapter.setNewData(mlist)
            }
            else -> {
            }
        }
        // The empty panel follows the adapter's total size, not this page's, so an empty load-more
        // keeps earlier rows and the panel hidden. requireView throws once the view is gone, and
        // the catch swallows that.
        try {
            if (mAdapter.data.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    private fun GetArticle(item: broad_item_Bean, articleId: String) {
        // Fetches one article by id with the stored cookie and token; only onSuccess is
        // overridden, so a failed fetch leaves the row with its record-level fields only.
        OkGo.get<String>("https://api.learning-platform.example/v3/api/acl/es/article/" + articleId)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    var object1 = JSONObject(response?.body())
                    var json = object1.getString("object")
                    var jsonObject = JSONObject(json)
                    // The model is set first and the adapter notified at once; the click handler
                    // later reads constructionType, author and link from this model.
                    item.model = Gson().fromJson(json, ArticleBean.ContentBean::class.java)
                    mAdapter.notifyDataSetChanged()
                    Log.d("onSuccess", json.toString() + "")
                    item.article_body = jsonObject.getString("title")
                    item.article_time = jsonObject.optLong("createTime")
                    // Activity-type articles get the coloured label flag; other types leave it as
                    // it was.
                    if (jsonObject.getString("contentType").equals("activity")) {
                        item.article_lable_color = true
                    }
                    // images is a comma-separated string and the first three entries decide layout
                    // and pictures. Example: "a.jpg,b.jpg" gives article_one at index 0, then
                    // article_more with article_two_img; "a.jpg,,c.jpg" gives article_one, stays
                    // article_one at index 1, then article_more with article_three_img. A first
                    // entry of "null" or empty gives article, and entries past index 2 are
                    // ignored.
                    var list: MutableList<String> =
                        jsonObject.getString("images").split(Regex(",")).toMutableList()
                    Log.d("images", jsonObject.getString("images"))
                    for (i in list.indices){
                        Log.d("imgarticle", list[i] + "\n" + i)
                        when (i) {
                            0 -> {
                                if (list[i] == "null" || list[i].isNullOrEmpty()) {
                                    Log.d("nullasasd", "asdasasd")
                                    item.viewType = mAdapter.article
                                } else {
                                    item.viewType = mAdapter.article_one
                                    item.article_one_img = HeaderToP.Header(list[0])
                                }
                            }
                            1 -> {
                                if (list[i] == "null" || list[i].isNullOrEmpty()) {
                                    item.viewType = mAdapter.article_one
                                } else {
                                    item.article_two_img = HeaderToP.Header(list[1])
                                    item.viewType = mAdapter.article_more
                                }
                            }
                            2 -> {
                                item.viewType = mAdapter.article_more
                                if (list[i] == "null" || list[i].isNullOrEmpty()) {
                                } else {
                                    item.article_three_img = HeaderToP.Header(list[2])
                                }
                            }
                        }
                    }
                    // Only a literal "null" first entry is re-checked: with "null,b.jpg" the loop
                    // ends on article_more and this resets it to article, while ",b.jpg" keeps
                    // article_more.
                    if (list.size == 0 || list.isEmpty() || list[0] == "null") {
                        item.viewType = mAdapter.article
                    }
                    // Parsed as an int below; a non-numeric value throws NumberFormatException, so
                    // author and labels stay unset while the fields above are already filled.
                    item.constructionType = jsonObject.getString("constructionType")
                    // 0 carries the article content, 1 carries a link
                    when (Integer.parseInt(item.constructionType)) {
                        0 -> {
                            item.article_content = jsonObject.getString("content")

                        }
                        1 -> {
                            item.link = jsonObject.getString("link")

                        }
                    }
                    // The author is a nested object read as a string and re-parsed; a missing
                    // headerUrl is tolerated by the try, missing id or nickname is not.
                    var jsonObject1 = JSONObject(jsonObject.getString("author"))
                    item.authorId = jsonObject1.getString("id")
                    item.user_name = jsonObject1.getString("nickname")
                    try {
                        item.img_path_head = HeaderToP.Header(jsonObject1.getString("headerUrl"))
                    } catch (e: Exception) {

                    }
                    // Label names are appended to article_lable, then a final notify redraws the
                    // row with every field filled in.
                    var json_lable = jsonObject.getJSONArray("labels")
                    (0 until json_lable.length()).forEach {

                        var json_lable_item = json_lable.getJSONObject(it)
                        item.article_lable.add(json_lable_item.getString("name"))
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Lecture counterpart of add_article: builds rows from the same "records" shape, then applies
     * them by request code.
     */
    private fun add_recycle_data_class(json: String, reqcode: Int) {
        Log.d("aaaaaaaaaaaaaaa", json)
        var mlist = ArrayList<broad_item_Bean>()
        var JSON = JSONObject(json)
        var list = JSONArray(JSON.getString("records"))
        (0 until list.length()).forEach { it ->
            try {
                val json = list.getJSONObject(it)
                val item = broad_item_Bean()
                // Lecture rows get their viewType at once, unlike articles, and show "未观看" (not
                // watched) until FormatVedioDetail reports progress.
                item.viewType = mAdapter.class_item
                // sourceModel is a nested object read as a string; any missing key throws and the
                // catch drops that record.
                val source = JSONObject(json.getString("sourceModel"))
                item.LectureId = source.getString("id")
                item.title_name_broad = source.getString("name")
                item.entityId = source.getString("entityId")
                item.stata_broad_play = "未观看"
                item.tag = source.getBoolean("isFree")
                mlist.add(item)
                FormatVedioDetail(item)
            } catch (e: Exception) {

            }
        }
        // Same replace or append rules as the article path, keyed on the lecture codes.
        when (reqcode) {
            LectureCodeLoadMore -> {


                mAdapter.LoadMore(mlist)
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
            }
            LectureCodeRefresh -> {


                mAdapter.setNewData(mlist)
                requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
            }
            LectureCode -> {
                mAdapter.setNewData(mlist)
            }
            else -> {
            }
        }
        // Unlike the article path this is not inside a try, so requireView throws if the view is
        // gone when the reply arrives.
        if (mAdapter.data.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }
    }

    /**
     * Fills the duration, video id, cover and watch progress from the curriculum found by
     * entityId, then redraws the list.
     */
    private fun FormatVedioDetail(item: broad_item_Bean) {
        OkGo.get<String>("https://api.learning-platform.example/v3/api/kc/curriculum/" + item.entityId)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    var jsonObject = JSONObject(response?.body())
                    var object1 = JSONObject(jsonObject.getString("object"))
                    item.play_time = Foo.change(object1.getInt("duration"))
                    item.VedioId = object1.getString("videoId")
                    item.img_path = object1.getString("coverUrl")
                    // opt returns null only when the key is absent, giving 0; a non-numeric value
                    // also becomes 0 through optInt. Zero keeps "未观看", while e.g. 90 shows "观看至"
                    // (watched up to) followed by secToTime(90).
                    item.WatchTime = if (object1.opt("watchTime") != null) object1.optInt("watchTime") else 0
                    item.stata_broad_play =
                        if (item.WatchTime != 0) "观看至" + VideoDuration.secToTime(item.WatchTime) else "未观看"
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
    /**
     * Sends sourceType and sourceId as a JSON body to the collection click endpoint under
     * CollectionorCancle.
     */
    private fun Collection(sourceType: String, sourceId: String) {
        var jsonObject = JSONObject()
        jsonObject.put("sourceType", sourceType)
        jsonObject.put("sourceId", sourceId)
        POST(
            context,
            CollectionorCancle,
            "https://api.learning-platform.example/v3/api/acl/collection/click",
            jsonObject,
            CollectionorCancle,
            false
        )

    }
}
