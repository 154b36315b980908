/*
 * Shows one article's detail screen: it takes the article from a sticky EventBus event, loads its
 * HTML body into a WebView, pages through its comments, and lets the user like or collect the
 * article and like or reply to comments. Most requests go through the base-class helpers GET, POST
 * and GETParams with an integer request code, and handlerRespSuccess uses that code to route each
 * response. Nickname and avatar lookups call OkGo directly and patch rows in commentAdapter.
 * articleBean is the shared state: most requests need its id, and its like and collect flags and
 * counts drive the bottom bar. The dialogs report new comments and replies back as PostBean and
 * PostBeanTwo events.
 */
package com.teldalin.caishiwangxiao.UI.discover_fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Dialog.CommentDialogOtherOperation
import com.teldalin.caishiwangxiao.Dialog.InputDialog
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBeanTwo
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TB_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.CommentDetailActivity
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Tb_answer_Adapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.message_item_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleCommentBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient

import kotlinx.android.synthetic.main.html_text_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/*
 * 文章详情
 * */
class HtmlTextActivity : BaseCompatActivity() {
    //输入弹窗
    var mCustomDialog: InputDialog? = null
    //标签
    private val flagAdapter by lazy {
        // Label chips for the article, filled once in initview from articleBean.labels.
        Tb_answer_Adapter(this, mutableListOf())
    }
    //评论
    private val commentAdapter by lazy {
        // Comment rows; every item is cast to details_Bean wherever it is read, so only
        // details_Bean may be added here.
        message_item_Adapter(
            this,
            mutableListOf()
        )
    }
    //文章信息
    private var articleBean: ArticleBean.ContentBean = ArticleBean.ContentBean()

    //页码
    var currentPage = 1
    //条目
    var pageSize = 5
    //请求评论code
    var commentCode = 123123

    /**
     * A separate request code for later pages, so the success handler appends rows instead of
     * replacing them and the failure handler can stop the load-more spinner.
     */
    var commentLoadMoreCode = 12553
    //点赞数
    val fabulousNum = 1011
    //是否点赞
    val whetherFabulous = 100012
    //是否收藏
    val whetherCollections = 100013

    /**
     * Used for both the article like and the comment like. handlerRespSuccess has no branch for
     * this code, so the screen updates its own state around the request instead of from the reply.
     */
    var FABULOUS = 1212153

    /**
     * Request code for the collect toggle; like FABULOUS, it has no branch in handlerRespSuccess.
     */
    var COLLECTION = 3213213
    //文章详情
    val articleDetail = 15155554

    //跳转伴生对象
    companion object {
        /**
         * Passes no extras. The article must already be posted as a sticky
         * ArticleBean.ContentBean, because onCreate reads articleBean.id with !! right after
         * registering.
         */
        fun start(context: Context) {
            val intent = Intent(context, HtmlTextActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.html_text_activity)
        // Must come before any use of articleBean: registering delivers the sticky ContentBean to
        // check(ArticleBean.ContentBean), which replaces articleBean before the read count and
        // detail requests use its id.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            finish()
        }
        /*注册评论消息适配器*/
        CommentRecycle.layoutManager = LinearLayoutManager(this)
        CommentRecycle.adapter = commentAdapter
        //浏览量统计
        BuryingReading(articleBean.id!!)
        //详情
        GET(this, articleDetail, "https://api.learnhub.example/v3/api/acl/detail/" + articleBean.id, articleDetail, true)

        // First comment page, tagged commentCode so it replaces the list. Its success also
        // triggers the like-count and liked/collected queries through FormatDataList.
        GetCommentList(commentCode)
        // Fills the title, author and time from the sticky article. The HTML body is filled later,
        // from the articleDetail response.
        initview()
        BottomView()
        onrefresh()
        Fabulouonclick()
        CollectionOnclick()
        recycleOnclick()
    }

