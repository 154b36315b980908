/*
 * Shows search results for one category, picked by the COLUMN_ID argument: courses, live
 * broadcasts, teachers or articles. Each SearchBeanKey event from EventBus does four things: it
 * resets paging, stores the keyword, clears that category's adapter and calls SearchValue.
 * SearchValue sends a paged GET whose request code tells a first load apart from a load-more.
 * handlerRespSuccess sends each response, by that code, to one Format method; the Format method
 * parses the page, overwrites totalPage and then replaces or appends the adapter data. Course and
 * article rows then start their own requests, which fill in more fields later and refresh the
 * adapter; currentPage, totalPage, keys and yuyuepos are shared across all these steps.
 */
package com.teldalin.caishiwangxiao.CurrencyView

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.CurrencyView.Adapter.TeacherSimpleInfoAdapter
import com.teldalin.caishiwangxiao.CurrencyView.Bean.SearchBeanKey
import com.teldalin.caishiwangxiao.CurrencyView.Bean.TeacherSimpleSearchBean
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.BroadTimeTool
import com.teldalin.caishiwangxiao.Tools.Foo
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Push_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Class_details
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Push_item_two_Adapter
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.class_item_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.UI.discover_fragment.Adapter.Discover_activity_Adapter
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.ArticleBean
import com.teldalin.caishiwangxiao.UI.discover_fragment.Bean.Child_Bean
import com.teldalin.caishiwangxiao.UI.discover_fragment.HtmlTextActivity
import com.teldalin.caishiwangxiao.UI.discover_fragment.User_details
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.dds.x5web.X5WebViewActivity
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.searchchidfragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The request codes passed to the inherited GET and POST helpers are the same values that
 * handlerRespSuccess switches on, so each code must stay unique among the constants below.
 */
class SearchChildFragment : BaseFragment() {
    /**
     * Read lazily from arguments!!, so the fragment must be built through newInstance or the first
     * access throws. If the value matches none of the four label constants, no adapter is attached
     * and SearchValue sends nothing.
     */
    private val ActivityState by lazy { arguments!!.getString(COLUMN_ID) }
    /**
     * Each adapter is built lazily with context!!, so it must first be touched after the fragment
     * is attached; initialize touches all four through Onclick.
     */
    private val courseAdapter by lazy {
        class_item_Adapter(context!!, mutableListOf())
    }
    private val Live_broadcastAdapter by lazy {
        Push_item_two_Adapter(context!!, mutableListOf())
    }
    private val TeacherSimpleInfoAdapter by lazy {
        TeacherSimpleInfoAdapter(context!!, mutableListOf())
    }
    private val ConsultationAdapter by lazy {
        Discover_activity_Adapter(context!!, mutableListOf())
    }

    /**
     * Each category has a label, which is compared with ActivityState, a first-load code, a
     * load-more code and a path segment for the search request. The codes are 1, 11, 2, 22, 3, 33,
     * 4, 44 and 10111, all distinct, so the else-if chain in handlerRespSuccess cannot mix them
     * up.
     */
    val Curriculum = "课程"
    val courseCode = 0x001
    val courseLoadMore = 11
    val course = "course"

    val Live_broadcast = "直播"
    val liveCode = 0x002
    val liveLoadMore = 22
    /**
     * Request code for the subscribe POST sent by YuyueBroad; its success reply calls YuyueBroad
     * again with b = true.
     */
    val BookBroad = 10111
    val live = "live"

    val TeacherAc = "老师"
    val teacherCode = 0x003
    val teacherLoadMore = 33
    val teacher = "teacher"

    val Consultation = "资讯"
    val informationCode = 0x004
    val informationLoadMore = 44
    val information = "information"


    /**
     * currentPage is reset to 1 by Search and is only raised by the load-more listener. pageSize
     * is sent with every search request. totalPage is overwritten by each Format method, from
     * "total" or from "totalPages".
     */
    var currentPage = 1
    var pageSize = 5
    var totalPage = 1

    /**
     * Keyword of the last Search event, kept so that load-more requests ask for the next page of
     * the same query.
     */
    private var keys = ""

    override fun initialize() {
        // The isRegistered guard keeps a repeated initialize from registering this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        requireView().search_Result.layoutManager = LinearLayoutManager(context)
        // The empty-result view starts hidden; the handlers show it again only when a first load
        // returns nothing.
        requireView().NoSearchData.visibility = View.GONE
        // Only one adapter goes on the list, but all four adapters get listeners in Onclick,
        // whatever the category.
        when (ActivityState) {
            Curriculum -> {
                requireView().search_Result.adapter = courseAdapter
            }
            Live_broadcast -> {
                requireView().search_Result.adapter = Live_broadcastAdapter

            }
            TeacherAc -> {
                requireView().search_Result.adapter = TeacherSimpleInfoAdapter

            }
            Consultation -> {
                requireView().search_Result.adapter = ConsultationAdapter

            }
        }
        Onclick()
        // Registered after the adapter is set, so a load-more pull always has a target list to
        // append to.
        OnRefreshLoadMore()
    }


