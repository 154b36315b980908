/*
 * Runs a course-detail screen with an embedded video player in one of two modes, chosen by the
 * "Style" extra. Purchased mode shows a chapter tree (mAdapter over allData). Browse mode shows a
 * horizontal lecture strip (top_Adapter) plus a product card, tags and purchase notes. Data comes
 * from sticky EventBus posts and from GETParams requests; handlerRespSuccess matches each request
 * code, fills the adapters, marks one item current, and requestVidSts starts playback. Each
 * lecture change re-queries collection, like and comment state for that lecture's id, and PostTime
 * reports watch progress on lecture switch, playback end and onStop.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.vodplayerview.widget.AliyunScreenMode
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Dialog.Bean.WheatherRefresh
import com.teldalin.caishiwangxiao.Dialog.CommentDialog
import com.teldalin.caishiwangxiao.Dialog.InputDialog
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.ActivityUtils
import com.teldalin.caishiwangxiao.Tools.AnimationUtils
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.GoBrowser
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.StickyScrollView
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.Tools.VideoDuration
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.Tools.html.HtmlUtils
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ChangeBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.FirstBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.SkuBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.TagCodeBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.broad_item_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.B_child_Adapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.TagAdapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.details_item_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ChapterObject
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.ClassChapterBean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.Lecture
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.base.AliVedioActivity.AliyunPlayerView
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.receiver.LookBean
import com.dds.x5web.XFileReaderActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import java.util.ArrayList

import kotlinx.android.synthetic.main.class_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared selection state: pos indexes the selected strip item in browse mode, while PlayPos and
 * PlayPoss index allData in purchased mode, where IsBuyClassRoomID holds the current lecture id.
 * WhetherCollection_Fabulous, GetCommentList and GetFabulousNum read whichever applies, so these
 * must be updated before those calls.
 */
class Class_details : AliyunPlayerView(false) {
    /**
     * Set once an event has refilled the strip (ChangeBean or CourseBean); after that, strip taps
     * only switch lectures instead of mapping the index to ChildBean.courseId.
     */
    private var IsChange = false
    /**
     * True selects purchased mode; start_isbuy sets it to true, and startPush and startChoose pass
     * their style argument through.
     */
    val BuyActivity: Boolean by lazy { intent.getBooleanExtra("Style", false) }
    /**
     * Replaced wholesale when a course-detail response arrives; Reciver pre-fills a few fields so
     * the card can show them first.
     */
    private var Skubean: SkuBean = SkuBean()
    /**
     * Set while TimeBack's timers are pending so scroll events in that window start no new timers;
     * the five-second timer clears it.
     */
    var ThreadNum = false
    /**
     * When true, TimeBack returns without starting any timer.
     */
    var IsReturn = false
    /**
     * Whether the introduction is currently expanded to the full detail HTML.
     */
    private var open_and_close = false
    var mCustomDialog: InputDialog? = null
    var Commentdialog: CommentDialog? = null
    /**
     * Tree adapter for purchased mode: its data holds chapter rows (father_view) and, for each
     * expanded chapter, that chapter's lecture rows inserted right after it.
     */
    private val mAdapter: B_child_Adapter by lazy {
        B_child_Adapter(this@Class_details, mutableListOf())
    }
        /**
         * Flat list of every lecture row in purchased mode, independent of which chapters are
         * expanded; PlayPos, PlayPoss and PostTime index into it.
         */
        private val allData: ArrayList<broad_item_Bean> by lazy {
        arrayListOf<broad_item_Bean>()
    }
    /**
     * Index from the "pos" extra, used only for the first selection while Isdo is false; later
     * selections use PlayPoss.
     */
    private val PlayPos: Int by lazy {
        intent.getIntExtra("pos", 0)
    }
    /**
     * Request codes: each is passed twice to GET or GETParams and matched again in
     * handlerRespSuccess to route the response.
     */
    private val CHAPTER_LIST = 11111
    private val CLASSROOM_LIST = 11112
    private val CLASSROOM_DETAIL = 11113
    private val VEDIODETAIL = 11114

    /**
     * Whether* codes query the current state, the *Code codes send a click; a successful click
     * only flips the local flag without a new query.
     */
    val WhetherCollection = 100011
    val CollectionCode = 101111
    val WhetherFabulous = 100012
    val FabulousCode = 102222
    //评论数
    val CommentNUm = 1012
    //点赞数
    val FabulousNum = 1011
    private var MyManage: SensorManager? = null
    /**
     * Course currently shown; used in the detail, classroom and chapter requests and sent with
     * every PostTime report.
     */
    var defaultCourseId: String = ""
    /**
     * Course-detail replies: BuyCode is the first load in browse mode, ChangeCode follows a
     * CourseBean event and continues into the classroom chain, ChangeCodes fetches recommended
     * lectures when a classroom has no videos.
     */
    val GetClassDetailOfBuyCode = 19874632
    val GetClassDetailOfChangeCode = 198746321
    val GetClassDetailOfChangeCodes = 1987463
    val ClassRoomCode = 121599
    /**
     * Lecture id of the current purchased-mode lecture; the sourceId for like, collection and
     * comment queries when BuyActivity is true.
     */
    var IsBuyClassRoomID: String = ""
    val CHAPTER_LIST_ISBUY = 123456
    /**
     * From the "IsChoose" extra that startChoose sets; makes the first course-detail reply open
     * the course chooser dialog.
     */
    private val IsShowChoose: Boolean by lazy {
        intent.getBooleanExtra("IsChoose", false)
    }
    /**
     * Index of the selected strip item; TopAnimation assigns it last, after unchecking the old
     * index.
     */
    private var pos = 0
    //false：未购买，true：已购买
    val buy_stata: Boolean by lazy {
        intent.getBooleanExtra("BUY_STATA", false)
    }
    /**
     * Horizontal lecture strip for browse mode; the item with check_item set is treated as playing
     * by PostTime, VedioPlayPrepare and OnStopPlay.
     */
    val top_Adapter: details_item_Adapter by lazy {
        details_item_Adapter(this, mutableListOf<details_Bean>())
    }
    //是否收藏
    private var whetherCollection = false
    //是否点赞
    private var whetherFabulous = false
    private val id_choose: String? by lazy {
        intent.getStringExtra("id_choose")
    }


    /**
     * Sticky, so a Child_Bean posted before this screen opened is delivered during register in
     * onCreate; check(Child_Bean) stores the same value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun Isbuy(bus: Child_Bean) {
        ChildBean = bus
    }

    /**
     * Opens the tapped attachment in the file reader activity with its path and name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun Isbuy(bus: LookBean) {
        XFileReaderActivity.openActivity(this, bus.path, bus.name)
    }

    /**
     * Holds the tag names taken from Skubean.tagCodes.
     */
    private val TagsAdapter: TagAdapter by lazy {
        TagAdapter(this, mutableListOf())
    }
    /**
     * Course bundle whose parallel lists (courseId, VedioId, LectureId and others) share one
     * index; holds defaults until a sticky Child_Bean arrives.
     */
    var ChildBean: Child_Bean = Child_Bean()

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun check(bus: Child_Bean) {
        ChildBean = bus
    }

