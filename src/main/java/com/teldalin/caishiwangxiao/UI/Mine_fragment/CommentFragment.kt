/*
 * Shows the user's own comments as a paged list of DynamicBean rows, fetched from the dynamic
 * endpoint with dynamicType "comment". initialize registers for EventBus, attaches the adapter,
 * builds the reply dialog and requests the first page. Pull-to-refresh and load-more reuse
 * GetRequestComment with distinct request codes, which handlerRespSuccess passes on to FormatJson
 * to decide how rows are merged. FormatJson starts one author lookup per row; each lookup fills in
 * the avatar and nickname later and redraws the list. currentPage is shared state: load-more
 * increments it before requesting, while refresh and PostBeanTwo events reset it to 1.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.Dialog.InputDialog
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.PostBeanTwo
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.DynamicAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DynamicBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.comment_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class CommentFragment : BaseFragment() {
    var mCustomDialog: InputDialog? = null
    /**
     * Request codes that come back as reqcode in handlerRespSuccess, telling an initial load, a
     * load-more and a refresh apart.
     */
    private val CommentCode = 12312132
    private val CommentCodeLoadMore = 12312133
    private val CommentCodeRefresh = 12312134
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Built on first use, which is in initialize, so context must already be non-null by then.
     */
    private val mAdapter by lazy { DynamicAdapter(context!!, mutableListOf()) }

    override fun initialize() {
        // Guards against a second registration if initialize runs again, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        requireView().CommentRecycle.adapter = mAdapter
        mCustomDialog = InputDialog(context!!, R.style.LJHAnimationDialog)
        GetRequestComment(CommentCode, true)
        onclick()
    }

    private fun onclick() {
        requireView().SmartRefresh.setOnLoadMoreListener {
            // The page advances before the request, so the first load-more asks for page 2.
            currentPage += 1
            GetRequestComment(CommentCodeLoadMore, false)
        }
        requireView().SmartRefresh.setOnRefreshListener {
            currentPage = 1
            // Rows are cleared before the request is sent, so the list stays empty until the
            // refreshed page arrives.
            if (mAdapter.data.size > 0) {
                mAdapter.clear()
            }
            GetRequestComment(CommentCodeRefresh, false)
        }

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(posReply: Int) {
                // posReply indexes mAdapter.data, and the dialog receives that position plus the
                // row's source type and id to reply against.
                val bean = mAdapter.data[posReply] as DynamicBean
                mCustomDialog!!.posReply = posReply
                mCustomDialog!!.setYesOnclickListener(
                    bean.SourceType,
                    bean.SourcId,
                    object : InputDialog.onYesOnclickListener {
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

        })
    }

    private fun GetRequestComment(stata: Int, showLoading: Boolean) {
        val map = HashMap<String, String>()
        map["sourceDetail"] = "true"
        map["dynamicType"] = "comment"
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = pageSize.toString()
        // The request code is handed over so the success response can be routed back by it; only
        // the initial load passes showLoading as true.
        GETParams(context, stata, "https://api.school.example/v3/api/acl/user/dynamic", stata, map, showLoading)
    }


    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // All three known codes unwrap "object" the same way, and FormatJson then branches on the
        // code; responses with any other code are ignored.
        when {
            reqcode === CommentCode -> {
                val string = JSONObject(response).getString("object")
                FormatJson(string, reqcode)

            }
            reqcode === CommentCodeLoadMore -> {
                val string = JSONObject(response).getString("object")
                FormatJson(string, reqcode)
            }
            reqcode === CommentCodeRefresh -> {
                val string = JSONObject(response).getString("object")
                FormatJson(string, reqcode)
            }
        }
    }

    private fun FormatJson(json: String, reqcode: Int) {
        Log.d("comment", json)
        val string = JSONObject(json).getString("records")
        val array = JSONArray(string)
        var i = 0
        // Holds the last index rather than a count. For 3 records it is 2, so the loop visits 0, 1
        // and 2 and breaks at 2; an empty array gives -1 and skips the loop.
        val dynamicList = array.length() - 1
        val list = mutableListOf<DynamicBean>()
        if (dynamicList >= 0) {
            while (true) {
                val jsonObject = array.getJSONObject(i)
                val bean = DynamicBean()
                bean.viewType = mAdapter.Comment_Fabulous
                bean.authorId = jsonObject.getString("authorId")
                bean.isComment = true
                bean.Times = jsonObject.getString("createTime")
                // The lookup is asynchronous, so the bean enters the list without a name or avatar
                // and is filled in when the response arrives.
                GetCreaterInfo(bean)
                bean.ReplyContent = jsonObject.getString("content")
                // sourceModel arrives as a JSON string and is parsed again here and for the source
                // id below.
                bean.mineContent =
                    JSONObject(jsonObject.getString("sourceModel")).getString("content")
                bean.SourceType = jsonObject.getString("commentSourceType")
                bean.SourcId = JSONObject(jsonObject.getString("sourceModel")).getString("id")
                list.add(bean)
                if (i == dynamicList) {
                    break
                }
                i++
            }
        }
        // Emptiness is tested on the raw text of records, so only an exact "[]" counts as empty.
        if (reqcode === CommentCode) {
            if (string == "[]") {
                requireView().NoData.visibility = View.VISIBLE
            }
            mAdapter.setNewData(list)
        } else if (reqcode === CommentCodeLoadMore) {
            // Rows are appended first; an empty page then turns off load-more and, if the list has
            // rows, adds one LoadNoMore end marker.
            mAdapter.LoadMore(list)
            requireView().SmartRefresh.finishLoadMore()
            if (string == "[]") {
                if (mAdapter.data.size > 0) {
                    requireView().SmartRefresh.setEnableLoadMore(false)
                    val bean = DynamicBean()
                    bean.viewType = LoadNoMore().Exactly
                    mAdapter.addItem(bean)
                }

            }
        } else if (reqcode === CommentCodeRefresh) {
            // A refresh hides NoData when rows came back, but never shows it for an empty result.
            if (string != "[]") {
                requireView().NoData.visibility = View.GONE
            }
            mAdapter.setNewData(list)
            requireView().SmartRefresh.setEnableLoadMore(true)
            requireView().SmartRefresh.finishRefresh()
        }
    }

    /**
     * retried limits the token-expired path to a single repeat per author lookup.
     */
    private fun GetCreaterInfo(item: DynamicBean, retried: Boolean = false) {
        OkGo.get<String>("https://api.school.example/v3/api/sys/user/detail/simple/" + item.authorId)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token", Tool_Data.getInstance().Get_Token(context))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // The body is parsed as JSON and its "code" field converted to Int; a
                    // non-numeric code would throw here.
                    val code = JSONObject(response?.body()).getString("code").toInt()
                    val tokenExpiredCode = OkGoExpandUtils.CODE_10402
                    // On the token-expired code, the token returned in the response headers is
                    // saved and the same author lookup is retried once.
                    if (code != tokenExpiredCode) {
                        val obj = JSONObject(JSONObject(response?.body()).getString("object"))
                        // judgeHeader returning false marks a relative path, which gets
                        // Url.IMG_HOST prefixed.
                        val headerUrl = if (!HeaderToP.judgeHeader(obj.getString("headerUrl"))) {
                            //相对路径
                            Url.IMG_HOST + obj.getString("headerUrl")
                        } else {
                            //绝对路径
                            obj.getString("headerUrl")
                        }
                        item.UserImg = headerUrl
                        item.UserInfoName = obj.getString("nickname")
                        // The whole list is redrawn for each author response, so a page of 10 rows
                        // triggers up to 10 redraws.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        OkGoExpandUtils.Print_Log(
                            "GET",
                            "GET\ncode:------>>>获取用户信息",
                            true,
                            "\n请求token码发生失效，已重新请求"
                        )
                        // The new token is read from the response headers and stored before the
                        // retry, so the retry sends it.
                        Tool_Data.getInstance().Save_Token(context, response?.headers()?.get("token"))
                        if (!retried) GetCreaterInfo(item, true)
                    }
                }

            })

    }

    override fun initLayout(): Int {
        return R.layout.comment_fragment
    }

    /**
     * A PostBeanTwo event reloads from page 1 and replaces the adapter
     * contents without a loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun check(bus: PostBeanTwo) {
        currentPage = 1
        // Uses the initial-load code, so rows are replaced but load-more is not re-enabled as a
        // refresh would do.
        GetRequestComment(CommentCode, false)
    }

    companion object {
        fun newInstance(page: Int): CommentFragment {
            val fragment = CommentFragment()
            val bundle = Bundle()
            // The page number travels in the fragment arguments under the key "PAGE".
            bundle.putInt("PAGE", page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