    companion object {
        private const val COLUMN_ID = "COLUMN_ID"
        private const val CODE = "PAGE"

        /**
         * columnId must equal one of the four label constants for ActivityState to select a
         * category.
         */
        fun newInstance(columnId: String, page: Int): SearchChildFragment {
            val fragment = SearchChildFragment()
            val bundle = Bundle()
            bundle.putString(COLUMN_ID, columnId)
            bundle.putInt(CODE, page)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayout(): Int {
        return R.layout.searchchidfragment
    }

    /**
     * With totalPage = 3, a pull at page 1 moves to page 2 and requests it with the load-more
     * code. At page 3 the next pull finishes the spinner and turns load-more off, and only the
     * next Search turns it back on.
     */
    private fun OnRefreshLoadMore() {
        requireView().SmartRefreshMore.setOnLoadMoreListener {
            if (currentPage < totalPage) {
                currentPage += 1
                SearchValue(keys, "LoadMore")
            } else {
                // Without finishLoadMore the spinner would keep running, since no request is sent
                // on this path.
                requireView().SmartRefreshMore.finishLoadMore()
                requireView().SmartRefreshMore.setEnableLoadMore(false)
            }
        }
    }

    private fun Onclick() {
        // Tapping a live row goes to SeeLast, which only opens the replay when the row has a video
        // and is over.
        Live_broadcastAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                SeeLast(position)
            }
        })
        Live_broadcastAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View?, position: Int) {
                when (view?.id) {
                    R.id.yuyue -> {
                        // type comes from FormatcourseLive_broadcast: 1 is any status other than
                        // "over" or "living", 2 is "over" and 3 is "living". Types 2 and 3 both go
                        // to SeeLast.
                        when (Live_broadcastAdapter.data[position].type) {
                            1 -> {
                                YuyueBroad(position, false)
                                // yuyuepos is read back in handlerRespSuccess when the BookBroad
                                // reply arrives, so the row index outlives this click.
                                yuyuepos = position
                            }
                            2 -> {
                                SeeLast(position)
                            }
                            3 -> {
                                SeeLast(position)
                            }
                        }

                    }
                }
            }

        })


        TeacherSimpleInfoAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // userId here was filled from the record's "id" in FormatcourseTeacherSimpleInfo.
                User_details.start(context!!, TeacherSimpleInfoAdapter.data[position].userId)
            }
        })

        // Most taps on a course row open the details screen at slot 0; the three preview images
        // pass slots 0, 1 and 2.
        courseAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                IntentDetailClass(0, position)
            }
        })

        courseAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(v: View?, position: Int) {
                when (v?.id) {

                    R.id.home_push_item_one_img_one -> {
                        IntentDetailClass(0, position)
                    }
                    R.id.home_push_item_one_img_two -> {
                        IntentDetailClass(1, position)
                    }
                    R.id.home_push_item_one_img_three -> {
                        IntentDetailClass(2, position)
                    }
                    R.id.xiangqing -> {
                        IntentDetailClass(0, position)
                    }
                    R.id.buy -> {
                        // Tourists, and weixin logins with no stored mobile, are sent to phone
                        // input first. Every other login type goes straight to payment with
                        // id_list, the record's defaultCourseId.
                        when (SpTool.getlogintype()) {
                            SpTool.getLoginType().tourists -> {
                                //游客
                                InputPhoneActivity.start(context!!)
                            }
                            SpTool.getLoginType().wexin -> {
                                var mobile = SpTool.getMobile()
                                // mobile!! throws if SpTool returns null rather than an empty
                                // string.
                                if (mobile!!.isEmpty()) {
                                    //非手机登录
                                    InputPhoneActivity.start(context!!)
                                } else {
                                    //手机登录
                                    PayforActivity.start(
                                        context!!,
                                        courseAdapter.data[position].id_list
                                    )
                                }
                            }
                            else -> {
                                PayforActivity.start(
                                    context!!,
                                    courseAdapter.data[position].id_list
                                )
                            }
                        }
                    }
                    R.id.class_limit_img -> {
                        IntentDetailClass(0, position)
                    }
                    R.id.title_class -> {
                        IntentDetailClass(0, position)
                    }
                    R.id.chos -> {
                        Class_details.startChoose(context!!, 0, false)
                        // Posted as sticky after the start call, so the screen being opened can
                        // still pick up the bean once it subscribes.
                        EventBus.getDefault().postSticky(courseAdapter.data[position])
                    }

                }
            }
        })

        ConsultationAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(v: View?, position: Int) {
                when (v?.id) {
                    R.id.claassify_img_head -> {
                        // Only the "teacher" author type opens a profile; "agent", "admin",
                        // "member" and any other type do nothing.
                        when (ConsultationAdapter.data[position].usertype) {
                            "agent" -> {

                            }
                            "admin" -> {

                            }
                            "member" -> {

                            }
                            "teacher" -> {
                                User_details.start(
                                    context!!,
                                    ConsultationAdapter.data[position].userId
                                )
                            }
                        }
                    }
                    R.id.pinglun -> {
                        // This branch switches on the Gson-parsed model's constructionType. Value
                        // 1 posts the model as sticky and opens the article screen; value 2 opens
                        // the model's link in the web view activity; other values do nothing.
                        when (ConsultationAdapter.data[position].model.constructionType) {
                            //图文资讯
                            1 -> {
                                EventBus.getDefault()
                                    .postSticky(ConsultationAdapter.data[position].model!!)
                                HtmlTextActivity.start(context!!)

                            }
                            // 图文链接
                            2 -> {
                                //跳转到WebActivity
                                X5WebViewActivity.openActivity(
                                    context as Activity,
                                    ConsultationAdapter.data[position].model!!.link.toString()
                                )

                            }

                        }

                    }
                    // The like state and count are changed locally before the server call. For
                    // example, an unliked row showing "12" becomes liked with "13", and another
                    // tap brings it back to unliked with "12". toInt throws if zan_number is not
                    // numeric.
                    R.id.dianzan -> {
                        //点赞
                        if (ConsultationAdapter.data[position].isFabulous) {
                            ConsultationAdapter.data[position].isFabulous = false
                            ConsultationAdapter.data[position].zan_number = (
                                (ConsultationAdapter.data[position].zan_number.toInt() - 1)
                                    .toString()
                            )
                        } else {
                            ConsultationAdapter.data[position].isFabulous = true
                            ConsultationAdapter.data[position].zan_number = (
                                (ConsultationAdapter.data[position].zan_number.toInt() + 1)
                                    .toString()
                            )
                        }
                        // Runs after the local toggle, so the click request reports the tap
                        // whatever the server later returns.
                        doFabulous(ConsultationAdapter.data[position])
                        ConsultationAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        ConsultationAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                // This branch switches on the bean's own constructionType string from the record;
                // it is parsed to Int, so a non-numeric value throws. Only 1 and 2 act.
                when (ConsultationAdapter.data[position].constructionType.toInt()) {
                    //图文资讯
                    1 -> {
                        EventBus.getDefault()
                            .postSticky(ConsultationAdapter.data[position].model!!)
                        HtmlTextActivity.start(context!!)

                    }
                    // 图文链接
                    2 -> {
                        //跳转到WebActivity
                        X5WebViewActivity.openActivity(
                            context as Activity,
                            ConsultationAdapter.data[position].model.link.toString()
                        )
                    }

                }

            }
        })
    }

    /**
     * pos picks the preview slot the details screen opens at, and position picks the row whose
     * bean is posted as sticky for that screen.
     */
    private fun IntentDetailClass(pos: Int, position: Int) {
        Class_details.startPush(this!!.context!!, pos, false)
        EventBus.getDefault().postSticky(courseAdapter.data[position])
    }

    /**
     * Runs on the main thread for each keyword event. currentPage is reset and load-more
     * re-enabled before the request goes out, so a new search starts at page 1 even after a
     * previous search ran out of pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Search(bus: SearchBeanKey) {
        currentPage = 1
        requireView().SmartRefreshMore.setEnableLoadMore(true)
        // SearchValue reads its keys parameter, so it does not matter that the field is assigned
        // on the next line.
        SearchValue(bus.keys, "Load")
        keys = bus.keys
        // The old rows are cleared while the request is in flight; the first-load reply then
        // replaces the adapter data through setNewData.
        when (ActivityState) {
            Curriculum -> {
                courseAdapter.clear()
            }
            Live_broadcast -> {
                Live_broadcastAdapter.clear()
            }
            TeacherAc -> {
                TeacherSimpleInfoAdapter.clear()
            }
            Consultation -> {
                ConsultationAdapter.clear()
            }
        }
    }

    /**
     * Builds the search URL from the category's path segment, currentPage, pageSize and keys, with
     * the keyword appended as given. state "Load" selects the first-load code, and any other
     * string selects the load-more code.
     */
    private fun SearchValue(keys: String, state: String) {
        when (ActivityState) {
            Curriculum -> {
                GET(
                    context!!,
                    if (state == "Load") courseCode else courseLoadMore,
                    "https://api.campus-portal.example/v3/api/search/" + course + "?currentPage=" + currentPage + "&pageSize=" + pageSize + "&searchKey=" + keys,
                    course,
                    false
                )
            }
            Live_broadcast -> {
                GET(
                    context!!,
                    if (state == "Load") liveCode else liveLoadMore,
                    "https://api.campus-portal.example/v3/api/search/" + live + "?currentPage=" + currentPage + "&pageSize=" + pageSize + "&searchKey=" + keys,
                    live,
                    false
                )
            }
            TeacherAc -> {
                GET(
                    context!!,
                    if (state == "Load") teacherCode else teacherLoadMore,
                    "https://api.campus-portal.example/v3/api/search/" + teacher + "?currentPage=" + currentPage + "&pageSize=" + pageSize + "&searchKey=" + keys,
                    teacher,
                    false
                )
            }
            Consultation -> {
                GET(
                    context!!,
                    if (state == "Load") informationCode else informationLoadMore,
                    "https://api.campus-portal.example/v3/api/search/" + information + "?currentPage=" + currentPage + "&pageSize=" + pageSize + "&searchKey=" + keys,
                    information,
                    false
                )
            }
        }
    }


    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // The subscribe reply carries no row index, so the row comes from yuyuepos, set by the
        // click that sent it.
        if (reqcode == BookBroad) {
            YuyueBroad(yuyuepos, true)
        } else if (reqcode == courseCode) {
            // First-load branches show the empty view and stop when the "object" string is empty.
            // getString throws a JSONException if "object" is missing.
            val object1 = JSONObject(response).getString("object")
            if (object1.isEmpty()) {
                requireView().NoSearchData.visibility = View.VISIBLE
                return
            } else {
                requireView().NoSearchData.visibility = View.GONE
            }
            var obj = JSONObject(response).getString("object")
            // 0x000001 tells the Format method to replace the list; the load-more branches pass
            // 0x00002 to append.
            Formatcourse(obj, 0x000001)

        } else if (reqcode == liveCode) {
            val object1 = JSONObject(response).getString("object")
            if (object1.isEmpty()) {
                requireView().NoSearchData.visibility = View.VISIBLE
                return
            } else {
                requireView().NoSearchData.visibility = View.GONE
            }
            var obj = JSONObject(response).getString("object")
            FormatcourseLive_broadcast(obj, 0x000001)
        } else if (reqcode == teacherCode) {
            val object1 = JSONObject(response).getString("object")
            if (object1.isEmpty()) {
                requireView().NoSearchData.visibility = View.VISIBLE
                return
            } else {
                requireView().NoSearchData.visibility = View.GONE
            }
            var obj = JSONObject(response).getString("object")
            FormatcourseTeacherSimpleInfo(obj, 0x000001)
        } else if (reqcode == informationCode) {
            val object1 = JSONObject(response).getString("object")
            if (object1.isEmpty()) {
                requireView().NoSearchData.visibility = View.VISIBLE
                return
            } else {
                requireView().NoSearchData.visibility = View.GONE
            }
            var obj = JSONObject(response).getString("object")
            FormatConsultation(obj, 0x000001)
        } else if (reqcode == courseLoadMore) {
            // Load-more branches skip the empty check: a page with no records appends nothing, and
            // the Format method keeps the empty view hidden.
            var obj = JSONObject(response).getString("object")
            Formatcourse(obj, 0x00002)
            // The course and teacher branches finish the spinner after formatting, and the live
            // and article branches finish it before; all of them finish it only when the body
            // parses, since a parse error throws first.
            requireView().SmartRefreshMore.finishLoadMore()
        } else if (reqcode == liveLoadMore) {
            requireView().SmartRefreshMore.finishLoadMore()
            var obj = JSONObject(response).getString("object")
            FormatcourseLive_broadcast(obj, 0x00002)
        } else if (reqcode == teacherLoadMore) {
            var obj = JSONObject(response).getString("object")
            FormatcourseTeacherSimpleInfo(obj, 0x00002)
            requireView().SmartRefreshMore.finishLoadMore()
        } else if (reqcode == informationLoadMore) {
            requireView().SmartRefreshMore.finishLoadMore()
            var obj = JSONObject(response).getString("object")
            FormatConsultation(obj, 0x00002)
        }
    }

    /**
     * Only defers to the base class; no branch here resets the spinner or the empty view on
     * failure.
     */
    override fun handlerRespFail(reqcode: Int, response: String) {
        super.handlerRespFail(reqcode, response)
    }

    /**
     * Parses one page of course records into Child_Bean rows. Each row holds parallel per-lecture
     * lists (video ids, names, free flags, covers, course, chapter and lecture ids, watch times),
     * all indexed by the lecture's position k.
     */
    private fun Formatcourse(json: String, i: Int) {
        //1.初始表化数据
        var mutableListOf: MutableList<Child_Bean> = mutableListOf()
        val optJSONArray = JSONObject(json).getString("records")
        val jsonArray = JSONArray(optJSONArray)
        // count is the last index, so an empty array gives -1 and the loop 0..-1 runs no times.
        val count = jsonArray.length() - 1
        // totalPage takes the raw "total" value, and the load-more listener compares currentPage
        // against it.
        totalPage = JSONObject(json).getInt("total")
        // A first load with no records shows the empty view and returns before touching the
        // adapter; a load-more with no records goes on and appends an empty list.
        if (jsonArray.toString() == "[]" && i != 0x00002) {
            requireView().NoSearchData.visibility = View.VISIBLE
            return
        } else {
            requireView().NoSearchData.visibility = View.GONE
        }
        // This loop variable i shadows the mode parameter only inside the loop; the when after the
        // loop sees the parameter again.
        for (i in 0..count) {
            val bean = Child_Bean()
            val jsonObject = jsonArray.getJSONObject(i)
            //课程ID
            bean.id = jsonObject.getString("id")
            //默认课程ID
            bean.id_list = jsonObject.getString("defaultCourseId")
            //课程排序号
            bean.sort = jsonObject.getString("sort")
            //会员最小价格
            bean.priceLow = jsonObject.getString("priceLow")
            //会员最大价格
            bean.priceUp = jsonObject.getString("priceUp")
            //课程标题
            bean.title_class = jsonObject.getString("name")
            // recommendedLecture holds each lecture's entity and name, and recommendedLectureArray
            // holds its course and chapter ids. Both are read by the same index k.
            val recommendedLecture = jsonObject.getString("recommendedLecture")
            val jsonArraylesson = JSONArray(recommendedLecture)
            var lesson_count = jsonArraylesson.length() - 1
            val JSONArray = JSONArray(jsonObject.getString("recommendedLectureArray"))
            // Every list add happens once per lecture, so all the per-lecture lists end with the
            // same length, one entry per lecture.
            for (k in 0..lesson_count) {
                val jsonO = jsonArraylesson.getJSONObject(k)
                val entity = JSONObject(jsonO.getString("entity"))
                //预览ID
                bean.VedioId.add(entity.getString("videoId"))
                //专题名称
                bean.VedioNameList.add(jsonO.getString("name"))
                //专题是否免费
                bean.IsFree.add(
                    try {
                        // A missing or non-boolean isFree throws, and the catch turns that into
                        // false.
                        entity.getBoolean("isFree")
                    } catch (e: Exception) {
                        false
                    }
                )
                //专题详情
                bean.coverUrl.add(entity.getString("coverUrl"))

                // recommendedLectureArray must have at least as many entries as
                // recommendedLecture, or getJSONObject(k) throws and the whole page fails to
                // parse.
                var key = JSONArray.getJSONObject(k)


                bean.courseId.add(key.getString("courseId"))

                bean.ChapterId.add(key.getString("chapterId"))
                bean.LectureId.add(jsonO.getString("id"))
                // Zeros are added before FormatVedioDetail, because its replies call set(k, ...),
                // which needs index k to exist already.
                bean.WatchTimes.add(0)
                bean.FreeWatchTime.add(0)
                FormatVedioDetail(
                    bean,
                    "https://api.campus-portal.example/v3/api/kc/curriculum/${jsonO.getString("entityId")}",
                    k,
                    jsonO.getString("id")
                )
                // Only the first three lectures fill the preview image and duration slots; further
                // lectures only add to the lists.
                when (k) {
                    0 -> {
                        bean.img_one = entity.getString("coverUrl")
                        bean.play_time_one = Foo.change(entity.getInt("duration"))
                    }
                    1 -> {
                        bean.img_two = entity.getString("coverUrl")
                        bean.play_time_two = Foo.change(entity.getInt("duration"))
                    }
                    2 -> {
                        bean.img_three = entity.getString("coverUrl")
                        bean.play_time_three = Foo.change(entity.getInt("duration"))
                    }
                }
            }
            mutableListOf.add(bean)
            // mutableListOf[i] is the bean just added, since one bean is added per record in
            // order.
            GetPushClassDetail(mutableListOf[i])
        }
        // The mode picks setNewData to replace or LoadMore to append; a mode value other than
        // these two builds the list and drops it.
        when (i) {
            0x000001 -> {
                courseAdapter.setNewData(mutableListOf)
            }
            0x000002 -> {
                courseAdapter.LoadMore(mutableListOf)
            }

        }

    }

    /**
     * Row index of the live broadcast whose subscribe request is pending; only the latest click is
     * remembered.
     */
    private var yuyuepos = 0
    /**
     * Sends two independent GETs for one lecture. The curriculum reply sets WatchTimes[i] and the
     * lecture-detail reply sets FreeWatchTime[i], each falling back to 0 when its key is absent.
     * Neither refreshes the adapter, so the values appear on the next refresh from any other
     * request.
     */
    private fun FormatVedioDetail(item: Child_Bean, url: String, i: Int, lecture: String) {
        OkGo.get<String>(url)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // getString throws if the body has no "object" field.
                    val string = JSONObject(response?.body()).getString("object")
                    Log.d("a-a-aa-a", string)
                    var key = JSONObject(string)
                    item.WatchTimes
                        .set(i, if (key.opt("watchTime") != null) key.optInt("watchTime") else 0)
                }

            })
        OkGo.get<String>("https://api.campus-portal.example/v3/api/kc/lecture/detail/${lecture}")
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val string = JSONObject(response?.body()).getString("object")
                    Log.d("a-a--a", string)
                    var key = JSONObject(string)
                    item.FreeWatchTime
                        .set(i, if (key.opt("freeSeconds") != null) key.optInt("freeSeconds") else 0)
                }

            })
    }


    /**
     * Sends nothing while offline. The detail reply is applied to this row's bean and the list is
     * refreshed even if parsing failed part way, in which case the fields set before the error
     * remain.
     */
    private fun GetPushClassDetail(group: Child_Bean) {
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>("https://api.campus-portal.example/v3/api/kc/course/detail/${group.id_list}")
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(getContext()))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        var jsonObject = JSONObject(response.body()).getString("object")
                        try {
                            add_data_class_detail(jsonObject, group)
                        } catch (e: Exception) {

                        }
                        courseAdapter.notifyDataSetChanged()

                    }
                })
        }
    }

    /**
     * Copies the course detail fields onto the row's bean. getString on soldCount, detailsDesc,
     * introduction or soldInstructions throws if the key is missing, and the caller's empty catch
     * swallows that.
     */
    private fun add_data_class_detail(s: String, group: Child_Bean) {
        val jsonObject = JSONObject(s)
        group.people_number = jsonObject.getString("soldCount")
        //底部详情
        group.bottom_detail = jsonObject.getString("detailsDesc")
        //是否包含直播课程 1 包含
        group.isContainLive = if (jsonObject.opt("isContainLive") != null) jsonObject.getInt("isContainLive") else 0
        //课程简介
        group.introduction = jsonObject.getString("introduction")
        //购买须知
        group.soldInstructions = jsonObject.getString("soldInstructions")
        // 完整地址直接使用，否则拼接图片域名
        group.img_zero = (if (jsonObject.opt("icon") != null) if (HeaderToP.judgeHeader(
                jsonObject.getString(
                    "icon"
                )
            )
        ) jsonObject.getString("icon") else Url.IMG_HOST + jsonObject.getString("icon") else Url.IMG_HOST)
        // This refresh is repeated by the caller after it returns, so a successful parse refreshes
        // the list twice.
        courseAdapter.notifyDataSetChanged()
    }

    /**
     * Parses one page of live broadcast records into Push_Bean rows, with the same empty-page,
     * totalPage and replace-or-append handling as Formatcourse.
     */
    private fun FormatcourseLive_broadcast(json: String, i: Int) {
        //1.初始表化数据
        var mutableListOf: MutableList<Push_Bean> = mutableListOf()
        val optJSONArray = JSONObject(json).getString("records")
        val jsonArray = JSONArray(optJSONArray)
        val count = jsonArray.length() - 1
        totalPage = JSONObject(json).getInt("total")
        if (jsonArray.toString() == "[]" && i != 0x00002) {
            requireView().NoSearchData.visibility = View.VISIBLE
            return
        } else {
            requireView().NoSearchData.visibility = View.GONE
        }
        for (i in 0..count) {
            val jsonObject = jsonArray.getJSONObject(i)
            var bean = Push_Bean()

            // Every row gets the adapter's typebroad_push view type.
            bean.viewType = Live_broadcastAdapter.typebroad_push//item类型
            bean.setId(jsonObject.getString("id"))//直播ID
            bean.subjectId = jsonObject.getString("subjectsId")//科目包ID
            bean.title = jsonObject.getString("title")//直播标题
            bean.isfree = jsonObject.getBoolean("isFree")//是否免费
            val broadUrlJson = JSONArray(jsonObject.getString("broadUrlJson"))
            var PULL_PUSH = ""

            // Takes the url of the entry flagged default; if several are flagged, the last wins,
            // and if none is, pushUrl stays empty.
            for (i in 0 until broadUrlJson.length()) {
                val key = broadUrlJson.getJSONObject(i)
                if (key.getBoolean("default")) {
                    PULL_PUSH = key.getString("url")
                }
            }
            bean.pushUrl = PULL_PUSH
            bean.yuyue_number = jsonObject.getString("subscribeNumber") + "人已预约"
            val name = jsonObject.getString("teacherId")
            bean.teacherid = name
            val teacher = JSONObject(jsonObject.getString("teacher"))
            // The teacher's headerUrl is always prefixed with IMG_HOST here, without the
            // full-address check used for course icons.
            bean.teach_head_img = Url.IMG_HOST + teacher.getString("headerUrl")
            bean.teach_name = teacher.getString("nickname")
            bean.isSubscribe = jsonObject.getBoolean("isSubscribe")

            // chatRoomId is only set when the key is present, so rows without it keep the bean's
            // default.
            if (jsonObject.opt("chatRoomId") != null) {
                bean.chatRoomId = jsonObject.optLong("chatRoomId")
            }

            //视频id
            bean.videoId = jsonObject.getString("videoId")

            var date_before: String
            var date_tail: String
            date_before = jsonObject.getString("expectStartTime")
            date_before = BroadTimeTool.TimeUtil(date_before)
            date_tail = jsonObject.getString("expectEndTime")
            date_tail = BroadTimeTool.TimeUtil(date_tail)
            // Both converted times are split on "&", and both need at least two parts or the
            // indexing throws. For example, "A&B" as start and "C&D" as end give the label "A B -
            // D".
            val date_befores = date_before.split("&".toRegex()).toTypedArray()
            val date_tails = date_tail.split("&".toRegex()).toTypedArray()
            bean.time = (
                date_befores[0] + " " + date_befores[1]
                        + " - " + date_tails[1]
            )
            // The mapped type decides what the subscribe button does and whether SeeLast opens the
            // replay.
            when (jsonObject.getString("status")) {
                "over" -> bean.type = 2
                "living" -> bean.type = 3
                else -> bean.type = 1
            }
            mutableListOf.add(bean)
        }
        when (i) {
            0x000001 -> {
                Live_broadcastAdapter.setNewData(mutableListOf)
            }
            0x000002 -> {
                Live_broadcastAdapter.LoadMore(mutableListOf)
            }

        }

    }

    /**
     * Has two phases. With b false it sends the subscribe POST, which carries directId and type
     * true, unless the row is already subscribed, in which case it only shows a toast. With b
     * true, called from the BookBroad reply, it shows a toast, flips isSubscribe and refreshes the
     * list.
     */
    private fun YuyueBroad(yuyuepos: Int, b: Boolean) {
        var get = Live_broadcastAdapter.data.get(yuyuepos)
        if (!b) {
            val obj = JSONObject()
            obj.put("directId", get.id)
            if (!get.isSubscribe) {
                obj.put("type", true)
                POST(
                    context!!,
                    BookBroad,
                    "https://api.campus-portal.example/v3/api/cu/log/member-subscribe-log",
                    obj,
                    BookBroad,
                    true
                )
            } else {
                ToastTool.show("已成功预约")
            }
        } else {
            ToastTool.show("预约成功")
            // The flag is flipped rather than set to true, so a second BookBroad reply for the
            // same row would switch it back.
            get.isSubscribe = !get.isSubscribe
            Live_broadcastAdapter.notifyDataSetChanged()
        }

    }

    private fun SeeLast(pos: Int) {
        var get = Live_broadcastAdapter.data.get(pos)
        // A null, empty or literal "null" videoId counts as having no video.
        if (get.videoId == null || get.videoId.isEmpty() || get.videoId == "null") {
            ToastTool.show("视频正在剪辑中哦")
        } else {
            // Only finished broadcasts (type 2) post the row as sticky and open the chat room;
            // upcoming and living rows get the same toast as rows with no video.
            when (get.type) {
                2 -> {
                    EventBus.getDefault().postSticky(Live_broadcastAdapter.data.get(pos))
                    BroadChatRoomActivity.startfree(context!!)
                }
                else -> {
                    ToastTool.show("视频正在剪辑中哦")
                }
            }
        }
    }


    /**
     * Parses one page of teacher records into TeacherSimpleSearchBean rows, with the same
     * empty-page, totalPage and replace-or-append handling as Formatcourse.
     */
    private fun FormatcourseTeacherSimpleInfo(json: String, i: Int) {
        //1.初始表化数据
        var mutableListOf: MutableList<TeacherSimpleSearchBean> = mutableListOf()
        val optJSONArray = JSONObject(json).getString("records")
        val jsonArray = JSONArray(optJSONArray)
        val count = jsonArray.length() - 1
        totalPage = JSONObject(json).getInt("total")
        if (jsonArray.toString() == "[]" && i != 0x00002) {
            requireView().NoSearchData.visibility = View.VISIBLE
            return
        } else {
            requireView().NoSearchData.visibility = View.GONE
        }
        for (i in 0..count) {
            val jsonObject = jsonArray.getJSONObject(i)
            val bean = TeacherSimpleSearchBean()
            // The avatar path is always prefixed with IMG_HOST.
            bean.teacherImg = Url.IMG_HOST + jsonObject.getString("headerUrl")
            bean.userId = jsonObject.getString("id")
            bean.userName = jsonObject.getString("nickname")
            bean.bodyDetails = jsonObject.getString("introduce")
            mutableListOf.add(bean)
        }
        when (i) {
            0x000001 -> {
                TeacherSimpleInfoAdapter.setNewData(mutableListOf)
            }
            0x000002 -> {
                TeacherSimpleInfoAdapter.LoadMore(mutableListOf)
            }

        }

    }

    /**
     * Parses one page of articles twice: once by hand from "content" into Child_Bean rows, and
     * once with Gson into ArticleBean. Row i then takes Articlebean.content[i] as its model, so
     * both parses must see the same list in the same order. totalPage comes from "totalPages".
     */
    private fun FormatConsultation(json: String, i: Int) {
        var mutableListOf: MutableList<Child_Bean> = mutableListOf()
        val jsonArray1 = JSONArray(JSONObject(json).getString("content"))
        val jsonObject1 = JSONObject(json)
        val count = jsonArray1.length() - 1
        val Articlebean = Gson().fromJson(json, ArticleBean::class.java)
        totalPage = jsonObject1.getInt("totalPages")
        // A first load with no articles shows the empty view and stops; a load-more goes on and
        // appends nothing.
        if (jsonArray1.toString() == "[]" && i != 0x00002) {
            requireView().NoSearchData.visibility = View.VISIBLE
            return
        } else {
            requireView().NoSearchData.visibility = View.GONE
        }
        for (i in 0..count) {
            var jsonObject = jsonArray1.getJSONObject(i)
            Log.e("ArticleLog",jsonObject.toString())
            //3.添加数据
            val bean = Child_Bean()
            bean.Articleid = jsonObject.getString("id")
            // id mirrors Articleid, which the like and comment requests use as their sourceId.
            bean.id = bean.Articleid
            bean.article_body = jsonObject.getString("title")
            bean.article_time = jsonObject.getString("createTime")

            if (jsonObject.getString("contentType") == "activity") {
                bean.article_lable_color = true
            }
            bean.model = Articlebean.content!!.get(i)

            // The view type follows the non-"null" image entries. "a" gives type one, and "a,b" or
            // "a,b,c" give type more. "null" gives type zero, and "a,null" gives type one, because
            // the second slot falls back to type one.
            val split = jsonObject.getString("images").split(",".toRegex())
            for (j in split.indices) {
                Log.d("imgarticle", "${split[j]}\n$j")
                when (j) {
                    0 -> {
                        if (split[j] != "null") {
                            bean.setViewType(ConsultationAdapter.Article_type_one)
                            bean.article_one_img = Url.IMG_HOST + split[0]
                        } else {
                            bean.viewType = ConsultationAdapter.Article_type_zero
                        }
                    }
                    1 -> {
                        if (split[j] != "null") {
                            bean.article_two_img = Url.IMG_HOST + split[1]
                            bean.setViewType(ConsultationAdapter.Article_type_more)
                        } else {
                            bean.viewType = ConsultationAdapter.Article_type_one
                        }
                    }
                    // A third entry always sets type more, even when that entry is "null".
                    2 -> {
                        bean.viewType = ConsultationAdapter.Article_type_more
                        if (split[j] != "null") {
                            bean.article_three_img = Url.IMG_HOST + split[2]
                        }
                    }
                }
            }
            //资讯类型 0 图文，1 图文链接
            bean.constructionType = jsonObject.getString("constructionType")
            // 0 keeps the inline content and 1 keeps the link; any other numeric value keeps
            // neither, and a non-numeric value throws.
            when (bean.constructionType.toInt()) {
                0 -> {
                    //文章内容
                    bean.article_content = jsonObject.getString("content")

                }
                1 -> {
                    //图文链接
                    bean.link = jsonObject.getString("link")
                }
            }
            // Author fields are optional: a missing or malformed author leaves the user fields
            // unset instead of failing the row.
            try {
                Log.d("UserInfo", jsonObject.getString("author"))
                val userInfo = JSONObject(jsonObject.getString("author"))
                bean.userId = userInfo.getString("id")
                bean.user_name = userInfo.getString("nickname")
                bean.usersex = userInfo.getString("sex")
                bean.usertype = userInfo.getString("userType")
                bean.img_path_head = Url.IMG_HOST + userInfo.getString("headerUrl")
            } catch (e: Exception) {

            }
            // getJSONArray throws if "labels" is missing, which makes the whole page fail to
            // parse.
            val array = jsonObject.getJSONArray("labels")
            val labelCount = array.length()
            for (m in 0 until labelCount) {
                val jsonObj = array.getJSONObject(m)
                bean.article_lable.add(jsonObj.getString("name"))
                bean.article_lable_id.add(jsonObj.getString("id"))
            }
            mutableListOf.add(bean)
            // Both requests get the same bean, so their replies update the row that is already in
            // the list.
            GetArticleFabulousNum(mutableListOf[i])
            GetCommentList(mutableListOf[i])
        }
        when (i) {
            0x000001 -> {
                ConsultationAdapter.setNewData(mutableListOf)
            }
            0x000002 -> {
                ConsultationAdapter.LoadMore(mutableListOf)
            }

        }


    }

    /**
     * Fetches the article's like count and whether the user has liked it, as two GETs. Each map is
     * encoded into its URL and then cleared, so the later params(map) call passes an empty map and
     * the query comes only from the encoded URL.
     */
    private fun GetArticleFabulousNum(literaturelists: Child_Bean) {
        val map: MutableMap<String, String> = HashMap()
        map["sourceType"] = "article"
        map["sourceId"] = literaturelists.Articleid.toString()

        var countUrl = "https://api.campus-portal.example/v3/api/acl/like/count"
        // The map was just filled with two entries, so this condition holds and the encoded URL is
        // always used.
        if (map != null && !map.isEmpty() && map.size != 0) {
            //拼接公共参数
            countUrl = OkGoExpandUtils.urlEncode(
                "https://api.campus-portal.example/v3/api/acl/like/count",
                map
            )
            //清除集合内的数据
            map.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(countUrl)
                .params(map)
                .headers(
                    "Cookie",
                    Tool_Data.getInstance().get(context, "cookie", "")
                )
                .headers(
                    "token",
                    Tool_Data.getInstance().Get_Token(context)
                )
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            // The count is stored as the raw "object" string. The click handler
                            // later parses it with toInt, so it must stay numeric.
                            literaturelists.zan_number = (
                                JSONObject(
                                    response.body()
                                ).getString("object")
                            )
                            ConsultationAdapter.notifyDataSetChanged()
                        } catch (e: Exception) {

                        }
                    }
                })
        }


        val map3: MutableMap<String, String> = HashMap()
        map3["sourceType"] = "article"
        map3["sourceId"] = literaturelists.Articleid.toString()
        var haveUrl = "https://api.campus-portal.example/v3/api/acl/like/have"
        if (map3 != null && !map3.isEmpty() && map3.size != 0) {
            //拼接公共参数
            haveUrl = OkGoExpandUtils.urlEncode(
                "https://api.campus-portal.example/v3/api/acl/like/have",
                map3
            )
            //清除集合内的数据
            map3.clear()
        }
        if (NetworkUtils.isConnected()) {
            OkGo.get<String>(haveUrl)
                .params(map3)
                .headers(
                    "Cookie",
                    Tool_Data.getInstance().get(
                        context,
                        "cookie",
                        ""
                    )
                )
                .headers(
                    "token",
                    Tool_Data.getInstance().Get_Token(context)
                )
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            // A missing or non-boolean "object" leaves isFabulous unchanged, but
                            // the list is still refreshed.
                            literaturelists.isFabulous = (
                                JSONObject(
                                    response?.body()
                                ).getBoolean("object")
                            )
                        } catch (e: Exception) {

                        }

                        ConsultationAdapter.notifyDataSetChanged()
                    }
                })
        }

    }

    /**
     * Fetches the article's comment count and stores it as text formatted by
     * TotalNum.getNumString. A missing "object" counts as 0.
     */
    private fun GetCommentList(activityinfo: Child_Bean) {
        val map: MutableMap<String, String> = HashMap()
        map["sourceType"] = "article"
        map["sourceId"] = activityinfo.Articleid.toString()
        // Returns before any request when Articleid is null or empty; the map built above is then
        // simply dropped.
        if (activityinfo.Articleid.isNullOrEmpty()) return

        var uploadurl = "https://api.campus-portal.example/v3/api/acl/user/comment/count"
        if (map != null && !map!!.isEmpty() && map!!.size != 0) {
            //拼接公共参数
            uploadurl = OkGoExpandUtils.urlEncode(
                "https://api.campus-portal.example/v3/api/acl/user/comment/count",
                map
            )
            //清除集合内的数据
            map!!.clear()
        }

        if (NetworkUtils.isConnected()) {

            OkGo.get<String>(uploadurl)
                .params(map)
                .headers(
                    "Cookie",
                    Tool_Data.getInstance().get(
                        context,
                        "cookie",
                        ""
                    )
                )
                .headers(
                    "token",
                    Tool_Data.getInstance().Get_Token(context)
                )
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val json = JSONObject(response.body())
                            // opt returns null only for a missing key, so JSON null or non-numeric
                            // values reach getInt and throw, and the catch leaves message_number
                            // unchanged.
                            val consultResult = if (json.opt("object") != null) json.getInt(
                                "object"
                            ) else 0
                            activityinfo.message_number = TotalNum.getNumString(consultResult)
                            ConsultationAdapter.notifyDataSetChanged()

                        } catch (e: Exception) {
                        }

                    }
                })

        }
    }

    /**
     * Posts a JSON body holding sourceType "article" and this article's id to the like click
     * endpoint, and only when the device is online. The reply body is not read; the liked state
     * and count shown come from the toggle made in the click handler.
     */
    private fun doFabulous(childBean: Child_Bean) {
        val map: MutableMap<String, String> = HashMap()
        map["sourceType"] = "article"
        map["sourceId"] = childBean.Articleid.toString()
        val obj = JSONObject(map)
        if (NetworkUtils.isConnected()) {

            OkGo.post<String>("https://api.campus-portal.example/v3/api/acl/like/click")
                .upJson(obj)
                .headers(
                    "Cookie",
                    Tool_Data.getInstance().get(
                        context,
                        "cookie",
                        ""
                    )
                )
                .headers(
                    "token",
                    Tool_Data.getInstance().Get_Token(context)
                )
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // The refresh redraws the locally toggled state; nothing from the response
                        // is applied.
                        ConsultationAdapter.notifyDataSetChanged()
                    }


                })
        }


    }


}
