/*
 * Shows one comment with its replies in a paged list, where the parent comment's author, time and
 * body come from the launch intent. onCreate attaches the adapter and loads page 1,
 * pull-to-refresh reloads page 1 and load-more asks for the next page. The base class hands each
 * response to handlerRespSuccess, which matches the request code and passes the records to
 * FormatDataList to replace or append rows. Each row then starts its own user lookups, and these
 * fill in nickname, avatar and reply previews as they return. An EventBus PostBean holding a newly
 * posted reply puts that reply at the top, and a like tap changes the row at once and then posts
 * the toggle.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Dialog.CommentDialogOtherOperation
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.Tools.PicassoUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.message_item_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.comment_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Rows in message_Adapter are always treated as details_Bean, and each row is cast at the point
 * where it is read.
 */
class CommentDetailActivity : BaseCompatActivity() {
    companion object {
        /**
         * Every argument goes into an extra whose key is read back by the lazy properties below.
         * commentId is stored as "sourceId" and serves as the parent id in the reply query and in
         * the header dialog.
         */
        fun start(
            context: Context, commentId: String, UserHead: String, UserName: String,
            wheatherLike: Boolean, LikeNum: String, Body: String, CreateTime: String, isBuy: Boolean,
            LectureId: String
        ) {
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra("sourceId", commentId)
            intent.putExtra("UserHead", UserHead)
            intent.putExtra("UserName", UserName)
            intent.putExtra("WheatherLike", wheatherLike)
            intent.putExtra("LikeNum", LikeNum)
            intent.putExtra("Body", Body)
            intent.putExtra("CreateTime", CreateTime)
            intent.putExtra("IsBuy", isBuy)
            intent.putExtra("LectureId", LectureId)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter starts with an empty list, so the list is blank until the first page arrives.
     */
    private val message_Adapter by lazy { message_item_Adapter(this@CommentDetailActivity, ArrayList()) }
    /**
     * The lazy extras are read on first access, which happens in or after onCreate, when intent is
     * set. A missing string extra comes back as null.
     */
    private val SourceId by lazy { intent.getStringExtra("sourceId") }
    private val UserHead by lazy { intent.getStringExtra("UserHead") }
    private val UserName by lazy { intent.getStringExtra("UserName") }
    private val WheatherLike by lazy { intent.getBooleanExtra("WheatherLike", false) }
    private val LikeNum by lazy { intent.getStringExtra("LikeNum") }
    private val Body by lazy { intent.getStringExtra("Body") }
    private val CreateTime by lazy { intent.getStringExtra("CreateTime") }
    private var Size = 10//每次加载条数到
    private var Page = 1//加载到第几页
    private var WheatherLikes: Boolean? = null//点赞与否
    /**
     * Each code is passed to the base request helpers as both request code and tag.
     * handlerRespSuccess acts only on the two list codes, so the reply to a like post is not
     * processed here.
     */
    val GetetailComment = 101010
    val GetetailCommentLoadMore = 101011
    val FABULOUS = 101012
    /**
     * Read from the "IsBuy" extra in onCreate and passed to every CommentDialogOtherOperation
     * opened from this screen.
     */
    var BuyTag = false
    val LectureId by lazy { intent.getStringExtra("LectureId") }
    /**
     * setContentView must run before any synthetic view access. The adapter is attached before the
     * first request so that the response has a list to fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comment_detail)
        EventBus.getDefault().register(this)
        BuyTag = intent.getBooleanExtra("IsBuy", false)
        WheatherLikes = WheatherLike
        MessageList.layoutManager = LinearLayoutManager(this)
        MessageList.adapter = message_Adapter
        // The first load uses GetetailComment, so its result replaces the list instead of adding
        // to it.
        GetCommentList(GetetailComment)
        InitUpView()
        onclick()
        NBSAppInstrumentation.activityCreateEndIns()

    }

    private fun onclick() {
        iv_back.setOnClickListener { finish() }
        tv_title.setText("评论详情")
        // Page is reset to 1 before the request, so refresh always sends currentPage=1 and the
        // result replaces every row.
        smartRefresh.setOnRefreshListener {
            Page = 1
            GetCommentList(GetetailComment)

        }
        // Page is raised before the request. With Size 10, the second load asks for currentPage=2,
        // which is the next 10 replies, and the result is appended.
        smartRefresh.setOnLoadMoreListener {
            Page++
            GetCommentList(GetetailCommentLoadMore)
        }
        // Tapping a row opens the options dialog for that reply, with "comment" as source type and
        // WheatherReplay set to false.
        message_Adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(position: Int) {
                val item = message_Adapter.data[position] as details_Bean
                CommentDialogOtherOperation(
                    this@CommentDetailActivity,
                    R.style.LJHDialog,
                    item.user_name,
                    item.message_body,
                    item.CommentId,
                    "comment",
                    BuyTag, LectureId
                )


                    .apply { WheatherReplay = false }.show()
            }

        })
        message_Adapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(v: View, position: Int) {
                when (v.id) {
                    R.id.zan_im -> {
                        // The like state changes locally before the server is told. For example,
                        // zan_or true with z_number "5" becomes false with "4", and false with "5"
                        // becomes true with "6". Both cases post the same click request. toInt
                        // throws if z_number is not numeric.
                        val zn = (message_Adapter.data[position] as details_Bean).z_number.toInt()
                        if ((message_Adapter.getItem(position) as details_Bean).zan_or) {
                            (message_Adapter.getItem(position) as details_Bean).zan_or = false
                            (message_Adapter.data[position] as details_Bean).z_number = (zn - 1).toString()
                            message_Adapter.notifyItemChanged(position)
                            Faloubs(position)

                        } else {
                            (message_Adapter.getItem(position) as details_Bean).zan_or = true
                            (message_Adapter.data[position] as details_Bean).z_number = (zn + 1).toString()
                            message_Adapter.notifyItemChanged(position)
                            Faloubs(position)
                        }
                    }
                    R.id.commentText -> {
                        val item = message_Adapter.data[position] as details_Bean
                        CommentDialogOtherOperation(
                            this@CommentDetailActivity,
                            R.style.LJHDialog,
                            item.user_name,
                            item.message_body,
                            item.CommentId,
                            "comment",
                            BuyTag, LectureId
                        )


                            .apply { WheatherReplay = false }.show()
                    }

                }

            }

        })
    }

    /**
     * The like request names the reply by the CommentId of the row at position when it is called.
     * It goes through the base POST with the FABULOUS code.
     */
    private fun Faloubs(position: Int) {
        val params = JSONObject()
        params.put("sourceType", "comment")
        params.put("sourceId", (message_Adapter.data[position] as details_Bean).CommentId)
        POST(
            this@CommentDetailActivity,
            FABULOUS,
            "https://api.service.example/v3/api/acl/like/click",
            params,
            FABULOUS,
            false
        )
    }

    /**
     * Fills the header from the intent extras. The bk, line and zanV views are hidden, the avatar
     * is loaded with a circular crop and a teacher_head placeholder, and a null extra shows as the
     * text "null" because of toString.
     */
    private fun InitUpView() {
        bk.visibility = View.GONE
        line.visibility = View.GONE
        zanV.visibility = View.GONE
        PicassoUtils.loadNormalCropCircleUrl(
            UserHead,
            user_img, R.mipmap.teacher_head
        )
        user_name.setText(UserName.toString())
        message_time.setText(CreateTime.toString())
        body.setText(Body.toString())
        // The header dialog targets the parent comment through SourceId and does not set
        // WheatherReplay, unlike the dialogs opened from reply rows.
        otheronclick.setOnClickListener {
            CommentDialogOtherOperation(
                this@CommentDetailActivity,
                R.style.LJHDialog,
                UserName,
                Body,
                SourceId,
                "comment",
                BuyTag, LectureId
            )
                .show()
        }
    }

    /**
     * Runs on the main thread for every PostBean posted while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: PostBean) {
        CallBackSend(bus.resonpen)
    }

    /**
     * An empty response string is ignored. Otherwise the new reply is parsed, given zero likes and
     * not-liked, and inserted at index 0. Its author lookup then targets row 0, and the list
     * scrolls to the top. getString throws if any of the keys is missing.
     */
    private fun CallBackSend(resonpen: String) {
        if (resonpen.length == 0) {
            return
        }
        val `object` = JSONObject(resonpen)
        val bean = details_Bean()
        bean.authorId = `object`.getString("authorId")
        bean.CommentId = `object`.getString("id")
        bean.message_time = TimeFormat(Utils.getApp(), TimeUtils.string2Millis(`object`.getString("createTime"))).time
        bean.zan_or = false
        bean.z_number = "0"
        bean.message_body = `object`.getString("content")
        message_Adapter.addItem(0, bean)
        GetInfoList(0, (message_Adapter.data[0] as details_Bean).authorId, 0, "")
        MessageList.smoothScrollToPosition(0)
    }

    /**
     * Requests one page of common comments whose source is the parent comment (SourceId), with
     * detail and like state included. Page and Size set currentPage and pageSize. The request code
     * passed in decides later whether the result replaces the rows or is appended.
     */
    private fun GetCommentList(getcommentlist: Int) {
        val params = HashMap<String, String>()
        params.put("commentType", "commonComment")
        params.put("commentSourceType", "comment")
        params.put("commentSourceId", SourceId)
        params.put("detail", "true")
        params.put("detailLike", "true")
        params.put("relyDetailLike", "false")
        params.put("currentPage", Page.toString())
        params.put("currentUser", "false")
        params.put("pageSize", Size.toString())

        GETParams(
            this@CommentDetailActivity,
            getcommentlist,
            "https://api.service.example/v3/api/acl/user/comment/view",
            getcommentlist,
            params,
            false
        )
    }

    /**
     * The response's "object" field is read as text and parsed again by FormatDataList. Codes
     * other than the two list codes fall through with no action.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        Log.d("body", response)
        if (reqcode == GetetailComment) {
            val s = JSONObject(response).getString("object")
            FormatDataList(s, true)

        } else if (reqcode == GetetailCommentLoadMore) {
            val s = JSONObject(response).getString("object")
            FormatDataList(s, false)
        }
    }

    /**
     * Turns the "records" array into details_Bean rows. createTime is converted to millis by
     * TimeUtils and formatted by TimeFormat, while likeCount and userLike give the like state. If
     * b is true the rows replace the data and refresh ends, otherwise they are appended and
     * load-more ends.
     */
    private fun FormatDataList(s: String?, b: Boolean) {
        val beans = ArrayList<details_Bean>()
        val `object` = JSONObject(s)
        val records = `object`.getString("records")
        val jsonArray = JSONArray(records)
        // When the array is empty the range is empty, so an empty page clears the list on refresh
        // or adds nothing on load-more.
        for (a in 0..jsonArray.length() - 1) {
            val json = jsonArray.getJSONObject(a)
            val bean = details_Bean()
            bean.authorId = json.getString("authorId")
            bean.CommentId = json.getString("id")
            val time = TimeFormat(
                Utils.getApp(), TimeUtils.string2Millis(json.getString("createTime"))
            )
            bean.message_time = time.time
            bean.message_body = json.getString("content")
            bean.z_number = json.getString("likeCount")
            bean.zan_or = json.getBoolean("userLike")
            beans.add(bean)
        }
        if (b) {
            smartRefresh.finishRefresh()
            message_Adapter.setNewData(beans)
        } else {
            smartRefresh.finishLoadMore()
            message_Adapter.LoadMore(beans)
        }
        // The lookups run for every row in the adapter, not only the new ones. A second page of 10
        // therefore sends author requests for all 20 rows.
        for (a in 0..message_Adapter.data.size - 1) {
            GetInfoList(a, (message_Adapter.data[a] as details_Bean).authorId, 0, "")
            // ChildCommentauthorId is not set in this method. If it has no first or second entry,
            // or cannot be read, the exception is caught and that preview lookup is skipped.
            try {
                GetInfoList(
                    a,
                    (message_Adapter.data[a] as details_Bean).ChildCommentauthorId[0],
                    1,
                    (message_Adapter.data[a] as details_Bean).huifu_one
                )
            } catch (e: Exception) {
            }
            try {
                GetInfoList(
                    a,
                    (message_Adapter.data[a] as details_Bean).ChildCommentauthorId[1],
                    2,
                    (message_Adapter.data[a] as details_Bean).huifu_two
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 按用户id获取昵称和头像，填充到对应位置的评论里
     * @param pos 评论在列表中的位置
     * @param userId 用户在数据库的id。主要用于接口请求信息
     * @param type 区分是第一个（原创的用户信息）还是跟帖里面的用户信息
     * @param body 跟帖内容，拼接在昵称后面
     */
    private fun GetInfoList(pos: Int, userId: String, type: Int, body: String) {
        // A first call is never a retry, so the overload below may send the request once more on
        // an expired token.
        GetInfoList(pos, userId, type, body, false)
    }

    /**
     * The Cookie header comes from the stored "cookie" value, with an empty default, and the token
     * header comes from the saved token.
     */
    private fun GetInfoList(pos: Int, userId: String, type: Int, body: String, retried: Boolean) {
        val target = message_Adapter.data[pos] as details_Bean
        OkGo.get<String>("https://api.service.example/v3/api/sys/user/detail/simple/" + userId).headers(
            "Cookie",
            Tool_Data.getInstance().get(
                this@CommentDetailActivity, "cookie", ""
            )
        ).headers(
            "token", Tool_Data.getInstance().Get_Token(this@CommentDetailActivity)
        ).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                // The body's "code" is read as a string and converted to an int before being
                // compared with the expired-token code.
                if ((JSONObject(response?.body()).getString("code").toInt()) ==
                    OkGoExpandUtils.CODE_10402
                ) {
                    OkGoExpandUtils.Print_Log(
                        "GET",
                        "GET\ncode:------>>>获取用户信息",
                        true,
                        "\n请求token码发生失效，已重新请求"
                    )
                    Tool_Data.getInstance()
                        .Save_Token(this@CommentDetailActivity, response?.headers()?.get("token"))
                    // On the expired-token code the new token is saved from the response header
                    // and the same request is sent again, at most once.
                    val current = message_Adapter.data.indexOf(target)
                    if (!retried && current >= 0) GetInfoList(current, userId, type, body, true)
                } else {
                    // The row is taken when the request is sent, and redrawn at its current
                    // position when the response arrives.
                    val bean = target
                    val userInfo = JSONObject(response?.body()).getString("object")
                    val userJson = JSONObject(userInfo)

                    // Type 0 fills the avatar and nickname. judgeHeader decides whether headerUrl
                    // is used as it is or prefixed with Url.IMG_HOST.
                    when (type) {
                        0-> {
                            bean.user_img =
                                if (HeaderToP.Companion.judgeHeader(userJson.getString("headerUrl")))
                                    userJson.getString("headerUrl") else
                                    Url.IMG_HOST + userJson.getString("headerUrl")
                            bean.user_name =
                                userJson.getString("nickname")
                        }
                        // true_one and true_two make sure the nickname is prefixed only once per
                        // row. If nickname is "A" and body is "hi", huifu_one becomes "A:hi". A
                        // later page load passes "A:hi" as body, but the set flag stops it
                        // becoming "A:A:hi".
                        1 -> {
                            if (!bean.true_one) {
                                bean.huifu_one = userJson.getString("nickname") + ":" + body
                                bean.true_one = true
                            }

                        }

                        2 -> {
                            if (!bean.true_two) {
                                bean.huifu_two = userJson.getString("nickname") + ":" + body
                                bean.true_two = true
                            }
                        }
                    }
                    // The row is redrawn only if it is still in the list.
                    val current = message_Adapter.data.indexOf(target)
                    if (current >= 0) message_Adapter.notifyItemChanged(current)

                }

            }
        })
    }
}
