/*
 * Shows the comment sheet for one lecture as a bottom dialog: a paged comment list, counts of
 * comments and likes, like and collection toggles for the lecture, and an input dialog for writing
 * comments that is only reachable after purchase. Each network call goes through GETParams or POST
 * with a request code, and handlerRespSuccess dispatches on that code. Nicknames and avatars are
 * not in the list response, so GetInfoList fetches each author separately and patches the row in
 * place. EventBus carries reply results in through PostBeanTwo and sends the like/collection
 * refresh flag out through WheatherRefresh when the dialog is dismissed.
 */
package com.teldalin.caishiwangxiao.Dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Dialog.Bean.WheatherRefresh
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.teldalin.caishiwangxiao.Tools.GoBrowser
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.TotalNum
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBeanTwo
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.CommentDetailActivity
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.message_item_Adapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.InputPhoneActivity
import com.teldalin.caishiwangxiao.UI.Mine_fragment.PayforActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseDialog
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * BuyTag, whetherCollection and whetherFabulous are the caller's starting state; LectureId becomes
 * SourceId, the id sent with every request this dialog makes.
 */
class CommentDialog(
    context: Context,
    themeResId: Int,//style
    LectureId: String,//SourceId
    BuyTag: Boolean,//是否已购买
    whetherCollection: Boolean,
    whetherFabulous: Boolean
) :
    BaseDialog(context, themeResId) {

    /**
     * Created in InItView and reused for every new top-level comment; its Load flag and response
     * field carry the result back to the dismiss listener set in onclick.
     */
    var mCustomDialog: InputDialog? = null


    /**
     * BuyTag gates the write button; the two flags pick the bottom icons in BottomView and are
     * overwritten when the server answers the "have" queries.
     */
    var BuyTag: Boolean = false
    var whetherCollection: Boolean = false
    var whetherFabulous: Boolean = false
    /**
     * Sent as sourceId for likes and collections and as commentSourceId when listing comments.
     */
    val SourceId: String

    /**
     * Lazy, so the adapter exists before InItView attaches it and before onclick registers its
     * listeners.
     */
    private val message_Adapter: message_item_Adapter by lazy {//评论列表
        message_item_Adapter(context, ArrayList())
    }

    /**
     * Request codes passed to GETParams/POST and matched in handlerRespSuccess; every code must
     * differ from the others because the dispatch is a chain of equality checks.
     */
    val GETCOMMENTLIST = 100
    val GETCOMMENTLIST_LOADMORE = 101
    val FABULOUS = 102
    /**
     * Page size stays fixed; Page is reset to 1 on pull-to-refresh and incremented before each
     * load-more request.
     */
    private var Size = 15
    private var Page = 1

    /**
     * JvmName is needed because the property whetherCollection already generates
     * getWhetherCollection, and a second getter with that JVM name would clash.
     */
    @get:JvmName("getWhetherCollection_2")
    val WhetherCollection = 100011
    val CollectionCode = 101111
    @get:JvmName("getWhetherFabulous_2")
    val WhetherFabulous = 100012
    val FabulousCode = 102222
    val FabulousNum = 1011

    /**
     * Set after a successful like or collection toggle and posted in dismiss, so listeners know
     * whether to reload that state.
     */
    private var DoRefresh = false

    init {
        this.BuyTag = BuyTag
        this.whetherCollection = whetherCollection
        this.whetherFabulous = whetherFabulous
        this.SourceId = LectureId
    }

    /**
     * Total comment count taken from the list response, then incremented locally when a new
     * top-level comment is inserted.
     */
    private var TotalNum_2 = 0
    /**
     * On the first show, onCreate runs before onStart and has already registered, so the
     * isRegistered check prevents a second registration; after onStop unregisters, a later show
     * registers again here.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Pairs with onStart, so events are only received while the dialog is visible.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_online)
        //点击外部区域时取消
        setCanceledOnTouchOutside(true)
        // Registers before onStart runs; onStart sees the existing registration and skips its own.
        EventBus.getDefault().register(this)

        //设置弹窗的位置和宽高
        //获得dialog的window窗口
        val window = window
        //设置dialog在屏幕底部
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        // Replaces all window flags with dim-behind only, so the screen behind the sheet is
        // darkened.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val displayMetrics = window.windowManager.defaultDisplay
        lp.width = displayMetrics.width//设置宽度
        // Leaves a band above the sheet uncovered; for example, a 2340-pixel screen with dip2px
        // returning 600 gives a 1740-pixel sheet.
        lp.height = ScreenUtils.getScreenHeight() - DensityTool.dip2px(context, 200F)//高度
        window.attributes = lp

        // InItView must run before onclick, because onclick dereferences mCustomDialog with !! and
        // InItView is what creates it.
        InItView()
        onclick() //按钮点击时间
        BottomView()
        BottomOnclick()

        // Opens the stored "customer" value in a browser; the empty string is the fallback when
        // nothing is stored.
        findViewById<BamLinearLayout>(R.id.kehu).setOnClickListener {
            GoBrowser.GoBrowser(
                context,
                Tool_Data.getInstance().get(context, "customer", "")
            )
        }
    }

    /**
     * Both buttons toggle the lecture's state on the server; the icons are not changed here but
     * after the success response re-queries the state.
     */
    private fun BottomOnclick() {

        findViewById<BamLinearLayout>(R.id.zanComment)
            .setOnClickListener {
                val jsonObject = JSONObject()
                jsonObject.put("sourceType", "lecture")
                jsonObject.put("sourceId", SourceId)
                // The request code is passed twice, matching the signature the other calls use;
                // success lands in the FabulousCode branch of handlerRespSuccess.
                POST(
                    context,
                    FabulousCode,
                    "https://api.school.example/v3/api/acl/like/click",
                    jsonObject,
                    FabulousCode,
                    true
                )
            }
        findViewById<BamLinearLayout>(R.id.shoucangComment)
            .setOnClickListener {
                val jsonObject = JSONObject()
                jsonObject.put("sourceType", "lecture")
                jsonObject.put("sourceId", SourceId)
                POST(
                    context,
                    CollectionCode,
                    "https://api.school.example/v3/api/acl/collection/click",
                    jsonObject,
                    CollectionCode,
                    true
                )
            }

    }

    /**
     * Asks the server whether this lecture is collected and liked; each answer updates its flag
     * and redraws the icons through BottomView.
     */
    private fun WhetherCollection_Fabulous() {
        //获取是否收藏
        val map1 = HashMap<String, String>()
        map1.put("sourceType", "lecture")
        map1.put("sourceId", SourceId)
        GETParams(
            context,
            WhetherCollection,
            "https://api.school.example/v3/api/acl/collection/have",
            WhetherCollection,
            map1,
            false
        )
        //获取是否喜欢
        val map2 = HashMap<String, String>()
        map2.put("sourceType", "lecture")
        map2.put("sourceId", SourceId)
        GETParams(
            context,
            WhetherFabulous,
            "https://api.school.example/v3/api/acl/like/have",
            WhetherFabulous,
            map2,
            false
        )

    }

    /**
     * Redraws both bottom icons from the current flags; it is called at creation and again after
     * each "have" response.
     */
    private fun BottomView() {

        //喜欢的状态
        var view = findViewById<ImageView>(R.id.zan)
        if (whetherFabulous) {
            view.setImageResource(R.mipmap.zan_are)
        } else {
            view.setImageResource(R.mipmap.bottom_line)
        }

        //收藏的状态
        view = findViewById<ImageView>(R.id.collection)
        if (whetherCollection) {
            view.setImageResource(R.mipmap.collection_true)
        } else {
            view.setImageResource(R.mipmap.collection_line)
        }

    }


    private fun onclick() {

        //关闭按钮
        findViewById<ImageView>(R.id.close_message_line)
            .setOnClickListener {
                //关闭评论dialog
                cancel()
            }
        findViewById<FrameLayout>(R.id.close)
            .setOnClickListener {
                //关闭评论dialog
                cancel()
            }

        // Pull-to-refresh restarts at page 1, and its response replaces the whole list.
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    Page = 1
                    GetCommentList(GETCOMMENTLIST)
                }
            })
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The page number moves forward before the request; the response is appended
                    // to the rows already shown.
                    Page++
                    GetCommentList(GETCOMMENTLIST_LOADMORE)

                }
            })

        // Tapping a row opens the reply dialog for that comment; the position given to it is later
        // returned as PostBeanTwo.pos.
        message_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {
                val bean = message_Adapter.data.get(i)
                var other = CommentDialogOtherOperation(
                    context,
                    R.style.LJHDialog,
                    bean.user_name,
                    bean.message_body,
                    bean.CommentId,
                    "comment",
                    BuyTag,
                    SourceId
                )
                // CallBackSend(json, pos) uses this index to find which row receives the reply.
                other.position = i
                other.show()
            }
        })

        message_Adapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, i: Int) {
                when (view.id) {
                    // Opens the detail screen with the row's current display values, including its
                    // like state and count.
                    R.id.moreComment -> {
                        //查看详情
                        val bean = message_Adapter.data.get(i)
                        CommentDetailActivity.start(
                            context,
                            bean.CommentId,
                            bean.user_img,
                            bean.user_name,
                            bean.zan_or,
                            bean.z_number,
                            bean.message_body,
                            bean.message_time,
                            BuyTag,
                            SourceId
                        )
                    }
                    R.id.comment -> {
                        //评论消息
                        val bean = message_Adapter.data.get(i)
                        var other = CommentDialogOtherOperation(
                            context,
                            R.style.LJHDialog,
                            bean.user_name,
                            bean.message_body,
                            bean.CommentId,
                            "comment",
                            BuyTag,
                            SourceId
                        )
                        other.position = i
                        other.show()
                    }
                    // Optimistic toggle: the row is updated and redrawn before the request is
                    // sent, and the FABULOUS success response is ignored. For example, zan_or true
                    // with z_number "5" becomes false with "4".
                    R.id.zan_im -> {
                        //点赞
                        val number = message_Adapter.data.get(i).z_number.toInt()
                        if (message_Adapter.getItem(i).zan_or) {
                            //已经点赞了，再取消点赞
                            message_Adapter.getItem(i).zan_or = false

                            message_Adapter.data.get(i).z_number = (number - 1).toString()
                            message_Adapter.notifyItemChanged(i)//局部刷新
                            //点击事件请求
                            Faloubs(i)
                        } else {
                            message_Adapter.getItem(i).zan_or = true

                            message_Adapter.data.get(i).z_number = (number + 1).toString()

                            message_Adapter.notifyItemChanged(i)//局部刷新
                            //点击事件请求
                            Faloubs(i)
                        }


                    }
                }
            }
        })

        // Without a purchase, the purchase dialog is shown and the click ends; otherwise the input
        // dialog opens with fresh listeners.
        findViewById<BamLinearLayout>(R.id.message_write)
            .setOnClickListener {
                //编写内容

                //购买判断
                if (!BuyTag) {
                    val noPurchaseDialog = NoPurchaseDialog(
                        context,
                        whetherCollection,
                        whetherFabulous,
                        SourceId
                    )
                    noPurchaseDialog.setBuyOnclickListener(object :
                        NoPurchaseDialog.onBuyOnclickListener {
                        override fun onBuyOnclick() {
                            // Tourists are always sent to bind a phone; WeChat logins are sent
                            // there only when the stored mobile is empty; any other login type
                            // goes straight to payment for PlayParameter.CourseId.
                            val type = SpTool.getlogintype()
                            if (type == SpTool.loginType.tourists) {
                                //用户没有绑定手机号  不允许购买
                                InputPhoneActivity.start(context)
                                ToastTool.show("请您绑定手机号后再购买哦！")
                            } else if (type == SpTool.loginType.wexin) {
                                if (SpTool.getMobile()!!.length == 0) {
                                    ToastTool.show("请您绑定手机号后再购买哦！")
                                    //去手机号绑定页面
                                    InputPhoneActivity.start(context)
                                } else {
                                    PayforActivity.start(context, PlayParameter.CourseId)
                                }

                            } else {
                                PayforActivity.start(context, PlayParameter.CourseId)
                            }
                        }
                    })
                    noPurchaseDialog.show()

                    return@setOnClickListener
                }

                // Confirming marks Load true so the dismiss listener inserts the new comment;
                // cancelling clears Load before dismissing, so nothing is inserted.
                mCustomDialog!!.setYesOnclickListener(
                    "lecture", SourceId,
                    object : InputDialog.onYesOnclickListener {
                        override fun onYesOnclick() {
                            mCustomDialog!!.Load = true
                        }
                    })
                mCustomDialog!!.setNoOnclickListener(object : InputDialog.onNoOnclickListener {
                    override fun onNoClick() {
                        mCustomDialog!!.Load = false
                        mCustomDialog!!.dismiss()
                    }
                })
                mCustomDialog!!.show()


            }

        // Runs on every dismissal of the input dialog, but only acts when Load was set by the
        // confirm listener; exceptions from parsing the response are swallowed.
        mCustomDialog!!.setOnDismissListener { dialog ->
            if (mCustomDialog!!.Load) {
                //保存
                try {
                    CallBackSend()//发送
                } catch (ignored: Exception) {
                }
            }
        }

    }


    /**
     * Receives a reply posted by the reply dialog; pos -1 means there is no row to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: PostBeanTwo) {

        if (bus.pos == -1) {
            return
        } else {
            CallBackSend(bus.response, bus.pos)//发送
        }

    }

    //对内容发送的操作  回调
    private fun CallBackSend(json: String, pos: Int) {
        // Puts a new reply into one of the row's two preview slots. With no replies the first slot
        // is used, with one reply the second, and with two replies the first slot is replaced.
        val bean = message_Adapter.data.get(pos)

        val jsonObject = JSONObject(json)
        if (json?.length == 0) return
        //type  0 评论  1 为 刷新第一个    2为刷新第二个

        val type =
            if (bean.huifu_two?.length == 0 && bean.huifu_one?.length!! > 0) 2 else 1

        // The reply total is stored as a string, so it is parsed, incremented and stored back; for
        // example "3" becomes "4".
        bean.all_item = (bean.all_item.toInt() + 1).toString()

        if (type == 1) {
            // set replaces an existing entry; when the list is shorter, set throws and the catch
            // appends instead.
            try {
                bean.ChildCommentauthorId!!.set(0, jsonObject.getString("authorId"))
                bean.ChildCommentId!!.set(0, jsonObject.getString("id"))
            } catch (g: Exception) {
                //第一条回复
                bean?.ChildCommentauthorId!!.add(jsonObject.getString("authorId"))
                bean?.ChildCommentId!!.add(jsonObject.getString("id"))
            }
            bean.huifu_one = jsonObject.getString("content")
            // Clearing true_one lets the nickname response prefix the new text once.
            bean.true_one = false
            val id = message_Adapter.data.get(pos).ChildCommentauthorId!!.get(0)
            //请求昵称
            GetInfoList(pos, id, type, bean?.huifu_one!!)
        } else if (type == 2) {
            //第二条回复
            try {
                bean.ChildCommentauthorId!!.set(1, jsonObject.getString("authorId"))
                bean.ChildCommentId!!.set(1, jsonObject.getString("id"))
            } catch (g: Exception) {
                bean?.ChildCommentauthorId!!.add(jsonObject.getString("authorId"))
                bean?.ChildCommentId!!.add(jsonObject.getString("id"))
            }

            bean.huifu_two = jsonObject.getString("content")
            bean.true_two = false
            val id = message_Adapter.data.get(pos).ChildCommentauthorId!!.get(1)
            //请求昵称
            GetInfoList(pos, id, type, bean.huifu_two!!)
        }

    }

    /**
     * Sends the like toggle for one comment; by this point the row has already been flipped
     * locally.
     */
    private fun Faloubs(position: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("sourceType", "comment")
        jsonObject.put("sourceId", message_Adapter.data.get(position).CommentId)
        POST(
            context,
            FABULOUS,
            "https://api.school.example/v3/api/acl/like/click",
            jsonObject,
            FABULOUS,
            false
        )
    }

    /**
     * Builds the input dialog and the list, then starts the first page and like-count requests;
     * onclick relies on the input dialog existing by the time it runs.
     */
    private fun InItView() {

        mCustomDialog = InputDialog(context!!, R.style.LJHAnimationDialog)

        //初始化评论列表
        findViewById<RecyclerView>(R.id.message_item)
            .setLayoutManager(LinearLayoutManager(context))
        // Change animations are turned off so that the frequent notifyItemChanged calls from likes
        // and nickname lookups redraw rows without a cross-fade.
        findViewById<RecyclerView>(R.id.message_item).adapter = message_Adapter
        (findViewById<RecyclerView>(R.id.message_item)
            .getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        GetCommentList(GETCOMMENTLIST) //获取评论列表

        GetFabulousNum(FabulousNum)
    }

    //获取喜欢数量
    private fun GetFabulousNum(i: Int) {
        // The request code is also the value passed in, so callers pass FabulousNum to have
        // FormatFabulousNum handle the result.
        val map1 = HashMap<String, String>()
        map1.put("sourceType", "lecture")
        map1.put("sourceId", SourceId)
        GETParams(
            context,
            i,
            "https://api.school.example/v3/api/acl/like/count",
            i,
            map1,
            false
        )
    }

    /**
     * The code chooses the outcome: GETCOMMENTLIST replaces the list and GETCOMMENTLIST_LOADMORE
     * appends to it. Both use the current Page.
     */
    private fun GetCommentList(code: Int) {
        val map = HashMap<String, String>()
        map.put("commentType", "commonComment")
        map.put("commentSourceType", "lecture")
        map.put("commentSourceId", SourceId)

        map.put("detail", "true")
        // Asks for up to two replies with each comment, which FormatDataList stores as the
        // huifu_one and huifu_two previews.
        map.put("detailCount", "2")
        map.put("detailLike", "true")
        map.put("relyDetailLike", "false")


        // The page and size sent here decide which slice of comments is returned; Page is 1-based.
        map.put("currentPage", Page.toString())
        map.put("currentUser", "false")
        map.put("pageSize", Size.toString())

        GETParams(
            context,
            code,
            "https://api.school.example/v3/api/acl/user/comment/view",
            code,
            map,
            false
        )
    }

    /**
     * Below 10000 the count is shown as is; above 10000 it is divided by 10000 with the remainder
     * dropped, so 25300 shows "2W 条评论". Exactly 10000 falls to the last branch and shows "10000
     * 条评论".
     */
    private fun CommentNum() {
        if (TotalNum_2 < 10000) {
            findViewById<TextView>(R.id.allnum)
                .text = TotalNum_2.toString() + " 条评论"
        } else if (TotalNum_2 > 10000) {
            findViewById<TextView>(R.id.allnum)
                .text = (TotalNum_2 / 10000).toString() + "W 条评论"

        } else {
            findViewById<TextView>(R.id.allnum)
                .text = TotalNum_2.toString() + " 条评论"
        }
    }


    /**
     * Each branch is chosen by the code given when its request was sent; a code that matches no
     * branch is ignored.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == GETCOMMENTLIST) {//获取评论列表
            val jsonObject = JSONObject(response)
            FormatDataList(jsonObject.getString("object"), true)
        } else if (reqcode == GETCOMMENTLIST_LOADMORE) {
            val jsonObject = JSONObject(response)
            FormatDataList(jsonObject.getString("object"), false)
        } else if (reqcode == FABULOUS) {
            // The like on a comment was already applied locally, so there is nothing to update.
            return
        } else if (reqcode == FabulousCode) {
            // After toggling the lecture's like, both states are re-queried, the like count is
            // reloaded, and DoRefresh is marked for dismiss.
            WhetherCollection_Fabulous()
            DoRefresh = true
            GetFabulousNum(FabulousNum)
        } else if (reqcode == CollectionCode) {
            WhetherCollection_Fabulous()
            DoRefresh = true
        } else if (reqcode == WhetherCollection) {
            // The "object" field is a boolean here; the icon changes only once this answer
            // arrives.
            whetherCollection = JSONObject(response).getBoolean("object")
            BottomView()
        } else if (reqcode == WhetherFabulous) {
            whetherFabulous = JSONObject(response).getBoolean("object")
            BottomView()
        } else if (reqcode == FabulousNum) {
            FormatFabulousNum(JSONObject(response).getString("object"))
        }
    }

    /**
     * Turns the input dialog's response into a new row at the top. Load is reset first, so a later
     * dismissal does not insert the same comment twice.
     */
    private fun CallBackSend() {
        mCustomDialog!!.Load = false
        val jsonObject = JSONObject(mCustomDialog!!.response)

        if (mCustomDialog!!.response?.length == 0) return

        val bean = details_Bean()
        bean.authorId = jsonObject.getString("authorId")
        bean.CommentId = jsonObject.getString("id")

        bean.message_time = TimeFormat(
            Utils.getApp(),
            TimeUtils.string2Millis(jsonObject.getString("createTime"))
        ).time
        //时间重新定义

        bean.zan_or = false
        bean.z_number = "0"

        bean.message_body = jsonObject.getString("content")
        // The row is inserted at index 0 and the author lookup targets index 0 right after; any
        // later shift is handled because GetInfoList looks the row up by identity.
        message_Adapter.addItem(0, bean)

        // New rows start without a name or avatar; this lookup fills them in.
        GetInfoList(0, message_Adapter.data.get(0).authorId, 0, "")

        TotalNum_2++
        CommentNum()

        // Clearing the response keeps a later send from reusing it.
        mCustomDialog!!.response = null
        NoDatas() //判断有没有没有有内容
    }

    //格式化数据
    private fun FormatDataList(json: String, Refresh: Boolean) {
        // Parses one page of comments. Each row takes the author id, text, time, like state and
        // reply total, plus the ids of every reply and the text of the first two. After the
        // adapter is updated, author and reply nicknames are requested for every row.
        Log.d("userdetail0", json)
        val jsonObject = JSONObject(json)
        // The total comes from the server on every page, so a load-more also resets the local
        // count.
        TotalNum_2 = jsonObject.getInt("total")
        FormatNum()
        CommentNum()

        val tool = Tool_Data.getInstance()
        val uid = tool[context!!, "id", ""]

        val list: MutableList<details_Bean> = ArrayList()
        val data = jsonObject.getString("records")
        val jsonArray = JSONArray(data)

        //评论列表的解析
        for (i in 0 until jsonArray.length()) {
            val rowObj = jsonArray.getJSONObject(i)

            val bean = details_Bean()
            bean.authorId = rowObj.getString("authorId")
            bean.CommentId = rowObj.getString("id")

            //评论时间的解析

            var time = TimeFormat(Utils.getApp(), TimeUtils.string2Millis(rowObj.getString("createTime"))).time
            bean.message_time = time
            //时间重新定义

            bean.message_body = rowObj.getString("content")
            bean.z_number = rowObj.getString("likeCount")
            bean.zan_or = rowObj.getBoolean("userLike")


            // The nested "comment" object holds the reply total and reply records; each one
            // arrives as a JSON string and is parsed again.
            val c = rowObj.getString("comment")
            val comment = JSONObject(c)
            bean.all_item = comment.getString("total")  //回复总数
            val data2 = comment.getString("records")
            val jsonArray2 = JSONArray(data2)


            //回复列表
            for (j in 0 until jsonArray2.length()) {
                val row = jsonArray2.getJSONObject(j)

                // All reply ids are collected, but only the first two texts are kept as previews.
                bean.ChildCommentId!!.add(row.getString("id"))
                bean.ChildCommentauthorId!!.add(row.getString("authorId"))


                if (j == 0) {
                    val data = row.getString("content")
                    bean.huifu_one = data
                } else if (j == 1) {
                    val data = row.getString("content")
                    bean.huifu_two = data
                }
            }

            list.add(bean)
        }

        // Ends the matching refresh or load-more animation, then either replaces the adapter data
        // or appends to it.
        if (Refresh) {
            findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
                .finishRefresh()
            message_Adapter.setNewData(list)
        } else {
            findViewById<SmartRefreshLayout>(R.id.SmartRefresh)
                .finishLoadMore()
            message_Adapter.LoadMore(list)
        }

        // Loops over all adapter rows, not only the new page, so on load-more earlier rows are
        // requested again; the true_one and true_two guards in GetInfoList keep their nickname
        // prefix from being added twice.
        for (i in message_Adapter.data.indices) {
            GetInfoList(i, message_Adapter.data.get(i).authorId, 0, "")
            // A row with fewer than two reply ids throws on get, and the catch skips that slot.
            try {
                val id = message_Adapter.data.get(i).ChildCommentauthorId!!.get(0)
                GetInfoList(i, id, 1, message_Adapter.data.get(i).huifu_one)
            } catch (e: Exception) {
            }

            try {
                val id = message_Adapter.data.get(i).ChildCommentauthorId!!.get(1)
                GetInfoList(i, id, 2, message_Adapter.data.get(i).huifu_two)
            } catch (e: Exception) {
            }
        }

        NoDatas()

    }

    /**
     * Shows the empty-state panel whenever the adapter holds no rows, after both list loads and
     * inserts.
     */
    private fun NoDatas() {
        if (message_Adapter.data.size == 0) {
            findViewById<LinearLayout>(R.id.NoData)
                .visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBody)
                .text = "暂无相关评论哦"
        } else {
            findViewById<LinearLayout>(R.id.NoData)
                .visibility = View.GONE
            findViewById<TextView>(R.id.textBody)
                .text = "暂无相关评论哦"
        }
    }

    /**
     * Looks up one user and writes the result into a row. Type 0 sets the author's avatar and
     * nickname; types 1 and 2 prefix the nickname to the first or second reply preview given as
     * Body.
     */
    private fun GetInfoList(pos: Int, UserId: String, type: Int, Body: String, retried: Boolean = false) {

        // The row object is captured when the request is sent, so a response can still find it if
        // rows move in the meantime.
        val target = message_Adapter.getData().get(pos)
        OkGo.get<String?>("https://api.school.example/v3/api/sys/user/detail/simple/" + UserId)
            .headers("Cookie", Tool_Data.getInstance()[context, "cookie", ""])
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(
                    response: Response<String?>?
                ) {

                    val code = JSONObject(response?.body()).getString("code").toInt()

                    // An expired-token code stores the token from the response headers and repeats
                    // the same lookup once.
                    if (code == OkGoExpandUtils.CODE_10402) {
                        OkGoExpandUtils.Print_Log(
                            "GET",
                            "GET\ncode:------>>>" + "获取用户信息",
                            true,
                            "\n" + "请求token码发生失效，已重新请求"
                        )
                        //保存新的Token码并重新请求
                        Tool_Data.getInstance()
                            .Save_Token(
                                context,
                                response?.headers()?.get("token")
                            )
                        val retryIndex = message_Adapter.getData().indexOfFirst { it === target }
                        // The retry runs only once per lookup and only if the row is still in the
                        // adapter, using its current index.
                        if (!retried && retryIndex != -1) {
                            GetInfoList(retryIndex, UserId, type, Body, true)
                        }
                        return
                    }

                    // The row is captured when the request is sent, and its current index is
                    // looked up when the response arrives.
                    val bean = target
                    // Matching by identity rather than position means a row removed by a list
                    // replacement is skipped instead of a different row being updated.
                    val index = message_Adapter.getData().indexOfFirst { it === bean }
                    if (index == -1) return


                    val jsonObject = JSONObject(JSONObject(response?.body()).getString("object"))

                    if (type == 0) {
                        var uri = jsonObject.getString("headerUrl")
                        // Header paths that judgeHeader rejects are prefixed with Url.IMG_HOST;
                        // any other value is used as returned.
                        if (!HeaderToP.judgeHeader(jsonObject.getString("headerUrl"))) {
                            uri = Url.IMG_HOST + jsonObject.getString("headerUrl")
                        }
                        bean.user_img = uri
                        bean.user_name = jsonObject.getString("nickname")
                    } else if (type == 1) {
                        // The flag makes the prefix happen only once, even if the same row is
                        // looked up again by a later page load.
                        if (!bean.true_one) {
                            bean.huifu_one = jsonObject.getString("nickname") + ":" + Body
                            bean.true_one = true
                        }
                    } else if (type == 2) {
                        if (!bean.true_two) {
                            bean.huifu_two = jsonObject.getString("nickname") + ":" + Body
                            bean.true_two = true
                        }

                    }
                    //局部刷新
                    message_Adapter.notifyItemChanged(index)
                }
            })


    }

    /**
     * Reloads the like and collection state and the like count when a posted refresh carries Do
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: WheatherRefresh) {
        if (bus.Do) {
            WhetherCollection_Fabulous()
            GetFabulousNum(FabulousNum)
        }
    }

    /**
     * Hides the badge when the total is zero or less; otherwise TotalNum.getNumString formats the
     * number shown.
     */
    private fun FormatNum() {
        var num = 0
        num = TotalNum_2

        if (num <= 0) {
            findViewById<TextView>(R.id.CommentNumses)
                .visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.CommentNumses)
                .visibility = View.VISIBLE
            val num = TotalNum.getNumString(num)
            findViewById<TextView>(R.id.CommentNumses)
                .text = num
        }
    }

    /**
     * The like count arrives as a string in "object" and is parsed to an Int; zero or less hides
     * the badge.
     */
    private fun FormatFabulousNum(json: String?) {
        Log.d("Nums", json)

        val num = json!!.toInt()

        if (num <= 0) {
            findViewById<TextView>(R.id.FabulousNumses)
                .visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.FabulousNumses)
                .visibility = View.VISIBLE
            val num = TotalNum.getNumString(num)
            findViewById<TextView>(R.id.FabulousNumses)
                .text = num
        }

    }

    /**
     * Posts DoRefresh on every dismissal, so listeners learn whether a like or collection toggle
     * succeeded while the sheet was open.
     */
    override fun dismiss() {
        super.dismiss()
        val bean = WheatherRefresh()
        bean.Do = DoRefresh
        EventBus.getDefault().post(bean)
    }


}