    /*收藏事件*/
    private fun CollectionOnclick() {
        //收藏
        Collection_article.setOnClickListener {
            // The flag flips and the icon redraws before the request is sent, so the UI reflects
            // the tap immediately whatever the server answers.
            articleBean.IsCollection = !articleBean.IsCollection
            BottomFCView()
            Collection()
        }
        //收藏
        Collections.setOnClickListener {
            // The second collect control does exactly the same as Collection_article.
            articleBean.IsCollection = !articleBean.IsCollection
            BottomFCView()
            Collection()
        }
    }

    /*收藏*/
    private fun Collection() {
        // The collect endpoint is a toggle keyed by sourceType and sourceId, so each tap sends the
        // same body.
        val jsonObject = JSONObject()
        jsonObject.put("sourceType", "article")
        jsonObject.put("sourceId", articleBean.id!!)
        POST(this, COLLECTION, "https://api.learnhub.example/v3/api/acl/collection/click", jsonObject, COLLECTION, false)
    }

    /*评论监听*/
    private fun recycleOnclick() {
        /*item点击*/
        commentAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // Opens the comment actions dialog with this row's author, text and comment id,
                // plus the article id. The position is stored on the dialog, and
                // check(PostBeanTwo) later receives a pos that selects the row to update.
                val bean = commentAdapter.data[position] as details_Bean
                val mCustomDialog =
                    CommentDialogOtherOperation(this@HtmlTextActivity, R.style.LJHDialog, bean.user_name, bean.message_body,bean.CommentId,"comment",true ,articleBean.id!!)
                mCustomDialog.position = position
                mCustomDialog.show()
            }
        })
        commentAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(v: View, position: Int) {
                when (v.id) {
                    R.id.make_comment -> {
                        val bean = commentAdapter.data[position] as details_Bean
                        val mCustomDialog =
                            CommentDialogOtherOperation(this@HtmlTextActivity, R.style.LJHDialog, bean.user_name, bean.message_body,bean.CommentId,"comment",true ,articleBean.id!!)
                        mCustomDialog.position = position
                        mCustomDialog.show()

                    }
                    R.id.zan_im -> {
                        // Optimistic toggle: z_number must hold an integer string. For example, a
                        // liked row with "7" becomes unliked with "6", the row is redrawn, and
                        // then the like request is sent.
                        val dianzan = (commentAdapter.data[position] as details_Bean).z_number.toInt()
                        if ((commentAdapter.getItem(position) as details_Bean).zan_or) {
                            (commentAdapter.getItem(position) as details_Bean).zan_or = false
                            (commentAdapter.data[position] as details_Bean).z_number = (dianzan - 1).toString()
                            commentAdapter.notifyItemChanged(position)
                            Faloubs(position)
                        } else {
                            (commentAdapter.getItem(position) as details_Bean).zan_or = true
                            (commentAdapter.data[position] as details_Bean).z_number = (dianzan + 1).toString()
                            commentAdapter.notifyItemChanged(position)
                            Faloubs(position)
                        }
                    }
                    // Hands every displayed field of the comment to the detail screen, so no
                    // refetch is needed there.
                    R.id.moreComment->{
                        val data=commentAdapter.data[position] as details_Bean
                        CommentDetailActivity.start(this@HtmlTextActivity,data.CommentId,data.user_img,data.user_name,data.zan_or,data.z_number,data.message_body,data.message_time,true,articleBean.id!!)
                    }
                }
            }
        })

    }

    /*点赞消息*/
    private fun Faloubs(position: Int) {
        // Same like endpoint as the article, but with sourceType "comment" and this row's
        // CommentId.
        val jsonObject = JSONObject()
        jsonObject.put("sourceType", "comment")
        jsonObject.put(
            "sourceId",
            (commentAdapter.data[position] as details_Bean).CommentId
        )
        POST(this, FABULOUS, "https://api.learnhub.example/v3/api/acl/like/click", jsonObject, FABULOUS, false)
    }

    /*点赞事件*/
    private fun Fabulouonclick() {
        /*文章点赞*/
        fabulousFm.setOnClickListener {
            FaloubsArticle()
        }
        /*文章点赞图标点击*/
        Fabulouar.setOnClickListener {
            FaloubsArticle()
        }
    }

    /*评论文章回调*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: PostBeanTwo) {
        // A pos of -1 marks a reply event that does not refer to a row of this list, so it is
        // dropped.
        if (bus.pos == -1)
            return
        CallBackSend(bus.response, bus.pos)
    }

    /*回调处理*/
    private fun CallBackSend(json: String, pos: Int) {
        // The row is looked up before the empty check, so pos must be a valid index even when json
        // is empty.
        val bean = commentAdapter.data[pos] as details_Bean
        if (TextUtils.isEmpty(json))
            return
        val callback_json = JSONObject(json)

        // Picks the reply slot. With both empty, isHuiFu is true and slot one is filled. With slot
        // one filled and slot two empty, slot two is filled. With both filled, slot one is
        // overwritten with the newest reply.
        val isHuiFu =
            if (bean.huifu_two.isEmpty() && bean.huifu_one.isNotEmpty()) false else true
        // all_item holds the reply total as a string; it must parse as an integer, and it goes up
        // by one per reply.
        var childCommentCount = bean.all_item.toInt()
        bean.all_item = (childCommentCount + 1).toString()
        if (isHuiFu) {
            // set(0) throws when the id lists are still empty; the catch then appends, so index 0
            // exists afterwards either way.
            try {
                bean.ChildCommentauthorId.set(0, callback_json.getString("authorId"))
                bean.ChildCommentId.set(0, callback_json.getString("id"))
            } catch (e: Exception) {
                bean.ChildCommentauthorId.add(callback_json.getString("authorId"))
                bean.ChildCommentId.add(callback_json.getString("id"))
            }
            bean.huifu_one = callback_json.getString("content")
            // Clearing true_one lets GetInfoList prefix the new author's nickname to the fresh
            // content.
            bean.true_one = false
            GetInfoList(
                pos,
                (commentAdapter.data[pos] as details_Bean).ChildCommentauthorId[0] as String,
                1,
                bean.huifu_one
            )

        } else {
            // When the lists hold only one entry, set(1) throws and the catch appends, which puts
            // the new ids at index 1.
            try {
                bean.ChildCommentauthorId.set(1, callback_json.getString("authorId"))
                bean.ChildCommentId.set(1, callback_json.getString("id"))
            } catch (e: Exception) {
                bean.ChildCommentauthorId.add(callback_json.getString("authorId"))
                bean.ChildCommentId.add(callback_json.getString("id"))
            }
            bean.huifu_two = callback_json.getString("content")
            bean.true_two = false
            GetInfoList(
                pos,
                (commentAdapter.data[pos] as details_Bean).ChildCommentauthorId[1] as String,
                2,
                bean.huifu_two
            )

        }
    }

    /*点赞文章*/
    private fun FaloubsArticle() {
        // The request is sent first, then the local state is flipped. For example, a liked article
        // with 10 likes becomes unliked with 9, and both counters and icons are redrawn.
        val jsonObject = JSONObject()
        jsonObject.put("sourceType", "article")
        jsonObject.put("sourceId", articleBean.id!!)
        POST(this, FABULOUS, "https://api.learnhub.example/v3/api/acl/like/click", jsonObject, FABULOUS, false)
        if (articleBean.IsFabulous) {
            articleBean.ArrFabulousCount = articleBean.ArrFabulousCount - 1
            articleBean.IsFabulous = false
        } else {
            articleBean.ArrFabulousCount = articleBean.ArrFabulousCount + 1
            articleBean.IsFabulous = true
        }
        FabulousNUm(articleBean.ArrFabulousCount)
        BottomFCView()
    }

    /*刷新加载*/
    private fun onrefresh() {
        // Pull-to-refresh is turned off, so only load-more can fire; the refresh listener would
        // reload page 1 with commentCode.
        SmartRefresh.setEnableRefresh(false)
        SmartRefresh.setOnRefreshListener { //刷新回调
            currentPage = 1
            GetCommentList(commentCode)
        }
        SmartRefresh.setOnLoadMoreListener { // 加载更多回调
            // The page number moves ahead before the request, so GetCommentList sends the next
            // page.
            currentPage++
            GetCommentList(commentLoadMoreCode)
        }
    }

    /*文章数据回调*/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun check(bus: ArticleBean.ContentBean) {
        // Sticky subscriber. It swaps in the whole article object, which is then the state that
        // the like, collect and comment counts live on.
        articleBean = bus
    }

    /*初始化界面*/
    private fun initview() {
        // Each label name is shown wrapped as "#name#".
        flag_article.adapter = flagAdapter  // 设置标签
        if (articleBean.labels != null)
            for (i in articleBean.labels!!) {
                val tb = TB_Bean()
                tb.tb_name = "#" + i.name + "#"
                flagAdapter.addItem(tb)
            }
        article_title.text = articleBean.title // 标题
        var createheader = ""// 创建者头像
        // judgeHeader decides whether headerUrl is used as is or prefixed with Url.IMG_HOST. If
        // the author or its headerUrl is null, the exception is swallowed and createheader keeps
        // its initial value; R.mipmap.defaulthead is passed to the loader as well.
        try { //按头像路径格式决定是否拼接图片域名
            createheader =
                if (HeaderToP.judgeHeader(articleBean.author!!.headerUrl!!)) articleBean.author!!.headerUrl!! else Url.IMG_HOST + articleBean.author!!.headerUrl!!
        } catch (e: Exception) {

        }
        PicassoUtils.loadNormalCropCircleUrl(
            createheader,
            creater_header, R.mipmap.defaulthead
        )
        // When the author is null, the !! throws and a fixed display name is shown instead.
        try {
            article_creater.text = articleBean.author!!.nickname  // 创建者
        } catch (e: Exception) {
            article_creater.text = "知行学苑"
        }
        val createdate = TimeUtils.millis2Date(articleBean.createTime) //创建时间
        // With a unit of 60000 ms the span is in minutes between now and creation. For example, a
        // post created 3 minutes ago gives 3, which is at most 5, so it shows "刚刚"; older posts
        // use TimeFormat.
        val intervalTime = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), createdate, 60000)
        if (intervalTime.toInt() <= 5)
            article_createtime.text = "刚刚"
        else
            article_createtime.text = TimeFormat(Utils.getApp(), articleBean.createTime).time


    }

    /*设置Html内容*/
    private fun InitView(content: String) {
        //文本视图
        htmlBody.visibility = View.VISIBLE
        // Exact matches only: 240 dpi gets FAR and 160 dpi gets MEDIUM, while every other density,
        // such as 480, falls to CLOSE.
        val ratio = resources.displayMetrics.densityDpi
        if (ratio == DisplayMetrics.DENSITY_HIGH) {
            htmlBody.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR)
        } else if (ratio == DisplayMetrics.DENSITY_MEDIUM) {
            htmlBody.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        } else {
            htmlBody.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
        }
        htmlBody.setVerticalScrollBarEnabled(false)//隐藏滚动条
        // Scripts in the article body are not run.
        htmlBody.getSettings().setJavaScriptEnabled(false)
        //是否阻塞加载图片
        htmlBody.getSettings().setBlockNetworkImage(false)
        htmlBody.getSettings().setDefaultTextEncodingName("UTF-8")

        htmlBody.webChromeClient = object : WebChromeClient() {}
        htmlBody.settings.setSupportZoom(false)
        htmlBody.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        htmlBody.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        htmlBody.settings.builtInZoomControls = true
        htmlBody.settings.displayZoomControls = false
        htmlBody.setHorizontalScrollBarEnabled(false) // 隐藏滚动条
        htmlBody.setVerticalScrollBarEnabled(false) // 隐藏滚动条

        htmlBody.setWebViewClient(object : NBSWebViewClient() {
            // Every link the user follows in the body is handed to an external viewer through
            // GoBrowser. Returning true keeps the WebView itself on the article.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                GoBrowser(url!!)
                return true
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {

            }

        })
        htmlBody.settings.setDomStorageEnabled(false)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            htmlBody.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        }
        // Wraps the fragment in a minimal page whose style forces the text colour and caps images
        // at 80% width. The base URL is null, so relative links in the content have no base to
        // resolve against.
        htmlBody.loadDataWithBaseURL(
            null, "<html><head><style>* {color:#212121;}" +
                    "img{max-width: 80%; width:auto; height:auto;}</style></head><body>" +
                    content + "</body></html>", "text/html", "utf-8", null
        )

    }

    /*文本浏览器跳出*/
    /*自带浏览器*/
    fun GoBrowser(url: String) {
        // A plain ACTION_VIEW intent. startActivity throws ActivityNotFoundException when no app
        // can open the URL.
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse(url)
        intent.data = content_url
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate, so this destroyed screen no longer receives comment
        // events.
        EventBus.getDefault().unregister(this)
    }

    /*评论筛选*/
    private fun GetCommentList(getcommentlist: Int) {
        // The page is chosen by currentPage and pageSize. For example, currentPage 2 with pageSize
        // 5 asks for the sixth to tenth comments.
        val mMap = HashMap<String, String>()
        mMap["commentType"] = "commonComment"
        mMap["commentSourceType"] = "article"
        mMap["commentSourceId"] = articleBean.id!!
        mMap["detail"] = "true"
        // 是否加载用户点赞
        mMap["detailLike"] = "true"
        // 是否加载用户回复点赞
        mMap["relyDetailLike"] = "false"
        // 评论详情的当前页
        mMap["currentPage"] = currentPage.toString()
        // 加载当前用户评论
        mMap["currentUser"] = "false"
        mMap["pageSize"] = pageSize.toString()
        // 是否加载用户总回复数
        mMap["commentUserDetail"] = "true"
        // The same code is passed as both request codes; it decides in handlerRespSuccess whether
        // the result replaces or extends the list.
        GETParams(this, getcommentlist, "https://api.learnhub.example/v3/api/acl/user/comment/view", getcommentlist, mMap, false)
    }

    override fun handlerRespFail(reqcode: Int, response: String) {
        super.handlerRespFail(reqcode, response)
        // Only load-more needs its spinner stopped on failure, since refresh is disabled.
        if (reqcode == commentLoadMoreCode) {
            SmartRefresh.finishLoadMore()
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        //评论回调
        if (reqcode == commentCode) {
            // The "object" field is parsed twice, once into the typed CommentBean and once by
            // FormatDataList, which builds the rows.
            val data = JSONObject(response)
            Log.d("CommentCode", data.getString("object"))
            articleBean.CommentBean = (
                Gson().fromJson(
                    JSONObject(response).getString("object"),
                    ArticleCommentBean::class.java
                )
            )
            FormatDataList(JSONObject(response).getString("object"), true
            )
        }
        //评论回调
        else if (reqcode == commentLoadMoreCode) {
            articleBean.CommentBean = (
                Gson().fromJson(
                    JSONObject(response).getString("object"),
                    ArticleCommentBean::class.java
                )
            )
            FormatDataList(JSONObject(response).getString("object"), false)

        }
        //获取点赞数
        else if (reqcode == fabulousNum) {
            // The "object" field holds the like count, which FormatFabulousNum parses as an
            // integer.
            FormatFabulousNum(JSONObject(response).getString("object"))
        }
        //是否收藏
        else if (reqcode == whetherCollections) {
            articleBean.IsCollection = JSONObject(response).getBoolean("object")
            BottomFCView()
        }
        //是否点赞
        else if (reqcode == whetherFabulous) {
            articleBean.IsFabulous = JSONObject(response).getBoolean("object")
            BottomFCView()
        }
        //文章详情
        else if (reqcode == articleDetail) {
            // The article HTML sits in object.content and is passed unchanged into the WebView
            // page template.
            val json =
                JSONObject(response).getJSONObject("object").getString("content")
            InitView(json)
        }
    }

    /*格式化评论数据*/
    private fun FormatDataList(json: String, isRefresh: Boolean) {
        Log.d("userdetail", json)
        val jsonObject = JSONObject(json)
        // The total drives the comment badge. The like count and flags are then re-queried on
        // every page, including load-more pages.
        articleBean.AllCommentCount = jsonObject.getInt("total")
        CommentNum()
        GetFabulousNum()
        WhetherCollection_Fabulous()
        //获取用户ID
        Tool_Data.getInstance().get(this, "id", "")
        val postslist = mutableListOf<details_Bean>()
        val records = JSONArray(jsonObject.getString("records"))
        // With zero records the range 0..-1 is empty and no rows are built.
        for (it in 0..records.length()-1) {
            val posts = records.getJSONObject(it)
            val item = details_Bean()
            item.authorId = posts.getString("authorId")
            item.CommentId = posts.getString("id")
            val timedate = TimeUtils.string2Millis(posts.getString("createTime"))
            item.message_time = TimeFormat(Utils.getApp(), timedate).time
            item.message_body = posts.getString("content")
            item.z_number = posts.getString("likeCount")
            item.zan_or = posts.getBoolean("userLike")
            //子评论解析
            val contentComment = JSONObject(posts.getString("comment"))
            item.all_item = contentComment.getString("total")


            val contentcommentary = JSONArray(contentComment.getString("records"))
            for (i in 0..contentcommentary.length()-1){
                val objectstr=contentcommentary.getJSONObject(i)
                item.ChildCommentId.add(objectstr.getString("id"))
                item.ChildCommentauthorId.add(objectstr.getString("authorId"))
                // The ids of all replies are kept, but only the first two contents are shown, as
                // huifu_one and huifu_two.
                when(i){
                    0->item.huifu_one=objectstr.getString("content")
                    1->item.huifu_two=objectstr.getString("content")
                }
            }
            postslist.add(item)
        }
        if (isRefresh)
            // A first page replaces the rows; later pages stop the load-more spinner and append.
            commentAdapter.setNewData(postslist)
        else {
            SmartRefresh.finishLoadMore()
            commentAdapter.LoadMore(postslist)
        }
        /*获取用户ID信息*/
        for (it in 0..commentAdapter.data.size-1) {
            GetInfoList(it, (commentAdapter.data[it] as details_Bean).authorId,0,"")
            try {
                GetInfoList(it, (commentAdapter.data[it] as details_Bean).ChildCommentauthorId[0] as String, 1,(commentAdapter.data[it] as details_Bean).huifu_one)
            } catch (e: Exception) {

            }
            try {
                GetInfoList(it, (commentAdapter.data[it] as details_Bean).ChildCommentauthorId[1] as String, 2,(commentAdapter.data[it] as details_Bean).huifu_two)
            } catch (e: Exception) {

            }
        }
        if (commentAdapter.data.size <= 0)
            Nodata.visibility = View.VISIBLE
        else Nodata.visibility = View.GONE
        // Load-more is switched off only when the whole list is empty.
        if (commentAdapter.data.size == 0) SmartRefresh.setEnableLoadMore(false)

    }

    /*评论（消息数量显示）*/
    private fun CommentNum() {
        // Below 10000 the count shows as is, and the badge is hidden at 0 or less. Above 10000 it
        // shows whole ten-thousands, for example 23456 becomes "2 W". Exactly 10000 reaches the
        // last branch and shows "10000"; neither of those two branches changes visibility.
        if (articleBean.AllCommentCount < 10000) {
            if (articleBean.AllCommentCount <= 0)
                CommentNums.visibility = View.GONE
            else
                CommentNums.visibility = View.VISIBLE
            CommentNums.text = articleBean.AllCommentCount.toString()
        } else if (articleBean.AllCommentCount > 10000) {
            CommentNums.text = (articleBean.AllCommentCount / 10000).toString() + " W"
        } else {
            CommentNums.text = articleBean.AllCommentCount.toString()
        }
    }

    /*获取用户信息*/
    private fun GetInfoList(pos: Int, authorId: String,type :Int,body :String) {
        // The row object is captured now and found again by identity when the reply arrives,
        // because rows inserted at 0 meanwhile can shift its position. A row that is no longer
        // present is ignored.
        val target = commentAdapter.data[pos]
        val getInfo = OkGo.get<String>("https://api.learnhub.example/v3/api/sys/user/detail/simple/" + authorId)
            .headers("Cookie", Tool_Data.getInstance().get(this@HtmlTextActivity, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(this@HtmlTextActivity))
        getInfo.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // The "code" field must be numeric. CODE_10402 only logs, and the row stays as it
                // was.
                val code = JSONObject(response?.body()).getString("code").toInt()
                if (code == OkGoExpandUtils.CODE_10402) {
                    OkGoExpandUtils.Print_Log("GET", "GET\ncode:------>>>获取用户信息", true, "\n请求token码发生失效，已重新请求")
                } else {
                    val index = commentAdapter.data.indexOfFirst { it === target }
                    if (index == -1) return
                    try {
                        val bs=target as details_Bean
                        val data = JSONObject(JSONObject(response?.body()).getString("object"))
                        when(type){
                            0-> {
                                bs.user_img = if (HeaderToP.judgeHeader(data.getString("headerUrl"))) data.getString("headerUrl") else Url.IMG_HOST + data.getString("headerUrl")
                                bs.user_name = data.getString("nickname")
                            }
                            1-> {
                                // true_one makes sure the "nickname:" prefix is added only once,
                                // for example "Ann:" + body, even when the lookup runs again for
                                // the same row.
                                if (!bs.true_one) {
                                    bs.huifu_one = data.getString("nickname") + ":" + body
                                    bs.true_one = true
                                }
                            }
                            2->{
                                if (!bs.true_two) {
                                    bs.huifu_two = data.getString("nickname") + ":" + body
                                    bs.true_two = true
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // The row is refreshed even when parsing failed, at the index the comment has
                    // when the response arrives.
                    commentAdapter.notifyItemChanged(index)
                }
            }
        })
    }

    /*底部编辑建处理*/
    private fun BottomView() {
        // The dialog is built once and reused on every tap; the yes listener carries the "article"
        // source type and the article id that the posted comment is attached to.
        message_write.closeSuperb()
        mCustomDialog = InputDialog(this, R.style.LJHDialog)
        message_write.setOnClickListener {
            mCustomDialog!!.setYesOnclickListener("article", articleBean.id,object : InputDialog.onYesOnclickListener {
                override fun onYesOnclick() {
                    mCustomDialog!!.dismiss()
                }
            })
            mCustomDialog!!.setNoOnclickListener(object : InputDialog.onNoOnclickListener {
                override fun onNoClick() {
                    mCustomDialog!!.dismiss()
                }
            })
            mCustomDialog!!.show()
        }
        /*滚动*/
        messagescroll.setOnClickListener {
            // Posting defers the scroll until after layout, so CommentLn.top is measured when it
            // is read.
            ScrollView.post {
                ScrollView.smoothScrollTo(0,CommentLn.top)
            }
        }

    }

    /*发表评论消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Add(bus: PostBean) {
        // Receives the posted comment's JSON from the input dialog.
        CallBackSend(bus.resonpen)
    }

    /*回调界面处理*/
    private fun CallBackSend(bus: String) {
        // Load is cleared first. An empty dialog response means there is nothing to add, so the
        // method returns before any row is created.
        mCustomDialog!!.Load = false
        val item = details_Bean()
        val jsonObject = JSONObject(bus)
        val response = mCustomDialog!!.response
        if (TextUtils.isEmpty(response))
            return
        item.authorId = jsonObject.getString("authorId")
        item.CommentId = jsonObject.getString("id")
        val timedate = TimeUtils.string2Millis(jsonObject.getString("createTime"))
        item.message_time = TimeFormat(Utils.getApp(), timedate).time
        item.zan_or = false
        item.z_number = "0"
        item.message_body = jsonObject.getString("content")
        // The new comment goes to the top with zero likes. Its author is looked up at index 0, and
        // the badge count goes up by one.
        commentAdapter.addItem(0, item)
        GetInfoList(0, (commentAdapter.data[0] as details_Bean).authorId,0,"")
        articleBean.AllCommentCount = articleBean.AllCommentCount + 1
        CommentNum()
        // Clearing the response means a later event without a fresh post hits the early return.
        mCustomDialog!!.response = null
        if (commentAdapter.data.size <= 0)
            Nodata.visibility = View.VISIBLE
        else Nodata.visibility = View.GONE
    }

    /*获取点赞数*/
    private fun GetFabulousNum() {
        val mMap = HashMap<String, String>()
        mMap["sourceType"] = "article"
        mMap["sourceId"] = articleBean.id!!
        // The result comes back as fabulousNum and ends in FormatFabulousNum.
        GETParams(this, fabulousNum, "https://api.learnhub.example/v3/api/acl/like/count", fabulousNum, mMap, false)
    }

    /*获取是否收藏、是否点赞*/
    private fun WhetherCollection_Fabulous() {
        val mMapCollection = HashMap<String, String>()
        mMapCollection["sourceType"] = "article"
        mMapCollection["sourceId"] = articleBean.id!!
        // Two independent requests; each reply sets its own flag and redraws the bottom bar, so
        // the order they arrive in does not matter.
        GETParams(this, whetherCollections, "https://api.learnhub.example/v3/api/acl/collection/have", whetherCollections, mMapCollection, false)

        val mMapFabulous = HashMap<String, String>()
        mMapFabulous["sourceType"] = "article"
        mMapFabulous["sourceId"] = articleBean.id!!
        GETParams(this, whetherFabulous, "https://api.learnhub.example/v3/api/acl/like/have", whetherFabulous, mMapFabulous, false)
    }

    /*处理底部收藏点赞UI*/
    private fun BottomFCView() {
        // Both the bottom-bar icon and the in-article icon follow IsFabulous, so they always
        // agree.
        if (articleBean.IsFabulous) {
            Fabulouar.setImageResource(R.mipmap.zan_are)
            Fabulous_iv.setImageResource(R.mipmap.dofabulous)
        } else {
            Fabulouar.setImageResource(R.mipmap.bottom_line)
            Fabulous_iv.setImageResource(R.mipmap.unfabulous)
        }
        if (articleBean.IsCollection) {
            Collections.setImageResource(R.mipmap.collection_true)
        } else {
            Collections.setImageResource(R.mipmap.collection_line)
        }
    }

    /*处理点赞数*/
    private fun FormatFabulousNum(json: String) {
        // parseInt throws NumberFormatException if the field is not a plain integer.
        articleBean.ArrFabulousCount = Integer.parseInt(json)
        FabulousNUm(articleBean.ArrFabulousCount)
    }

    /*显示点赞数*/
    private fun FabulousNUm(num: Int) {
        // A count of zero or less hides both counters, and positive counts are formatted by
        // TotalNum for both.
        if (num <= 0) {
            FabulousNums.visibility = View.GONE
            Fabulous_num.visibility = View.GONE
        } else {
            FabulousNums.visibility = View.VISIBLE
            FabulousNums.text = TotalNum.getNumString(num)
            Fabulous_num.visibility = View.VISIBLE
            Fabulous_num.text = TotalNum.getNumString(num)
        }
    }

    /*阅读量埋点统计*/
    private fun BuryingReading(id: String) {
        //阅读量埋点
        val userId = Tool_Data.getInstance().get(this, "id", "")
        // A read event for the article, tagged with the stored user id and the current time;
        // handlerRespSuccess has no branch for its request code.
        val jsonObject = JSONObject()
        jsonObject.put("activeType", "read")
        jsonObject.put("andActiveSourceType", "article")
        jsonObject.put("activeSourceId", id)
        jsonObject.put("actionStartTime", TimeUtils.getNowString())
        jsonObject.put("actionUser", userId)
        POST(this, 1002125, "https://api.learnhub.example/v3/api/sys/dbp/log", jsonObject, 1002125, false)
    }

}
