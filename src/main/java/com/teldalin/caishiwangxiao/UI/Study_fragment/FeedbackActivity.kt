/*
 * Shows a paged list of feedback entries for the id passed in the launching Intent, and lets the
 * user toggle a like on each entry. Pages are requested through GETParams with FeedBackListCode,
 * and handlerRespSuccess sends that response to Formatdata. Formatdata builds one details_Bean per
 * record, appends it to the adapter, then starts separate requests for author info, like count and
 * the user's own like state. Each callback writes into the same bean instance and redraws the
 * adapter, so rows fill in as responses arrive, in any order.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.FeedbackListAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.IdentityHashMap

class FeedbackActivity : BaseCompatActivity() {
    /**
     * Starts empty and is the only store of row data; the network callbacks and FabulousFeedback
     * change its beans in place rather than replacing them.
     */
    private val FeedbackListAdapter : FeedbackListAdapter by lazy {
        FeedbackListAdapter(this, ArrayList())
    }
    /**
     * Read from the "id" extra that start() writes, and placed into the list request path.
     */
    private val Id : String? by lazy {
        intent.getStringExtra("id")
    }
    /**
     * One-based page index; for example, after two load-more actions it is 3, which with pageSize
     * 10 asks for the third block of ten.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Request codes let handlerRespSuccess tell responses apart; only FeedBackListCode is handled
     * there, so the like POST's reply is not read.
     */
    private val FeedBackListCode:Int = 1815613
    private val FabulousCode: Int = 151515621
    /**
     * Compares beans by identity, so two entries with equal fields are tracked separately; a bean
     * added here gets at most one repeated GetTeacherInfo call.
     */
    private val teacherInfoRetried: MutableSet<details_Bean> = Collections.newSetFromMap(IdentityHashMap<details_Bean, Boolean>())

    companion object{
        fun start(context: Context , Id :String){
          val intent = Intent(context , FeedbackActivity::class.java)
            intent.putExtra("id" , Id)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_feedback_broad)
        // The page number is raised before the request, so the new records are appended after the
        // rows already shown.
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener {
            currentPage++
            GetFeedbackList(false)
        }
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener {
            // Rows are cleared before the page resets so that page 1 is not appended on top of the
            // old list.
            if (FeedbackListAdapter.getData().size >0){
                FeedbackListAdapter.clear()
            }
            currentPage = 1
            GetFeedbackList(false)
        }
        Initview()
        onclick()
    }

    private fun GetFeedbackList(isLoad : Boolean) {
        val params : Map<String , String> = HashMap()
        (params as HashMap<String, String>)["currentPage"] = currentPage.toString()
        (params as HashMap<String, String>)["pageSize"] = pageSize.toString()
        // The request code is passed both as the second and the fourth argument; Initview passes
        // isLoad as true, while refresh and load-more pass false.
        GETParams(this
            , FeedBackListCode
            , "https://api.edu-portal.example/v3/api/kc/direct-broadcast/feedback/${Id}"
            , FeedBackListCode
            , params
            , isLoad)
    }

    private fun Initview() {
        findViewById<RecyclerView>(R.id.FeedbackHistroy).adapter = FeedbackListAdapter
        // The first page loads as soon as the adapter is attached.
        GetFeedbackList(true)

    }

    private fun onclick() {
        findViewById<TextView>(R.id.tv_title).text = "所有反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Only taps on the isFabulous child view toggle a like; other child clicks are ignored.
        FeedbackListAdapter.setOnChildClickListener { v, position ->
            if (v.id == R.id.isFabulous){
                FabulousFeedback(position)
            }
        }
    }
    private fun FabulousFeedback(position: Int) {
        val bean = FeedbackListAdapter.getData()[position]
        // The toggle is applied locally before the POST is sent. For example, a liked entry with
        // count "5" becomes unliked with "4". question_number must parse as an integer, or toInt
        // throws.
        if (bean.isAddOne){
            bean.isAddOne = false
            bean.question_number = (bean.question_number.toInt()-1).toString()
        }else {
            bean.isAddOne = true
            bean.question_number = (bean.question_number.toInt()+1).toString()
        }
        FeedbackListAdapter.notifyDataSetChanged()
        val jsonObject = JSONObject()
        // The same sourceType and sourceId pair identifies the entry in the count and like-state
        // queries.
        jsonObject.put("sourceType","live")
        jsonObject.put("sourceId",bean.feedbackid)
        POST(this , FabulousCode , "https://api.edu-portal.example/v3/api/acl/like/click" , jsonObject , FabulousCode , false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when(reqcode){
            FeedBackListCode ->{
                // The records array is nested two levels deep: under "object", then under
                // "records".
                val Json = JSONObject(response).getString("object")
                Formatdata(Json)
            }
        }

    }

    @Throws(JSONException::class)
    private fun Formatdata(json: String) {
        Log.d("---------------------list" , json)
        val Record = JSONObject(json).getString("records")
        val jsonArray = JSONArray(Record)
        for (i in 0..jsonArray.length()-1) {
            val jsonObject = jsonArray.getJSONObject(i)
            val details_Bean = details_Bean()
            details_Bean.feedbackid = jsonObject.getString("id")
            details_Bean.authorId = jsonObject.getString("authorId")
            details_Bean.user_message_context = jsonObject.getString("content")
            // keyWords is split on "|" and each piece is wrapped in hashes; for example,
            // "a|b|null" yields "#a#" and "#b#", because "null" pieces are skipped.
            val oop = jsonObject.getString("keyWords")
            val lable = oop.split(Regex("\\|"))
            for (i in 0 .. lable.size-1){
                if (lable[i].toString() =="null" || lable[i] == null){

                }else{
                    details_Bean.question_lable.add("#${lable[i]}#")
                }
            }
            FeedbackListAdapter.addItem(details_Bean)
            // Each record triggers its own follow-up requests, so a page of 10 can start up to 30
            // requests.
            GetTeacherInfo(details_Bean , details_Bean.authorId)
            GetFabulousNum(details_Bean , details_Bean.feedbackid)
            GetWeatherFabulous(details_Bean , details_Bean.feedbackid)
        }
        // Both finishers are called whether a refresh or a load-more started this page, which
        // stops whichever indicator is showing.
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
    }

    private fun GetWeatherFabulous(detailsBean: details_Bean , id : String) {
        val params: MutableMap<String, String> = HashMap()
        (params as HashMap<String, String>)["sourceType"] = "live"
        (params as HashMap<String, String>)["sourceId"] = id
        var url = "https://api.edu-portal.example/v3/api/acl/like/have"
        // The parameters are moved into the URL query by urlEncode and then cleared, so the later
        // .params call adds nothing a second time.
        if (params != null && params.size != 0) {
            url = OkGoExpandUtils.urlEncode(url, params)
            params.clear()
        }
        // When offline, the request is skipped and the bean keeps whatever isAddOne value it
        // already has.
        if (NetworkUtils.isConnected()){
            OkGo.get<String>(url)
                .params(params)
                .headers("Cookie",Tool_Data.getInstance().get(this@FeedbackActivity, "cookie", ""))
                .headers("token",Tool_Data.getInstance().Get_Token(this@FeedbackActivity))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        try {
                            // A body that fails to parse leaves isAddOne unchanged, but the
                            // adapter is still redrawn.
                            detailsBean.isAddOne = JSONObject(response?.body()).getBoolean("object")
                        }catch (e :Exception){

                        }
                        FeedbackListAdapter.notifyDataSetChanged()
                    }
                })
        }
    }

    private fun GetFabulousNum(detailsBean: details_Bean, id: String) {
        val params : MutableMap<String, String> = HashMap()
        (params as HashMap<String , String>)["sourceType"] = "live"
        (params as HashMap<String , String>)["sourceId"] = id
        var url = "https://api.edu-portal.example/v3/api/acl/like/count"
        if (params != null && params.size != 0) {
            url = OkGoExpandUtils.urlEncode(url, params)
            params.clear()
        }
        if (NetworkUtils.isConnected()){
            OkGo.get<String>(url)
                .params(params)
                .headers("Cookie",Tool_Data.getInstance().get(this@FeedbackActivity, "cookie", ""))
                .headers("token",Tool_Data.getInstance().Get_Token(this@FeedbackActivity))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // The count is stored as a string; FabulousFeedback later parses it to add
                        // or subtract one.
                        detailsBean.question_number = JSONObject(response!!.body()).getString("object")
                        FeedbackListAdapter.notifyDataSetChanged()
                    }
                })
        }
    }

    private fun GetTeacherInfo(detailsBean: details_Bean, authorId: String) {
        // Unlike the two like queries, this request runs without a connectivity check.
        var url = "https://api.edu-portal.example/v3/api/sys/user/detail/simple/$authorId"
        OkGo.get<String>(url)
            .headers("Cookie",Tool_Data.getInstance().get(this@FeedbackActivity, "cookie", ""))
            .headers("token",Tool_Data.getInstance().Get_Token(this@FeedbackActivity))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val Code = JSONObject(response?.body()).getString("code").toInt()
                    // Any code other than CODE_10402 is treated as success, and the author's
                    // avatar and nickname are read from the response.
                    if (Code != OkGoExpandUtils.CODE_10402) {
                        val objects = JSONObject(response?.body()).getString("object")
                        val TeacherObj = JSONObject(objects)
                        var IconUrl = TeacherObj.getString("headerUrl")
                        // When judgeHeader returns false, headerUrl is prefixed with Url.IMG_HOST;
                        // otherwise it is used as it is.
                        if (!HeaderToP.judgeHeader(TeacherObj.getString("headerUrl"))) IconUrl =
                            Url.IMG_HOST + TeacherObj.getString("headerUrl")
                        detailsBean.user_question_img = IconUrl
                        detailsBean.user_question_name = TeacherObj.getString("nickname")
                        FeedbackListAdapter.notifyDataSetChanged()
                    } else {
                        // Token expired: store the token from the response headers and retry
                        OkGoExpandUtils.Print_Log("GET", "GET\n" + "code:------>>>获取用户信息", true, "\n请求token码发生失效，已重新请求")
                        // The token is saved through the application context; it is null when the
                        // response or its headers are missing.
                        Tool_Data.getInstance().Save_Token(
                            Utils.getApp() as Context,
                            if ((response != null && response.headers() != null)) response.headers()!!["token"] else null
                        )
                        // After storing the token from the response headers, the same request is
                        // repeated once for this row.
                        if (teacherInfoRetried.add(detailsBean)) GetTeacherInfo(detailsBean, authorId)
                    }
                }
            })
    }
}