    /**
     * Re-queries collection and like state when a refresh is posted with Do true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun check(bus: WheatherRefresh) {
        if (bus.Do)
            WhetherCollection_Fabulous(1)
    }

    /**
     * Sticky entry for purchased mode: delivered during register, before onCreate reads the intent
     * ids, and passes its ChangeBean to AddDataBuy. The log indexes allData at vediopos, so that
     * index must be in range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun InitView(bus: FirstBean) {
        Log.e("devuser", "点击的item${Gson().toJson(bus.ChangeBean.allData.get(bus.ChangeBean.vediopos))}")
        AddDataBuy(bus.ChangeBean)
    }

    /**
     * False until the first selection; it then turns true so later selections use PlayPoss instead
     * of PlayPos, and TopAnimation allows its neighbour scroll.
     */
    var Isdo: Boolean = false
    var Isdoing: Boolean = false
    /**
     * Switches content without reopening the screen: browse mode rebuilds the strip from the
     * bean's lecture list and selects vediopos, purchased mode reloads the tree through
     * AddDataBuy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun check(bus: ChangeBean) {
        IsChange = true
        if (!BuyActivity) {
            PlayPoss = bus.vediopos
            Isdo = true
            PlayParameter.ClassRoomId = bus.ClassRoomId
            FormatRecycle(bus.broad_item_Bean)
        } else {
            AddDataBuy(bus)
        }
    }


    /**
     * Runtime selection index into allData, also the strip target after a ChangeBean; set by
     * events and tree taps, and reset to 0 when a new classroom loads.
     */
    private var PlayPoss = 0
    /**
     * Handles a course picked from the tag list: copies introduction, description, sold count and
     * icon into ChildBean and Skubean, makes it the current course and requests its detail with
     * recommended lectures. A missing introduction falls back to the placeholder text; a null id
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun Reciver(bus: TagCodeBean.ObjectBean.CourseBean) {
        ChildBean.introduction = if (bus.introduction != null) {
            bus.introduction!!
        } else {
            "暂无相关内容"
        }
        defaultCourseId = bus.id!!
        PlayParameter.CourseId = defaultCourseId
        ChildBean.priceLow = ChildBean.priceLow
        ChildBean.priceUp = ChildBean.priceUp
        Skubean.detailsDesc = bus.detailsDesc
        Skubean.introduction = if (bus.introduction != null) {
            bus.introduction!!
        } else {
            "暂无相关内容"
        }
        Skubean.soldCount = bus.soldCount
        Skubean.icon = bus.icon
        IsChange = true
        // The reply goes to the GetClassDetailOfChangeCode branch, which continues through
        // ListAddPush to the classroom list and then the chapter list.
        GETParams(this, GetClassDetailOfChangeCode, "https://api.school.example/v3/api/kc/course/detail/$defaultCourseId", GetClassDetailOfChangeCode, mutableMapOf<String, String>().apply {
            put("tagDetail", "true")
            put("recommendLectureDetail", "true")
        }, true)
    }

    /**
     * Loads purchased-mode data delivered by an event: copies the flat lecture list, shows the
     * bean's tree rows, marks one lecture current, fills the header texts and starts playback.
     */
    private fun AddDataBuy(bus: ChangeBean) {
        if (mAdapter.data.size > 0) {
            mAdapter.clear()
        }
        PlayPoss = bus.vediopos
        PlayParameter.ClassRoomId = bus.ClassRoomId
        if (allData.size > 0)
            allData.clear()
        for (bean in bus.allData) {
            allData.add(bean)
        }
        // Rows of type child_two are shown as chapter rows, so the tap handler and title lookups
        // treat them as chapters.
        for (i in 0 until bus.buyBean.size) {
            if (bus.buyBean[i].viewType == mAdapter.child_two) {
                bus.buyBean[i].viewType = mAdapter.father_view
            }
        }
        mAdapter.setNewData(bus.buyBean)

        // Only one lecture may be checked, so all flags are cleared before the chosen index is
        // set.
        for (i in 0 until allData.size) {
            allData[i].isCheck = false
        }
        // The first selection honours the "pos" extra; later ones use the index from the event.
        // Either must exist in allData or the lines below throw.
        val play_pos: Int
        if (!Isdo) {
            play_pos = PlayPos
            Isdo = true
        } else {
            play_pos = PlayPoss
        }
        allData[play_pos].isCheck = true
        allData[play_pos].StartTime = TimeUtils.getNowString()
        IsBuyClassRoomID = allData[play_pos].LectureId
        val SimpleName = allData[play_pos].title_name_broad
        text_name.setText(SimpleName)
        // Counts below 9999 print as they are (500 gives "500人学过"); others use integer division by
        // 10000, so 25000 gives "2万人学过".
        val learn = if (allData[play_pos].lookNumber < 9999) {
            "${allData[play_pos].lookNumber}人学过"
        } else {
            "${allData[play_pos].lookNumber.div(10000)}万人学过"
        }
        // The duration text comes from the "playTime" extra, not from the lecture.
        learn_number.setText("$learn" + "   |   " + "时长  " + intent.getStringExtra("playTime"))
        // Searches only the leading chapter rows: the loop stops at the first non-chapter row, so
        // a chapter listed after expanded lecture rows is not found and CatagroId keeps its old
        // text.
        for (i in 0 until mAdapter.data.size) {
            if (mAdapter.data[i].viewType == mAdapter.father_view) {
                if (mAdapter.data.get(i).item_id == allData.get(play_pos).item_id) {
                    CatagroId.text = "${mAdapter.data[i].father_title_name}"
                    break
                }
            } else {
                break
            }
        }
        // Without a video id the curriculum entry is fetched first and FormatVid starts playback
        // on reply; otherwise playback starts here.
        if (allData[play_pos].VedioId.length == 0) {
            FormatVid(allData[play_pos], "https://api.school.example/v3/api/kc/curriculum/${allData[play_pos].entityId}")
        } else {
            requestVidSts(allData[play_pos].VedioId, allData[play_pos].LectureId, allData[play_pos].title_name_broad)
            IsBuyCount(allData[play_pos].videoId)
        }
        Log.d("-------a", "加载")
        // Refreshes status for the new current lecture, keyed by IsBuyClassRoomID in this mode.
        WhetherCollection_Fabulous(1)
        //获取评论列表
        GetCommentList(CommentNUm)
        //获取点赞数
        GetFabulousNum(FabulousNum)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_details)
        LogUtils.e("进入到列表题目页面")
        MyManage = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        mCustomDialog = InputDialog(this@Class_details, R.style.LJHAnimationDialog)
        // Registering delivers pending sticky events at once, so setContentView must come first
        // and ChildBean is filled before the check below.
        EventBus.getDefault().register(this)
        InitPlayerView()
        if (BuyActivity) {
            // Purchased mode needs both extras; a missing one throws here.
            IsBuyClassRoomID = intent.getStringExtra("ClassRoomId")!!
            defaultCourseId = intent.getStringExtra("courseId")!!
            recycle_class.visibility = View.GONE
            add_data_liebiao()
            message_line()
            zhibo_table_onclick_buy()
            xq.visibility = View.GONE
            AddScrollListener()
        } else {
            // Browse mode cannot work without a course list from a sticky Child_Bean, so the
            // screen closes with a toast.
            if (ChildBean.courseId.size == 0) {
                ToastTool.show("课程异常")
                finish()
                return
            }
            recycle_class.adapter = top_Adapter
            buy_view.visibility = View.GONE
            TagRecycle.adapter = TagsAdapter
            // Example: PlayPos 2 with three course ids picks courseId[2]; an index past the end
            // leaves no course selected.
            defaultCourseId = if (PlayPos < ChildBean.courseId.size) {
                ChildBean.courseId[PlayPos]
            } else {
                ""
            }
            PlayParameter.CourseId = defaultCourseId
            // ListAdd fills the strip and selects PlayPos before the detail reply, so playback can
            // start from ChildBean data alone.
            ListAdd()
            // The reply lands in the GetClassDetailOfBuyCode branch, which fills the card, tags,
            // notes and introduction.
            GETParams(this@Class_details, GetClassDetailOfBuyCode, "https://api.school.example/v3/api/kc/course/detail/$defaultCourseId", GetClassDetailOfBuyCode, mutableMapOf<String, String>().apply {
                put("tagDetail", "true")
            }, true)
            onclick_re()
            message_line()
            open_choose()
            zhibo_table_onclick()
            TipViewOnclick()
        }
        anim()
        otheronclick()
    }

    /**
     * Installs a scroll listener that calls TimeBack whenever the vertical offset passes 135
     * pixels.
     */
    private fun AddScrollListener() {
        var Maxlenght = 135
        val threadDemo = Thread(Runnable {
            scrollview.setScrollViewListener(object : StickyScrollView.ScrollViewListener {
                override fun onScrollChanged(scrollView: StickyScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                    if (y > Maxlenght) {
                        TimeBack()
                    }
                }
            })
        })
        threadDemo.start()
    }


    /**
     * Delayed reveal of the floating bar: after one second, if Fourmodule lies outside the scroll
     * view's visible bounds, suspensionView fades in to 0.95 alpha over 500 ms. ThreadNum blocks
     * new timers until the five-second timer clears it.
     */
    fun TimeBack() {
        if (ThreadNum)
            return
        if (IsReturn)
            return
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                ThreadNum = true
            }

            override fun onFinish() {
                // getLocalVisibleRect returns false when no part of Fourmodule is visible.
                val local = Rect()
                scrollview.getHitRect(local)
                if (!Fourmodule.getLocalVisibleRect(local)) {
                    AnimationUtils.showAndHiddenAnimation(suspensionView, AnimationUtils.AnimationState.STATE_SHOW, 500, 0f, 0.95f)
                }
            }
        }.start()
        object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                ThreadNum = false
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
    }


    /**
     * Builds one strip item per ChildBean.VedioId entry and reads each parallel list only when it
     * is long enough, so shorter lists leave the bean's defaults. Items are labelled with the
     * package-recommendation header.
     */
    private fun ListAdd() {
        if (ChildBean != null) {
            for (i in 0 until ChildBean.VedioId.size) {
                try {
                    val bean = details_Bean()
                    bean.vedioId = ChildBean.VedioId[i]
                    if (ChildBean.LectureId.size > i) {
                        bean.classroomId = ChildBean.LectureId[i]
                    }
                    if (ChildBean.ChapterId.size > i) {
                        bean.chapterId = ChildBean.ChapterId[i]
                    }
                    if (ChildBean.VedioNameList.size > i) {
                        bean.item_bottom_name = ChildBean.VedioNameList[i]
                    }
                    if (ChildBean.IsFree.size > i) {
                        bean.tag = ChildBean.IsFree[i]
                    }
                    bean.item_top_name = "套餐推荐"
                    if (ChildBean.WatchTimes.size > i) {
                        // "120" becomes 120; a value such as "12.5" throws in toInt, so that item
                        // is skipped with a toast and the loop continues.
                        bean.WatchTime = ChildBean.WatchTimes[i].toInt()
                    }
                    if (ChildBean.FreeWatchTime.size > i) {
                        bean.FreeWatchTime = ChildBean.FreeWatchTime[i].toInt()
                    }
                    top_Adapter.addItem(bean)
                } catch (e: Exception) {
                    ToastTool.show("课程数据异常")
                    Log.d("courseError", e.toString())
                }
            }
            // Selects the item from the "pos" extra; TopAnimation ignores an out-of-range index.
            TopAnimation(PlayPos)

            //获取收藏状态
            WhetherCollection_Fabulous(1)
            //获取评论列表
            GetCommentList(CommentNUm)
            //获取点赞数
            GetFabulousNum(FabulousNum)
        }

    }

    /**
     * Redraws the like and collection icons from the two flags; runs after each status reply or
     * local toggle.
     */
    private fun BottomView() {
        if (whetherFabulous) {
            Fabulous.setImageResource(R.mipmap.zan_are)
        } else {
            Fabulous.setImageResource(R.mipmap.bottom_line)
        }
        if (whetherCollection) {
            Collection.setImageResource(R.mipmap.collection_true)
        } else {
            Collection.setImageResource(R.mipmap.collection_line)
        }
    }

    /**
     * Renders Skubean.soldInstructions in the WebView with JavaScript, DOM storage and caching
     * off. Default zoom follows screen density: high density uses FAR, medium uses MEDIUM, all
     * others use CLOSE.
     */
    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
    private fun BuyMustKnown() {
        web_html_text.visibility = android.view.View.VISIBLE
        val metrics = this@Class_details.resources.displayMetrics
        val densityDpi = metrics.densityDpi
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            web_html_text.settings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            web_html_text.settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
        } else {
            web_html_text.settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
        }
        web_html_text.isVerticalScrollBarEnabled = false //水平不显示垂直不显示
        web_html_text.settings.setJavaScriptEnabled(false)
        web_html_text.settings.blockNetworkImage = false//是否从网络获取图片
        web_html_text.settings.defaultTextEncodingName = "UTF-8"
        web_html_text.webChromeClient = object : WebChromeClient() {}
        web_html_text.settings.setSupportZoom(false)
        web_html_text!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        web_html_text!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        val webSettings = web_html_text.settings
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        web_html_text.isHorizontalScrollBarEnabled = false//水平不显示垂直不显示
        web_html_text.isVerticalScrollBarEnabled = false //水平不显示垂直不显示
        web_html_text.webViewClient = object : WebViewClient() {}
        web_html_text.settings.setDomStorageEnabled(false)

        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The second load replaces this one: it wraps the same HTML in a style that sets the text
        // colour and limits images to the view width.
        web_html_text.loadDataWithBaseURL(null, Skubean.soldInstructions, "text/html", "utf-8", null)
        web_html_text.loadDataWithBaseURL(null, "<html><head><style>* {color:#212121;}img{max-width: 100%; width:auto; height:auto;}</style></head><body>${Skubean.soldInstructions}</body></html>", "text/html", "utf-8", null)
    }

    /**
     * tk 1 shows the full detailsDesc HTML; any other value hides the view and clears its text.
     */
    private fun initView(tk: Int) {
        val mTvHtml = content_all
        if (tk == 1) {
            mTvHtml.visibility = View.VISIBLE
            mTvHtml.text = HtmlUtils.getFullHtml(this, mTvHtml, Skubean.detailsDesc)
            Log.d("testHtml", Skubean.detailsDesc)
        } else {
            mTvHtml.visibility = View.GONE
            mTvHtml.text = HtmlUtils.getFullHtml(this, mTvHtml, "")
        }
    }

    /**
     * Fills the product card from Skubean. Without an icon it uses ChildBean.img_zero with the
     * test_back placeholder. A path that judgeHeader rejects gets Url.IMG_HOST prefixed.
     */
    @SuppressLint("SetTextI18n")
    private fun InitViewCardView() {
        home_push_item_one_title.text = "          " + Skubean.showName
        home_push_item_one_price.text = "￥" + Skubean.price
        home_push_item_one_number.text = Skubean.soldCount.toString()
        if (Skubean.icon == null || Skubean.icon!!.isEmpty()) {
            val url = if (HeaderToP.judgeHeader(ChildBean.img_zero!!)) {
                ChildBean.img_zero!!
            } else {
                "${Url.IMG_HOST}${ChildBean.img_zero}"
            }
            PicassoUtils.loadfilletUrl(url, home_push_item_one_img, R.mipmap.test_back)
        } else {
            val url = if (HeaderToP.judgeHeader(Skubean.icon!!)) {
                Skubean.icon!!
            } else {
                "${Url.IMG_HOST}${Skubean.icon}"
            }

            PicassoUtils.loadfilletUrl(url, home_push_item_one_img, R.mipmap.default_course)
        }
        push_item_one.visibility = View.VISIBLE
    }

    /**
     * Routes each reply by request code. Status replies refresh the icons, click replies flip the
     * local flag and count replies update badges. Detail and list replies rebuild the UI and may
     * start the next request in a chain: ClassRoomCode, then CHAPTER_LIST, then possibly
     * GetClassDetailOfChangeCodes.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CHAPTER_LIST) {
            val DataBean = Gson().fromJson(response, ClassChapterBean::class.java)
            FormatChapter(DataBean.`object`)
        } else if (reqcode == CLASSROOM_LIST) {
            val json = JSONObject(response).getString("object")
            FormatClassRoomList(json)
        } else if (reqcode == VEDIODETAIL) {
            val json = JSONObject(response).getString("object")
            FormatVedioDetail(json)
        } else if (reqcode == WhetherCollection) {
            // object is a boolean saying whether the current lecture is collected.
            whetherCollection = JSONObject(response).getBoolean("object")
            BottomView()
        } else if (reqcode == WhetherFabulous) {
            whetherFabulous = JSONObject(response).getBoolean("object")
            BottomView()
            // Like state and like count change together, so the count is queried again.
            GetFabulousNum(FabulousNum)
        } else if (reqcode == CollectionCode) {
            // The click POST succeeded; the flag is toggled locally instead of being queried
            // again.
            WhetherCollection_Fabulous(CollectionCode)
        } else if (reqcode == FabulousCode) {
            WhetherCollection_Fabulous(FabulousCode)
        } else if (reqcode == CommentNUm) {
            FormatNum(JSONObject(response).getString("object"))
        } else if (reqcode == FabulousNum) {
            FormatFabulousNum(JSONObject(response).getString("object"))
        } else if (reqcode == CHAPTER_LIST_ISBUY) {
            val json = JSONObject(response).getString("object")
            add_recycle_data_top_second(json)
        } else if (reqcode == GetClassDetailOfBuyCode) {
            // Any parse or view failure in this branch is swallowed, so the previous card and tags
            // stay on screen.
            try {
                Log.d("TagCodes", JSONObject(response).getString("object"))
                Skubean = Gson().fromJson(JSONObject(response).getString("object"), SkuBean::class.java)
                BuyMustKnown()
                open_content()
                InitViewCardView()
                PlayParameter.ClassRoomId = Skubean.classroomIds.toString()
                if (Skubean.isContainLive == 0) {
                    BroadCastView.visibility = View.GONE
                } else {
                    BroadCastView.visibility = View.VISIBLE
                }
                val TagCodes = mutableListOf<String>()
                // tagCodes and every name must be non-null; a null throws, and here the catch
                // absorbs it.
                for (bean in Skubean.tagCodes!!) {
                    TagCodes.add(bean.name!!)
                }
                TagsAdapter.setNewData(TagCodes)
                //选课
                if (IsShowChoose)
                    // Shows the chooser on every successful first-load reply when the screen was
                    // opened by startChoose.
                    Choose_class_item(ChildBean, defaultCourseId, this@Class_details).show()
            } catch (e: Exception) {

            }

        } else if (reqcode == GetClassDetailOfChangeCode) {
            // Same handling as the first load, but without the try, and ListAddPush then loads
            // lectures for the newly chosen course.
            Skubean = Gson().fromJson(JSONObject(response).getString("object"), SkuBean::class.java)
            BuyMustKnown()
            open_content()
            InitViewCardView()
            PlayParameter.ClassRoomId = Skubean.classroomIds.toString()
            ListAddPush(JSONObject(response).getString("object"))
            if (Skubean.isContainLive == 0) {
                BroadCastView.visibility = View.GONE
            } else {
                BroadCastView.visibility = View.VISIBLE
            }
            val TagCodes = mutableListOf<String>()
            for (bean in Skubean.tagCodes!!) {
                TagCodes.add(bean.name!!)
            }
            TagsAdapter.setNewData(TagCodes)
        } else if (reqcode == GetClassDetailOfChangeCodes) {
            Log.d("-1-1-1-1", JSONObject(response).getString("object"))
            FormatPushClass(JSONObject(response).getString("object"))
        } else if (reqcode == ClassRoomCode) {
            // Only the first classroom of the course is used; an empty array changes nothing.
            val json = JSONArray(JSONObject(response).getString("object"))
            if (json.length() > 0) {
                val obj = json.getJSONObject(0)
                PlayParameter.ClassRoomId = obj.getString("id")
                // The strip is emptied and the selection index reset before the new classroom's
                // chapters are requested.
                PlayPoss = 0
                if (top_Adapter.data.size > 0) {
                    top_Adapter.clear()
                }
                // Asks for video lectures with children and watch times for this course;
                // FormatChapter handles the reply.
                GETParams(this@Class_details, CHAPTER_LIST, "https://api.school.example/v3/api/kc/classroom/chapter/" + obj.getString("id"), CHAPTER_LIST, mutableMapOf<String, String>().apply {
                    put("type", "video")
                    put("children", "true")
                    put("watchTime", "true")
                    put("courseId", defaultCourseId)
                }, true)
            }
        }
    }

    /**
     * Fallback list of recommended lectures for a course whose classroom has no videos. Each
     * lecture's video id, watch time, duration and free flag arrive later from
     * FormatVedioDetailIsBuyTopAdapter. The first item is selected at once, so change_check_item
     * may fetch its video id separately.
     */
    private fun FormatPushClass(json: String) {
        val obj = JSONObject(json)
        if (obj.opt("lectures") == null) {
            ToastTool.show("数据解析错误")
            return
        }
        val lecArray = obj.getJSONArray("lectures")
        val lists = mutableListOf<details_Bean>()
        for (i in 0 until lecArray.length()) {
            val secondArray = lecArray.getJSONObject(i)
            val bean = details_Bean()
            bean.item_top_name = "推荐课程"
            bean.item_bottom_name = secondArray.getString("name")
            bean.tag = secondArray.getBoolean("isFree")
            bean.classroomId = secondArray.getString("id")
            bean.entityId = secondArray.getString("entityId")
            FormatVedioDetailIsBuyTopAdapter(bean, "https://api.school.example/v3/api/kc/curriculum/${bean.entityId}", bean.classroomId)
            lists.add(bean)
        }
        top_Adapter.setNewData(lists)
        if (top_Adapter.data.size > 0) {
            pos = 0
            TopAnimation(pos)
            //获取收藏状态
            WhetherCollection_Fabulous(1)
            //获取评论列表
            GetCommentList(CommentNUm)
            //获取点赞数
            GetFabulousNum(FabulousNum)
        }

    }

    /**
     * Requests up to 999 classrooms of type 4 for the current course; the reply goes to the
     * ClassRoomCode branch.
     */
    private fun ListAddPush(json: String) {
        Log.d("bodyjson", json)
        JSONObject(json).opt("lectures")
        GETParams(this@Class_details, ClassRoomCode, "https://api.school.example/v3/api/kc/course/classroom/${defaultCourseId}", ClassRoomCode, mutableMapOf<String, String>().apply {
            put("classroomType", "4")
            put("pageSize", "999")
        }, true)
    }

    /**
     * object is a plain integer string; a non-number throws NumberFormatException. Zero or less
     * hides the badge, any other count is formatted by TotalNum.
     */
    private fun FormatFabulousNum(json: String) {
        Log.d("Nums", json)
        val Nums = Integer.parseInt(json)
        if (Nums <= 0) {
            FabulousNums.visibility = View.GONE
        } else {
            FabulousNums.visibility = View.VISIBLE
            FabulousNums.text = TotalNum.getNumString(Nums)
        }
    }

    /**
     * Reads total from the comment page; only the count is shown here.
     */
    private fun FormatNum(json: String) {
        val Nums = JSONObject(json).getInt("total")
        if (Nums <= 0) {
            CommentNums.visibility = View.GONE
        } else {
            CommentNums.visibility = View.VISIBLE
            CommentNums.text = TotalNum.getNumString(Nums)
        }
    }

    /**
     * Completes a VEDIODETAIL request by storing videoId on the strip item at pos and starting
     * playback. It relies on pos naming the requested item; TopAnimation assigns pos after
     * change_check_item, so the reply must arrive after TopAnimation returns.
     */
    private fun FormatVedioDetail(json: String) {
        val obj = JSONObject(json)
        val NullBean = top_Adapter.data[pos]
        NullBean.vedioId = obj.getString("videoId")
        requestVidSts(NullBean.vedioId, NullBean.classroomId, NullBean.item_bottom_name)
    }

    /**
     * Flattens chapters into one strip item per lecture, each labelled with its chapter name, and
     * selects the first. If no chapter has lectures it shows a toast, requests the course's
     * recommended lectures for FormatPushClass, and skips the status queries.
     */
    private fun FormatChapter(json: java.util.ArrayList<ChapterObject>) {
        val recycleData = mutableListOf<details_Bean>()
        for (i in 0 until json.size) {
            val firstObject = json.get(i) as ChapterObject
            for (j in 0 until firstObject.lectures.size) {
                val bean = details_Bean()
                bean.chapterId = firstObject.id
                bean.item_top_name = firstObject.name
                val Lecture = firstObject.lectures.get(j) as Lecture
                bean.item_bottom_name = Lecture.name
                bean.tag = Lecture.isFree
                bean.classroomId = Lecture.id
                bean.entityId = Lecture.entityId
                bean.vedioId = Lecture.entity.videoId
                // An empty watch time means 0; otherwise it is parsed as a decimal and truncated,
                // so "75.9" becomes 75.
                if (Lecture.entity.watchTime == "") {
                    bean.WatchTime = 0
                } else {
                    bean.WatchTime = (Lecture.entity.watchTime!!).toDouble().toInt()
                }
                bean.FreeWatchTime = Lecture.freeSeconds
                mAdapter.notifyDataSetChanged()
                recycleData.add(bean)
            }
        }
        top_Adapter.setNewData(recycleData)
        if (top_Adapter.data.size > 0) {
            pos = 0
            TopAnimation(0)
        }
        if (top_Adapter.data.size <= 0) {
            ToastTool.show("暂无相关视频,已为您切换推荐视频讲座")
            GETParams(this@Class_details, GetClassDetailOfChangeCodes, "https://api.school.example/v3/api/kc/course/detail/$defaultCourseId", GetClassDetailOfChangeCodes, mutableMapOf<String, String>().apply {
                put("recommendLectureDetail", "true")
            }, true)
            return
        }
        //获取收藏状态
        WhetherCollection_Fabulous(1)
        //获取评论列表
        GetCommentList(CommentNUm)
        //获取点赞数
        GetFabulousNum(FabulousNum)

    }

    /**
     * Converts an event's lecture list into strip items without video ids, so change_check_item
     * fetches each id by entityId. PlayPos is selected on first use, PlayPoss afterwards.
     */
    private fun FormatRecycle(list: java.util.ArrayList<broad_item_Bean>) {
        val recycleData = mutableListOf<details_Bean>()
        for (i in 0 until list.size) {
            val Lecture = list[i]
            val bean = details_Bean()
            bean.chapterId = Lecture.item_id
            bean.item_top_name = Lecture.father_title_name
            bean.item_bottom_name = Lecture.title_name_broad
            bean.tag = Lecture.tag
            bean.classroomId = Lecture.LectureId
            bean.entityId = Lecture.entityId
            bean.freeWatchTime = Lecture.FreeWatchTime
            recycleData.add(bean)
        }
        top_Adapter.setNewData(recycleData)
        if (top_Adapter.data.size > 0) {
            pos = 0
            if (!Isdo) {
                TopAnimation(PlayPos)
                Isdo = true
            } else {
                TopAnimation(PlayPoss)
            }
        }
        // With an empty strip in browse mode there is no lecture whose status could be queried.
        if (!BuyActivity && top_Adapter.data.size <= 0 && !BuyActivity)
            return
        //获取收藏状态
        WhetherCollection_Fabulous(1)
        //获取评论列表
        GetCommentList(CommentNUm)
        //获取点赞数
        GetFabulousNum(FabulousNum)

    }


    /**
     * state 1 queries both flags for the current lecture: the strip item at pos, or
     * IsBuyClassRoomID in purchased mode. An empty strip makes the index throw, which the catch
     * absorbs. FabulousCode and CollectionCode flip the matching flag after a successful click;
     * any other value does nothing.
     */
    fun WhetherCollection_Fabulous(state: Int) {
        if (state == 1) {
            try {
                if (!BuyActivity) {
                    GETParams(this@Class_details, WhetherCollection, "https://api.school.example/v3/api/acl/collection/have", WhetherCollection, mutableMapOf<String, String>().apply {
                        put("sourceType", "lecture")
                        put("sourceId", top_Adapter.data[pos].classroomId)
                    }, false)
                    GETParams(this@Class_details, WhetherFabulous, "https://api.school.example/v3/api/acl/like/have", WhetherFabulous, mutableMapOf<String, String>().apply {
                        put("sourceType", "lecture")
                        put("sourceId", top_Adapter.data[pos].classroomId)
                    }, false)
                } else {
                    GETParams(this@Class_details, WhetherCollection, "https://api.school.example/v3/api/acl/collection/have", WhetherCollection, mutableMapOf<String, String>().apply {
                        put("sourceType", "lecture")
                        put("sourceId", IsBuyClassRoomID)
                    }, false)
                    GETParams(this@Class_details, WhetherFabulous, "https://api.school.example/v3/api/acl/like/have", WhetherFabulous, mutableMapOf<String, String>().apply {
                        put("sourceType", "lecture")
                        put("sourceId", IsBuyClassRoomID)
                    }, false)
                }
            } catch (e: Exception) {

            }
        } else if (state == FabulousCode) {
            whetherFabulous = !whetherFabulous
            BottomView()
            //获取点赞数
            GetFabulousNum(FabulousNum)
        } else if (state == CollectionCode) {
            whetherCollection = !whetherCollection
            BottomView()
        }
    }

    private fun InitPlayerView() {
        PlayerView()
    }

    /**
     * Bottom-bar actions. Buying needs a bound phone: tourists always go to InputPhoneActivity,
     * wexin logins only when no mobile is stored, and all others go straight to PayforActivity
     * with the current course.
     */
    private fun otheronclick() {
        message_write.setOnClickListener {
            mCustomDialog!!.show()
        }
        buy.setOnClickListener {
            val loginType = SpTool.getlogintype()
            if (loginType == SpTool.loginType.tourists) {
                InputPhoneActivity.start(this@Class_details)
                ToastTool.show("请您绑定手机号后再购买哦！")
                return@setOnClickListener
            } else if (loginType == SpTool.loginType.wexin) {
                if (SpTool.getMobile()!!.isEmpty()) {
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    InputPhoneActivity.start(this@Class_details)
                    return@setOnClickListener
                }
            }
            PayforActivity.start(this@Class_details, defaultCourseId)
        }
        zan.setOnClickListener {
            // In browse mode the tap is ignored when pos is not a valid strip index.
            if (!BuyActivity && top_Adapter.data.size <= pos) return@setOnClickListener
            val json = JSONObject()
            json.put("sourceType", "lecture")
            json.put("sourceId", if (!BuyActivity) top_Adapter.data[pos].classroomId else IsBuyClassRoomID)
            POST(Utils.getApp(), FabulousCode, "https://api.school.example/v3/api/acl/like/click", json, FabulousCode, true)
        }
        shoucang.setOnClickListener {
            if (!BuyActivity && top_Adapter.data.size <= pos) return@setOnClickListener
            val json = JSONObject()
            json.put("sourceType", "lecture")
            json.put("sourceId", if (!BuyActivity) top_Adapter.data[pos].classroomId else IsBuyClassRoomID)
            POST(this@Class_details, CollectionCode, "https://api.school.example/v3/api/acl/collection/click", json, CollectionCode, true)
        }
        kehu.setOnClickListener {
            // Opens the stored customer-service address in a browser.
            GoBrowser.GoBrowser(this@Class_details, Tool_Data.getInstance().get(this@Class_details, "customer", ""))
        }

    }

    private fun anim() {
        message_write.closeSuperb()
        message_w.closeSuperb()
        zan.closeSuperb()
        shoucang.closeSuperb()
        kehu.closeSuperb()
        choose_class.closeSuperb()
        buy.closeSuperb()
    }


    /**
     * Handles taps in the purchased-mode tree. A chapter row toggles expansion by inserting or
     * removing its lecture rows right after it. A lecture row becomes current, after the watch
     * time of the previous lecture is reported.
     */
    private fun add_data_liebiao() {
        class_liebiao.layoutManager = LinearLayoutManager(this@Class_details)
        class_liebiao.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val Father_child_Bean = mAdapter.getData()[position]
                // PlayPoss follows the tapped lecture's index in allData (the last match if ids
                // repeat), so a later PostTime(1) reports the right lecture.
                if (allData.size > 0) {
                    for (i in 0 until allData.size) {
                        if (allData[i].LectureId == Father_child_Bean.LectureId) {
                            PlayPoss = i
                        }
                    }
                }
                if (Father_child_Bean.viewType == mAdapter.father_view) {
                    if (!Father_child_Bean.zhankai) {
                        Father_child_Bean.zhankai = true
                        // Walking allData backwards and inserting each match at position + 1 keeps
                        // the original order: c3 goes in first, then c2 before it, then c1, giving
                        // c1, c2, c3. A chapter-type row in allData stops the walk.
                        for (i in allData.size - 1 downTo 0) {
                            val broad_item_Bean = allData[i]
                            if (broad_item_Bean.viewType == Father_child_Bean.viewType) {
                                break
                            }
                            if (broad_item_Bean.item_id == Father_child_Bean.item_id) {
                                mAdapter.getData().add(position + 1, broad_item_Bean)
                            }
                        }
                        mAdapter.notifyDataSetChanged()

                    } else {
                        Father_child_Bean.zhankai = false //收起
                        // Removing from the end toward the chapter row keeps lower indices valid;
                        // rows with an empty item_id stay, as does the chapter row itself.
                        for (i in mAdapter.itemCount - 1 downTo position) {
                            if (TextUtils.isEmpty(mAdapter.getItem(i).item_id)) {
                            } else {
                                if (mAdapter.getItem(i).item_id == Father_child_Bean.item_id && i != position) {
                                    mAdapter.getData().removeAt(i)
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                } else if (Father_child_Bean.viewType == mAdapter.child_broad) {
                    // Tapping the lecture already playing does nothing.
                    if (Father_child_Bean.isCheck) {
                        return
                    }
                    // Reports the watch time of the lecture being left before the checks are
                    // cleared.
                    if (allData.size > 0)
                        for (i in 0 until allData.size) {
                            if (allData[i].isCheck) {
                                PostTime(2, i)
                            }
                        }
                    for (i in 0 until mAdapter.data.size) {
                        mAdapter.data[i].isCheck = false
                    }
                    for (i in 0 until allData.size) {
                        allData[i].isCheck = false
                    }
                    Father_child_Bean.isCheck = true
                    Father_child_Bean.StartTime = TimeUtils.getNowString()
                    requestVidSts(Father_child_Bean.VedioId, Father_child_Bean.LectureId, Father_child_Bean.title_name_broad)
                    IsBuyClassRoomID = Father_child_Bean.LectureId
                    mAdapter.notifyDataSetChanged()
                    val SimpleName = Father_child_Bean.title_name_broad
                    text_name.setText(SimpleName)
                    val learn = if (Father_child_Bean.lookNumber < 9999) {
                        "${Father_child_Bean.lookNumber}人学过"
                    } else {
                        "${Father_child_Bean.lookNumber.div(10000)}万人学过"
                    }
                    // Here the duration comes from the lecture's own play_time, filled by
                    // FormatVedioDetailIsBuy.
                    learn_number.setText("$learn" + "   |   " + "时长  " + Father_child_Bean.play_time)
                    IsBuyCount(Father_child_Bean.VedioId)
                    for (i in 0 until mAdapter.data.size) {
                        if (mAdapter.data[i].viewType == mAdapter.father_view) {
                            if (mAdapter.data.get(i).item_id == Father_child_Bean.item_id) {
                                CatagroId.text = "${mAdapter.data[i].father_title_name}"
                                break
                            }
                        } else {
                            break
                        }
                    }
                    //获取收藏状态
                    WhetherCollection_Fabulous(1)
                    //获取评论列表
                    GetCommentList(CommentNUm)
                    //获取点赞数
                    GetFabulousNum(FabulousNum)
                }
            }
        }, false)
    }

    private fun IsBuyCount(vedioId: String) {
    }

    /**
     * Requests the chapter tree of IsBuyClassRoomID; add_recycle_data_top_second builds the tree
     * from the reply.
     */
    private fun getChapterList() {
        GETParams(this@Class_details, CHAPTER_LIST_ISBUY, "https://api.school.example/v3/api/kc/classroom/chapter/$IsBuyClassRoomID", CHAPTER_LIST_ISBUY, mutableMapOf<String, String>().apply {
            put("type", "video")
            put("children", "true")
        }, true)
    }

    //购买之后的课程请求成树形结构
    private fun add_recycle_data_top_second(json: String) {
        try {
            allData.clear()
        } catch (e: Exception) {

        }

        val list = mutableListOf<broad_item_Bean>()
        val childArray = JSONArray(json)
        var jo = -1
        for (i in 0 until childArray.length()) {
            val childObject = childArray.getJSONObject(i)
            val fatherlist = JSONArray(childObject.getString("lectures"))

            val Father_child_Bean = broad_item_Bean().apply {
                viewType = mAdapter.father_view
                father_title_name = childObject.getString("name")
                item_id = childObject.getString("id")
            }
            list.add(Father_child_Bean)
            for (j in 0 until fatherlist.length()) {
                // jo counts lectures across all chapters, so each lecture's pos equals its index
                // in allData.
                jo++
                val secondArray = fatherlist.getJSONObject(j)
                val bean = broad_item_Bean().apply {
                    item_id = Father_child_Bean.item_id
                    viewType = mAdapter.child_broad
                    LectureId = secondArray.getString("id")
                    play_time = "00:00"
                    father_title_name = childObject.getString("name")
                    title_name_broad = secondArray.getString("name")
                    entityId = secondArray.getString("entityId")
                    stata_broad_play = "未观看"
                    img_path = "NoImg"
                    tag = secondArray.getBoolean("isFree")
                    pos = jo
                    stateLoad = 0
                }
                allData.add(bean)
                FormatVedioDetailIsBuy(bean, "https://api.school.example/v3/api/kc/curriculum/${bean.entityId}")
            }
        }
        mAdapter.setNewData(list)
        // The first build honours the "pos" extra, later ones use PlayPoss; either index must
        // exist in allData.
        if (!Isdo) {
            allData[PlayPos].isCheck = true
            allData[PlayPos].StartTime = TimeUtils.getNowString()
            IsBuyClassRoomID = allData[PlayPos].LectureId!!
            val SimpleName = allData[PlayPos].title_name_broad
            text_name.setText(SimpleName)

            //标题查询
            for (i in 0 until mAdapter.data.size) {
                if (mAdapter.data[i].viewType == mAdapter.father_view) {
                    if (mAdapter.data.get(i).item_id == allData.get(PlayPos).item_id) {
                        CatagroId.text = "${mAdapter.data[i].father_title_name}"
                        break
                    }
                } else {
                    break
                }
            }
            Isdo = true
            if (allData[PlayPos].VedioId!!.length == 0) {
                FormatVid(allData[PlayPos], "https://api.school.example/v3/api/kc/curriculum/${allData[PlayPos].entityId}")
            } else {
                requestVidSts(allData[PlayPos].VedioId!!, allData[PlayPos].LectureId!!, allData[PlayPos].title_name_broad!!)
                IsBuyCount(allData[PlayPos].videoId!!)
            }
        } else {
            allData[PlayPoss].isCheck = true
            allData[PlayPoss].StartTime = TimeUtils.getNowString()
            IsBuyClassRoomID = allData[PlayPoss].LectureId!!
            val SimpleName = allData[PlayPoss].title_name_broad
            text_name.setText(SimpleName)
            IsBuyCount(allData[PlayPoss].videoId!!)
            //标题查询
            for (i in 0 until mAdapter.data.size) {
                if (mAdapter.data[i].viewType == mAdapter.father_view) {
                    if (mAdapter.data.get(i).item_id == allData.get(PlayPoss).item_id) {
                        CatagroId.text = "${mAdapter.data[i].father_title_name}"
                        break
                    }
                } else {
                    break
                }
            }
            if (allData[PlayPoss].VedioId!!.length == 0) {
                FormatVid(allData[PlayPoss], "https://api.school.example/v3/api/kc/curriculum/${allData[PlayPoss].entityId}")
            } else {
                requestVidSts(allData[PlayPoss].VedioId!!, allData[PlayPoss].LectureId!!, allData[PlayPoss].title_name_broad!!)
                IsBuyCount(allData[PlayPoss].videoId!!)
            }
        }
        mAdapter.notifyDataSetChanged()
        // Expands the chapter of the current lecture by locating its chapter row in the adapter.
        for (i in 0 until allData.size) {
            if (allData[i].isCheck) {
                for (index in 0 until mAdapter.data.size) {
                    if (mAdapter.data[index].item_id == allData[i].item_id) {
                        ZKList(index)
                        break
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        //获取收藏状态
        WhetherCollection_Fabulous(1)
        //获取评论列表
        GetCommentList(CommentNUm)
        //获取点赞数
        GetFabulousNum(FabulousNum)
    }

    /**
     * Marks the chapter row at index it as expanded and inserts its lectures after it in original
     * order, by the same reverse insertion as the tap handler, but without stopping at chapter
     * rows.
     */
    private fun ZKList(it: Int) {
        val Father_child_Bean = mAdapter.getData()[it]
        Father_child_Bean.zhankai = true
        for (i in allData.size - 1 downTo 0) {
            val broad_item_Bean = allData[i]
            if (broad_item_Bean.item_id == Father_child_Bean.item_id) {
                mAdapter.getData().add(it + 1, broad_item_Bean)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    ///请求购买视频和时间的信息(title)
    private fun FormatVedioDetailIsBuy(item: broad_item_Bean, url: String) {
        OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(this@Class_details, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this@Class_details))
                .execute(object : StringCallback() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<String>?) {
                        Log.d("-11111111---", response?.body())
                        val str = JSONObject(response?.body()).getString("object")
                        val obj = JSONObject(str)
                        item.play_time = Foo.change(obj.getInt("duration"))
                        item.VedioId = obj.getString("videoId")
                        item.img_path = obj.getString("coverUrl")
                        item.WatchTime = if (obj.opt("watchTime") != null) obj.optInt("watchTime") else 0
                        // WatchTime 90 gives the watched-to prefix plus
                        // VideoDuration.secToTime(90); 0 gives the not-watched label.
                        item.stata_broad_play = if (item.WatchTime != 0) {
                            "观看至" + VideoDuration.secToTime(item.WatchTime)
                        } else {
                            "未观看"
                        }
                        // stateLoad is 1 only when videoFile is present and not an empty string.
                        if (obj.opt("videoFile") != null && obj.opt("videoFile") != "") {
                            item.stateLoad = 1
                            item.FilePath = obj.getString("videoFile")
                        } else {
                            item.stateLoad = 0
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Fetches a lecture's curriculum entry when it has no video id yet, stores duration, id and
     * cover, then starts playback with the new id.
     */
    private fun FormatVid(item: broad_item_Bean, url: String) {
        OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(this@Class_details, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this@Class_details))
                .execute(object : StringCallback() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<String>?) {
                        val str = JSONObject(response?.body()).getString("object")
                        val obj = JSONObject(str)
                        item.play_time = Foo.change(obj.getInt("duration"))
                        item.VedioId = obj.getString("videoId")
                        item.img_path = obj.getString("coverUrl")
                        mAdapter.notifyDataSetChanged()
                        requestVidSts(item.VedioId!!, item.LectureId!!, item.title_name_broad!!)
                        IsBuyCount(item.videoId!!)

                    }
                })
    }

    /**
     * Fills a strip item through two independent requests whose replies can arrive in either
     * order: the curriculum entry gives video id and watch time, the lecture detail gives duration
     * and the free flag.
     */
    private fun FormatVedioDetailIsBuyTopAdapter(item: details_Bean, url: String, lectureId: String) {
        OkGo.get<String>(url)
                .headers("Cookie", Tool_Data.getInstance().get(this@Class_details, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this@Class_details))
                .execute(object : StringCallback() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<String>?) {
                        val str = JSONObject(response?.body()).getString("object")
                        Log.d("a-a-aa", str)
                        val obj = JSONObject(str)
                        item.vedioId = obj.getString("videoId")
                        item.WatchTime = if (obj.opt("watchTime") != null) obj.optInt("watchTime") else 0
                        mAdapter.notifyDataSetChanged()
                    }
                })
        OkGo.get<String>("https://api.school.example/v3/api/kc/lecture/detail/$lectureId")
                .headers("Cookie", Tool_Data.getInstance().get(this@Class_details, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(this@Class_details))
                .execute(object : StringCallback() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<String>?) {
                        val json = JSONObject(response?.body()).getJSONObject("object")
                        item.play_time = Foo.change(json.getInt("duration"))
                        // Both checks write tag; the show check runs last, so its result is the
                        // value kept.
                        if (json.optInt("free") == 0) {
                            item.tag = false
                        } else {
                            item.tag = true
                        }
                        if (json.optInt("show") == 0) {
                            item.tag = true
                        } else {
                            item.tag = false
                        }
                    }
                })
    }

    //设置直播课表按钮文字
    private fun zhibo_table_onclick() {
        item_two.setText("直播课表")
        try {
            broad.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startTable(this@Class_details, "直播课表", defaultCourseId!!, false)
                }
            }
            item_class.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startClassRoom(this@Class_details, "课程目录", defaultCourseId!!, false)
                }
            }
            work.setOnClickListener {
                // Homework in browse mode needs a valid strip index at pos.
                if (!buy_stata && top_Adapter.data.size <= pos) return@setOnClickListener
                Home_classwork.start_class_wordk(this@Class_details, if (!buy_stata) top_Adapter.data[pos].classroomId else IsBuyClassRoomID!!, defaultCourseId!!)
            }
            answer.setOnClickListener {
                // Q&A opens only when a strip item exists at pos and has a classroom id.
                if (top_Adapter.data.size > pos && top_Adapter.data[pos].classroomId.length > 0) {
                    Answer_activity.start(this@Class_details, "lecture", top_Adapter.data[pos].classroomId, false, defaultCourseId!!)
                }
            }
            push_item_one.setOnClickListener{
                Choose_class_item(ChildBean, defaultCourseId, this@Class_details).show()
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Purchased-mode labels and actions: the second button becomes video download, the catalogue
     * opens with the purchased flag true, and Q&A uses IsBuyClassRoomID. The same actions are also
     * bound to the _s copies of the buttons.
     */
    private fun zhibo_table_onclick_buy() {
        text_one.setText("切换目录")
        item_two.setText("下载视频")
        isbuy_download.setImageResource(R.mipmap.download)
        view_task.visibility = View.GONE
        try {
            broad.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startTable(this@Class_details, "视频下载", defaultCourseId!!, false)
                }
            }
            item_class.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startClassRoom(this@Class_details, "课程目录", defaultCourseId!!, true)
                }
            }
            work.setOnClickListener {
                // With buy_stata true this uses IsBuyClassRoomID; otherwise it indexes the strip
                // at pos.
                Home_classwork.start_class_wordk(this@Class_details, if (!buy_stata) top_Adapter.data[pos].classroomId else IsBuyClassRoomID!!, defaultCourseId!!)
            }
            answer.setOnClickListener {
                if (IsBuyClassRoomID!!.length > 0) {
                    Answer_activity.start(this@Class_details, "lecture", IsBuyClassRoomID!!, true, defaultCourseId!!)
                }
            }
            this@Class_details.item_class_s.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startClassRoom(this@Class_details, "课程目录", defaultCourseId!!, true)
                }
            }
            this@Class_details.answer_s.setOnClickListener {
                if (IsBuyClassRoomID!!.length > 0) {
                    Answer_activity.start(this@Class_details, "lecture", IsBuyClassRoomID!!, true, defaultCourseId!!)
                }
            }
            this@Class_details.work_s.setOnClickListener {
                Home_classwork.start_class_wordk(this@Class_details, if (!buy_stata) top_Adapter.data[pos].classroomId else IsBuyClassRoomID!!, defaultCourseId!!)
            }
            this@Class_details.broad_s.setOnClickListener {
                if (defaultCourseId!!.length > 0) {
                    Broad_Activity.startTable(this@Class_details, "视频下载", defaultCourseId!!, false)
                }
            }

        } catch (e: Exception) {

        }
    }

    private fun open_choose() {

        choose_class.setOnClickListener {
            Choose_class_item(ChildBean, defaultCourseId, this@Class_details).show()
        }
    }

    /**
     * Opens the comment dialog for the current lecture with the current collection and like flags;
     * the lecture id comes from the strip at pos unless buy_stata is set.
     */
    private fun message_line() {
        message_w.setOnClickListener {
            if (!buy_stata) {
                if (top_Adapter.data.size <= pos) return@setOnClickListener
                Commentdialog = CommentDialog(this@Class_details, R.style.LJHAnimationDialog, top_Adapter.data[pos].classroomId, buy_stata, whetherCollection, whetherFabulous)
                Commentdialog!!.show()
            } else {
                Commentdialog = CommentDialog(this@Class_details, R.style.LJHAnimationDialog, IsBuyClassRoomID!!, buy_stata, whetherCollection, whetherFabulous)
                Commentdialog!!.show()
            }
        }
    }

    //展开收起文本
    private fun open_content() {
        if (BuyActivity)
            return
        jianjie.setText(HtmlUtils.getHtml(this@Class_details, jianjie, if (ChildBean.introduction != null && ChildBean.introduction!!.isNotEmpty() && ChildBean.introduction != "null") ChildBean.introduction else Skubean.introduction))
        open_close.setOnClickListener {
            if (open_and_close) {
                jianjie.setText(HtmlUtils.getHtml(this@Class_details, jianjie, if (ChildBean.introduction != null && ChildBean.introduction!!.isNotEmpty() && ChildBean.introduction != "null") ChildBean.introduction else Skubean.introduction))
                open_and_close = false
                initView(2)
                open_close.setText("展开")
            } else {
                open_and_close = true
                initView(1)
                open_close.setText("收起")
                jianjie.setText("")
            }
        }
    }

    /**
     * Strip taps. After an event has replaced the strip (IsChange), the index names a lecture.
     * Otherwise it names a course in ChildBean.courseId, and a different course is reloaded before
     * the item is selected. Status queries follow in both cases.
     */
    private fun onclick_re() {
        top_Adapter.setOnItemClickListener {
            if (IsChange) {
                TopAnimation(it)
                //获取收藏状态
                WhetherCollection_Fabulous(1)
                //获取评论列表
                GetCommentList(CommentNUm)
                // 获取点赞数
                GetFabulousNum(FabulousNum)
            } else {
                if (defaultCourseId != ChildBean.courseId[it]) {
                    defaultCourseId = ChildBean.courseId[it]
                    GETParams(this@Class_details, GetClassDetailOfBuyCode, "https://api.school.example/v3/api/kc/course/detail/$defaultCourseId", GetClassDetailOfBuyCode, mutableMapOf<String, String>().apply {
                        put("tagDetail", "true")
                        put("recommendLectureDetail", "true")
                    }, true)
                    PlayParameter.CourseId = defaultCourseId
                }
                TopAnimation(it)
                //获取收藏状态
                WhetherCollection_Fabulous(1)
                //获取评论列表
                GetCommentList(CommentNUm)
                // 获取点赞数
                GetFabulousNum(FabulousNum)
            }
        }
    }

    /**
     * Makes strip item it current: reports watch time for the old item, moves check_item from pos
     * to it (which starts loading its video), scrolls it into view and finally sets pos. An
     * out-of-range or already selected index returns with nothing changed.
     */
    private fun TopAnimation(it: Int) {

        if (top_Adapter.data.size - 1 < it) {
            return
        }
        if (top_Adapter.getItem(it).check_item) {
            return
        }

        for (i in 0 until top_Adapter.data.size) {
            if (top_Adapter.data[i].check_item) {
                PostTime(2, i)
                break
            }
        }
        change_default_check_item(pos)
        change_check_item(it)

        // With no child view at that index the list scrolls one step past the target in the
        // direction of travel, so a neighbour shows too: pos 2 to it 5 scrolls to 6, pos 5 to it 2
        // scrolls to 1.
        if (recycle_class.getChildAt(it) == null) {
            top_Adapter.notifyItemChanged(it)
            if (Isdo) {
                try {
                    if (pos < it) {
                        recycle_class.smoothScrollToPosition(it + 1)
                    } else {
                        recycle_class.smoothScrollToPosition(it - 1)
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            val itemView = recycle_class.getLayoutManager()?.findViewByPosition(it)
            try {
                // If centring throws, the same neighbour scroll is used instead.
                moveToCenter(itemView!!)
            } catch (e: Exception) {
                if (Isdo) {
                    try {
                        if (pos < it) {
                            recycle_class.smoothScrollToPosition(it + 1)

                        } else {
                            recycle_class.smoothScrollToPosition(it - 1)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        if (pos != it)
            pos = it
    }

    /**
     * Unchecks the previous selection; pos must still hold the old index when this runs.
     */
    private fun change_default_check_item(it: Int) {
        top_Adapter.getItem(it).check_item = false
        top_Adapter.notifyItemChanged(it)
    }

    /**
     * Checks the new item and starts it: with a video id requestVidSts runs now, otherwise a
     * VEDIODETAIL request fetches the id and FormatVedioDetail starts playback.
     */
    private fun change_check_item(it: Int) {
        top_Adapter.getItem(it).check_item = true
        top_Adapter.notifyItemChanged(it)
        val bean = top_Adapter.data[it] as details_Bean
        val json = JSONObject()
        if (bean.vedioId!!.isEmpty() || bean.vedioId!!.length == 0) {
            GET(this@Class_details, VEDIODETAIL, "https://api.school.example/v3/api/kc/curriculum/${bean.entityId}", VEDIODETAIL, true)
        } else {
            requestVidSts(bean.vedioId!!, bean.classroomId!!, bean.item_bottom_name!!)
        }
    }

    /**
     * Scrolls horizontally so the item's centre meets the screen centre, with dx = left + width/2
     * − screenWidth/2. On a 1080-wide screen, an item at x 700 and 200 wide gives dx = 700 − 540 +
     * 100 = 260.
     */
    private fun moveToCenter(itemView: View) {
        //item 在屏幕上的位置
        val location = IntArray(recycle_class.childCount)
        itemView.getLocationOnScreen(location)

        //item 自身的宽高
        val w = itemView.width

        //获取屏幕的宽高
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val sw = dm.widthPixels
        val dx = location[0] - sw / 2 + w / 2//item中点的x - 屏幕中点的x
        recycle_class.smoothScrollBy(dx, 0)
    }

    /**
     * A finished video reports its watch time as case 0.
     */
    override fun VedioPlayFinish() {
        super.VedioPlayFinish()
        PostTime(0, 0)
    }

    /**
     * Unregisters so events stop reaching this activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Leaving the screen reports the current lecture's watch time as case 1.
     */
    override fun onStop() {
        super.onStop()
        PostTime(1, 0)
    }

    /**
     * Runs when a video is ready: hides the trial-ended view and restores position. In browse
     * mode, a paid item (tag false) shows its trial length for five seconds and does not seek,
     * while a free item seeks to its saved WatchTime unless that is 0. In purchased mode the
     * checked lecture is sought even at 0; WatchTime is scaled by 1000, so 90 becomes 90000.
     */
    override fun VedioPlayPrepare() {
        super.VedioPlayPrepare()
        TipViews.visibility = View.GONE
        if (!BuyActivity && top_Adapter.getData().size > 0) {
            for (bean in top_Adapter.getData()) {
                if (bean.check_item) {
                    bean.StartTime = TimeUtils.getNowString()
                    if (!bean.tag) {
                        trySeeTime.text = "此内容收费，可试看${VideoDuration.secToTime(bean.FreeWatchTime)}"
                        TipView.visibility = View.VISIBLE
                        object : CountDownTimer(5000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {

                            }

                            override fun onFinish() {
                                TipView.visibility = View.GONE
                            }
                        }.start()
                        // Returns from the whole method, so no saved position is applied to a paid
                        // item.
                        return
                    }
                    if (bean.WatchTime == 0) {
                        return
                    } else {
                        SeekPosition(bean.WatchTime * 1000)
                    }
                }
            }
        }

        if (BuyActivity && allData.size > 0) {
            for (bean in allData) {
                if (bean.isCheck) {
                    SeekPosition(bean.WatchTime * 1000)
                    break
                }
            }
        }

    }

    override fun VedioDownLoadListener() {
        super.VedioDownLoadListener()
    }

    /**
     * Position callback from the player; OnStopPlay checks the free-trial limit on every update.
     */
    override fun onPlayerListenter(position: Int) {
        super.onPlayerListenter(position)
        //停止播放
        OnStopPlay(position)

        Thread(Runnable {
            if (ActivityUtils.isForeground(Activity())) {
                try {
                    ToastTool.show("暂停")
                    mAliyunVodPlayerView!!.pause()
                } catch (e: Exception) {
                }
            }
        })

    }

    /**
     * Browse mode only: for the checked paid item, once position reaches FreeWatchTime, playback
     * stops and TipViews shows the purchase prompt. With FreeWatchTime 300 this happens at
     * position 300 and later.
     */
    private fun OnStopPlay(position: Int) {
        if (!BuyActivity && top_Adapter.getData().size > 0) {
            for (bean in top_Adapter.getData()) {
                if (bean.check_item) {
                    bean.StartTime = TimeUtils.getNowString()
                    if (!bean.tag) {
                        if (position >= bean.FreeWatchTime) {
                            StopPlay()
                            TipViews.visibility = View.VISIBLE
                        }
                    }

                }
            }
        }
    }

    /**
     * Back closes the screen except in full-screen mode; the purchase button applies the same
     * phone-binding rule as the bottom-bar buy button.
     */
    private fun TipViewOnclick() {
        iv_back.setOnClickListener {
            if (currentScreenMode == AliyunScreenMode.Full)
                return@setOnClickListener
            this@Class_details.finish()
        }

        TipViewBuy.setOnClickListener {
            val loginType = SpTool.getlogintype()
            if (loginType == SpTool.loginType.tourists) {
                InputPhoneActivity.start(this@Class_details)
                ToastTool.show("请您绑定手机号后再购买哦！")
                return@setOnClickListener
            } else if (loginType == SpTool.loginType.wexin) {
                if (SpTool.getMobile()!!.isEmpty()) {
                    ToastTool.show("请您绑定手机号后再购买哦！")
                    InputPhoneActivity.start(this@Class_details)
                    return@setOnClickListener
                }
            }
            PayforActivity.start(this@Class_details, defaultCourseId)
        }
    }

    //设置屏幕播放回调
    override fun VedioOrientationChangeListener(aliyunScreenMode: AliyunScreenMode) {
        super.VedioOrientationChangeListener(aliyunScreenMode)
        if (aliyunScreenMode == AliyunScreenMode.Small) {
            ViewModelOne.visibility = View.VISIBLE
            ViewModelTwo.visibility = View.VISIBLE
        }
        if (aliyunScreenMode == AliyunScreenMode.Full) {
            ViewModelOne.visibility = View.GONE
            ViewModelTwo.visibility = View.GONE
            if (mCustomDialog!!.isShowing)
                mCustomDialog!!.cancel()
            if (null != Commentdialog) {
                if (Commentdialog!!.isShowing)
                    Commentdialog!!.cancel()
            }
        }
    }

    /**
     * Reports watch progress through the base class. i names the trigger: 0 video finished, 1
     * activity stopped, 2 switching away from index it. Purchased mode first stores the player's
     * current position and its label on the lecture, then reports with false; browse mode only
     * reports, with true. Case 2 calls Playertimer(3) first.
     */
    private fun PostTime(i: Int, it: Int) {
        if (BuyActivity && allData.size > 0) {
            when (i) {
                0 -> {
                    for (bean in allData) {
                        if (bean.isCheck) {
                            bean.WatchTime = mAliyunVodPlayerView!!.currentPosition
                            bean.stata_broad_play = if (bean.WatchTime != 0) {
                                "观看至" + VideoDuration.secToTime(bean.WatchTime)
                            } else {
                                "未观看"
                            }
                            mAdapter.notifyDataSetChanged()
                            super.PostTime(bean.tag, defaultCourseId, bean.VedioId!!, bean.StartTime, false)
                        }
                    }
                }
                1 -> {
                    // Case 1 uses PlayPoss, so PlayPoss must index the lecture that is playing.
                    allData[PlayPoss].WatchTime = mAliyunVodPlayerView!!.currentPosition
                    allData[PlayPoss].stata_broad_play = if (allData[PlayPoss].WatchTime != 0) {
                        "观看至" + VideoDuration.secToTime(allData[PlayPoss].WatchTime)
                    } else {
                        "未观看"
                    }
                    mAdapter.notifyDataSetChanged()
                    super.PostTime(allData[PlayPoss].tag, defaultCourseId, allData[PlayPoss].VedioId!!, allData[PlayPoss].StartTime, false)
                }
                2 -> {
                    Playertimer(3)
                    allData[it].WatchTime = mAliyunVodPlayerView!!.currentPosition
                    allData[it].stata_broad_play = if (allData[it].WatchTime != 0) {
                        "观看至" + VideoDuration.secToTime(allData[it].WatchTime)
                    } else {
                        "未观看"
                    }
                    mAdapter.notifyDataSetChanged()
                    super.PostTime(allData[it].tag, defaultCourseId, allData[it].VedioId!!, allData[it].StartTime, false)
                }
            }
        }

        if (!BuyActivity && top_Adapter.getData().size > 0) {
            when (i) {
                0 -> {
                    for (bean in top_Adapter.getData()) {
                        if (bean.check_item) {
                            super.PostTime(bean.tag, defaultCourseId, bean.vedioId!!, bean.StartTime, true)
                        }
                    }
                }
                1 -> {
                    for (bean in top_Adapter.getData()) {
                        if (bean.check_item) {
                            super.PostTime(bean.tag, defaultCourseId, bean.vedioId!!, bean.StartTime, true)
                        }
                    }
                }
                2 -> {
                    Playertimer(3)
                    super.PostTime(top_Adapter.getData()[it].tag, defaultCourseId, top_Adapter.getData()[it].vedioId!!, top_Adapter.getData()[it].StartTime, true)
                }
            }
        }
    }


    //1、获取评论列表
    private fun GetCommentList(getcommentlist: Int) {
        try {
            GETParams(this@Class_details, getcommentlist, "https://api.school.example/v3/api/acl/user/comment/view", getcommentlist, mutableMapOf<String, String>().apply {
                put("commentType", "commonComment")
                put("commentSourceType", "lecture")
                put("commentSourceId", if (!BuyActivity) top_Adapter.data[pos].classroomId else IsBuyClassRoomID)
                put("detail", "true")
                put("detailCount", "2")
                put("detailLike", "true")
                put("relyDetailLike", "false")
                put("currentPage", "1")
                put("currentUser", "false")
                put("pageSize", "1")
            }, false)
        } catch (e: Exception) {

        }

    }

    //1、获取点赞数
    private fun GetFabulousNum(i: Int) {
        try {
            GETParams(this@Class_details, i, "https://api.school.example/v3/api/acl/like/count", i, mutableMapOf<String, String>().apply {
                put("sourceType", "lecture")
                put("sourceId", if (!BuyActivity) top_Adapter.data[pos].classroomId else IsBuyClassRoomID)
            }, false)
        } catch (e: Exception) {

        }
    }

    private fun FormatClassRoomList(json: String) {
    }

    /**
     * Entry points; each sets the extras that the lazy properties read when the activity first
     * uses them.
     */
    companion object {
        /**
         * Purchased mode: onCreate requires ClassRoomId and courseId, pos picks the starting
         * lecture in allData, and playTime is shown as the header duration.
         */
        fun start_isbuy(context: Context, id: String, courseId: String?, pos: Int, playTime: String) {
            context.startActivity(Intent(context, Class_details::class.java).apply {
                putExtra("courseId", courseId)
                putExtra("pos", pos)
                putExtra("ClassRoomId", id)
                putExtra("BUY_STATA", true)
                putExtra("playTime", playTime)
                putExtra("Style", true)
            })
        }

        /**
         * Browse mode when style is false; pos picks the starting course and strip item from the
         * sticky Child_Bean.
         */
        fun startPush(context: Context, pos: Int, style: Boolean) {
            context.startActivity(Intent(context, Class_details::class.java).apply {
                putExtra("pos", pos)
                putExtra("Style", style)
            })
        }

        /**
         * Like startPush, but the first course-detail reply also opens the course chooser.
         */
        fun startChoose(context: Context, pos: Int, style: Boolean) {
            context.startActivity(Intent(context, Class_details::class.java).apply {
                putExtra("pos", pos)
                putExtra("Style", style)
                putExtra("IsChoose", true)
            })
        }

    }
}
