/*
 * Shows the current user's paged list of "like" dynamics, using the request helpers of
 * BaseFragment. initialize attaches the adapter and sends the first page request. The refresh and
 * load-more listeners change currentPage and send the same request under their own request code.
 * handlerRespSuccess takes the "object" field and passes it to FormatJson, which builds
 * DynamicBean rows and either replaces or appends them depending on that code. Each row then
 * fetches its author's name and avatar in a separate request, which fills in the bean and redraws
 * the list.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import com.teldalin.caishiwangxiao.CurrencyView.LoadNoMore
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Adapter.DynamicAdapter
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.DynamicBean
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.fabulous_fragment.*

import org.json.JSONArray
import org.json.JSONObject

class FabulousFragment : BaseFragment() {

    /**
     * The adapter is created on first use, which is in initialize; context!! throws if the
     * fragment has no context at that moment.
     */
    private val mAdapter by lazy {
        DynamicAdapter(context!!, arrayListOf())
    }
    /**
     * These codes are passed to GETParams and compared in handlerRespSuccess, so one parser can
     * tell first load, load more and refresh apart.
     */
    private val FabulousCode = 1321321
    private val FabulousCodeLoadMore = 1321322
    private val FabulousCodeRefresh = 1321323
    /**
     * currentPage is 1-based. Load more raises it and refresh resets it to 1, so the next request
     * always reads the current value.
     */
    private var currentPage = 1
    private var pageSize = 10

    override fun initialize() {
        FabulousRecycle.adapter = mAdapter
        InitView()
        onclick()
    }

    /**
     * 加载和刷新监听
     */
    private fun onclick() {
        SmartRefresh.setOnLoadMoreListener {
            // The page is raised before the request. After the first load at page 1, the first
            // load-more asks for page 2.
            currentPage++
            GetRequestComment(FabulousCodeLoadMore,false)
        }
        SmartRefresh.setOnRefreshListener {
            currentPage = 1
            // Rows are cleared before the refresh request, so the list stays empty until the
            // response arrives.
            if (mAdapter.getData().size > 0){
                mAdapter.clear()
            }
            GetRequestComment(FabulousCodeRefresh,false)
        }
    }

    companion object {
        /**
         * 创建fragment方法
         */
        fun newInstance(page: Int): FabulousFragment {
            val bundle = Bundle()
            val fragment = FabulousFragment()
            bundle.putInt("PAGE", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 初始化
     */
    private fun InitView() {
        // Only the first load passes isLoading as true. Refresh and load more pass false.
        GetRequestComment(FabulousCode, true)
    }

    /**
     * 请求数据
     */
    private fun GetRequestComment(reqCode: Int,isLoading: Boolean) {
        // The query is rebuilt on each call from currentPage and pageSize, for example currentPage
        // 3 and pageSize 10.
        val strings = HashMap<String, String>()
        strings["sourceDetail"] = "true"
        strings["dynamicType"] = "like"
        strings["currentPage"] = currentPage.toString()
        strings["pageSize"] = pageSize.toString()
        GETParams(context, reqCode, "https://api.mobile-school.example/v3/api/acl/user/dynamic",
                reqCode, strings, isLoading)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // All three branches parse the response the same way. Any other request code gets only the
        // base class handling.
        if (reqcode == FabulousCode) {
            val s = JSONObject(response).getString("object")
            FormatJson(s,reqcode)
        }else if (reqcode == FabulousCodeLoadMore){
            val s = JSONObject(response).getString("object")
            FormatJson(s,reqcode)
        }else if(reqcode == FabulousCodeRefresh){
            val s = JSONObject(response).getString("object")
            FormatJson(s,reqcode)
        }
    }

    /**
     * 解析数据
     */
    private fun FormatJson(json: String?,reqcode: Int) {
        Log.d("fabulous", json)
        // records is kept as raw text, so an empty page is detected below by comparing it with
        // "[]".
        val s1 = JSONObject(json).getString("records")
        val jsonArray = JSONArray(s1)
        val arrayList = arrayListOf<DynamicBean>()
        for (i in 0..jsonArray.length()-1) {
            val jsonObject = jsonArray.getJSONObject(i)
            val dynamicBean = DynamicBean()
            // Each record becomes a Comment_Fabulous row. A missing authorId, createTime,
            // sourceModel or content key makes getString throw.
            dynamicBean.viewType = mAdapter.Comment_Fabulous
            val authorId = jsonObject.getString("authorId")
            dynamicBean.authorId = authorId
            dynamicBean.isFabulous = true
            val createTime = jsonObject.getString("createTime")
            dynamicBean.Times = createTime
            // The author request is asynchronous, so the row is added with no name or avatar yet.
            // A full page of 10 records starts 10 such requests.
            GetCreaterInfo(dynamicBean)
            val relation = jsonObject.getString("sourceModel")
            val jsonObject1 = JSONObject(relation)
            val string = jsonObject1.getString("content")
            dynamicBean.mineContent = string
            arrayList.add(dynamicBean)
        }
        if (reqcode == FabulousCode){
            // On first load, an empty page shows NoData, and the empty list is still set on the
            // adapter.
            if (s1 == "[]"){
                NoData.visibility = View.VISIBLE
            }
            mAdapter.setNewData(arrayList)
        }else if(reqcode == FabulousCodeLoadMore){
            mAdapter.LoadMore(arrayList)
            SmartRefresh.finishLoadMore()
            // An empty load-more page with rows already shown marks the end. Further load-more is
            // disabled and a LoadNoMore footer row is appended.
            if (s1 == "[]" && mAdapter.getData().size > 0){
                SmartRefresh.setEnableLoadMore(false)
                val data = DynamicBean()
                data.viewType = LoadNoMore().Exactly
                mAdapter.addItem(data)
            }
        }else if(reqcode == FabulousCodeRefresh){
            // Refresh hides NoData only if rows came back. It re-enables load more, which an
            // earlier end may have switched off, and stops the refresh animation.
            if (s1 != "[]"){
                NoData.visibility = View.GONE
            }
            mAdapter.setNewData(arrayList)
            SmartRefresh.setEnableLoadMore(true)
            SmartRefresh.finishRefresh()
        }
    }

    /**
     * 获取用户名字和图片
     */
    private fun GetCreaterInfo(item: DynamicBean) {
        GetCreaterInfo(item, false)
    }

    /**
     * retried limits the token-renewal path to a single repeat for each item.
     */
    private fun GetCreaterInfo(item: DynamicBean, retried: Boolean) {
        OkGo.get<String>("https://api.mobile-school.example/v3/api/sys/user/detail/simple/" + item.authorId)
                .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
                .headers("token", Tool_Data.getInstance().Get_Token(context))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // Any code other than CODE_10402 is handled as success and parsed for the
                        // user details.
                        val code = JSONObject(response?.body()).getString("code").toInt()
                        if (code != OkGoExpandUtils.CODE_10402) {
                            val json = JSONObject(response?.body()).getString("object")
                            val jsonObject = JSONObject(json)
                            var head = jsonObject.getString("headerUrl")
                            // When judgeHeader rejects headerUrl as given, Url.IMG_HOST is put in
                            // front of it.
                            if (!HeaderToP.judgeHeader(jsonObject.getString("headerUrl"))) {
                                head = Url.IMG_HOST + jsonObject.getString("headerUrl")
                            }
                            item.UserImg = head
                            item.UserInfoName = jsonObject.getString("nickname")
                            // The whole list is redrawn once for each author response that
                            // arrives.
                            mAdapter.notifyDataSetChanged()
                        } else {
                            OkGoExpandUtils.Print_Log("GET", "GET\ncode:------>>>获取用户信息", true, "\n请求token码发生失效，已重新请求")
                            Tool_Data.getInstance().Save_Token(context, response?.headers()?.get("token"))
                            // When the code is CODE_10402, the token from the response headers is
                            // saved and the same item is requested again, once.
                            if (!retried) {
                                GetCreaterInfo(item, true)
                            }
                        }
                    }
                })
    }

    /**
     * Returns the layout that holds FabulousRecycle, SmartRefresh and NoData.
     */
    override fun initLayout(): Int {
        return R.layout.fabulous_fragment
    }
}
