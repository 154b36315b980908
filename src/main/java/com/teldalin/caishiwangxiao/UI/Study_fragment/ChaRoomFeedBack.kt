/*
 * Shows a bottom-anchored dialog where a viewer leaves feedback on a live class and sees earlier
 * feedback. The top section offers six toggleable tags and a text box; submitting joins the
 * checked tags with "|" and posts them with the text. The bottom section loads the feedback list
 * through the base class's GETParams. Replies to the base-class requests come back through
 * handlerRespSuccess, keyed by request code. Each listed entry then starts three separate OkGo
 * lookups (author, like count, liked-or-not), and each callback writes into the shared bean and
 * refreshes the list adapter.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.NetworkUtils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.FeedBackAdapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.FeedbackListAdapter
import com.teldalin.caishiwangxiao.UI.Study_fragment.Bean.FeedBackBean
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseDialog
import com.teldalin.caishiwangxiao.base.OkGoUtils.OkGoExpandUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.chat_room_feedback.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * playerType picks the status label (true gives the live text, false the replay text); id
 * identifies the class in the list URL, in the submit payload and when opening FeedbackActivity.
 */
class ChaRoomFeedBack(
    context: Context,
    private val playerType: Boolean,
    id: String
) : BaseDialog(context, R.style.LJHDialog) {

    /**
     * Id is read by GetFeedbackList, the submit handler and the "more" button.
     */
    private val Id = id
    /**
     * The page stays 1, so only the first page of up to 10 records is requested.
     */
    private val currentPage = 1
    private val pageSize =10
    /**
     * FabulousCode, SendFeedback and FeedBackListCode are request codes that handlerRespSuccess
     * switches on; FabulousCode has no branch there, so like responses are not read.
     */
    private val FabulousCode = 1000010
    /**
     * Both adapters start with empty lists and are filled later through setNewData or addItem.
     */
    private val topAdapter by lazy { FeedBackAdapter(context, ArrayList()) }
    private val feedbackListAdapter by lazy { FeedbackListAdapter(context, ArrayList()) }
    private val SendFeedback = 1161615
    private val FeedBackListCode = 1815613

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_room_feedback)
        setCanceledOnTouchOutside(true)
        // The window is placed at the bottom, spans the full display width and dims what is behind
        // it; assigning flags replaces any flags already set.
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.width = windowManager.defaultDisplay.width
            attributes = params
        }
        // Toponclick attaches the tag adapter and creates the tags, so the top setup runs before
        // the list is fetched.
        TopInitView()
        Toponclick()
        BottomView()
        Bottomonclick()
    }

    private fun Bottomonclick() {
      // Only taps on the like view inside a row are handled; other child clicks are ignored.
      feedbackListAdapter.setOnChildClickListener(object :BaseAdapter.OnChildClickListener{
          override fun click(view: View?, postion: Int) {
              if(view!!.id == R.id.isFabulous){
                  FabulousFeedback(postion)
              }
          }
      })
        more.setOnClickListener {
            FeedbackActivity.start(context, Id)
        }
    }

    /**
     * Flips the like state locally before the request, for example count "5" with isAddOne false
     * becomes "6" and true; tapping again returns to "5". The same payload is posted for like and
     * unlike, and question_number must hold digits for toInt to succeed.
     */
    private fun FabulousFeedback(postion: Int) {
        val bean = feedbackListAdapter.data[postion] as details_Bean
        if (bean.isAddOne) {
            bean.isAddOne = false
            bean.question_number = (bean.question_number.toInt() - 1).toString()
        } else{
            bean.isAddOne = true
            bean.question_number = (bean.question_number.toInt() + 1).toString()
        }
        feedbackListAdapter.notifyDataSetChanged()

        val json = JSONObject()
        json.put("sourceType","live")
        json.put("sourceId",bean.feedbackid)
        POST(context,FabulousCode, "https://api.sample-host.example/v3/api/acl/like/click", json, FabulousCode, false)
    }

    /**
     * Attaches the history adapter first so the callbacks that refresh it have a list to update.
     */
    private fun BottomView() {
        FeedbackHistroy.layoutManager = LinearLayoutManager(context)
        FeedbackHistroy.adapter = feedbackListAdapter
        GetFeedbackList()
    }

    private fun GetFeedbackList() {
        val params = HashMap<String, String>()
        params["currentPage "] = currentPage.toString()
        params["pageSize "] = pageSize.toString()
        GETParams(context,FeedBackListCode,"https://api.sample-host.example/v3/api/kc/direct-broadcast/feedback/"+Id, FeedBackListCode, params, false)
    }

    /**
     * Tag taps toggle IsCheck independently, so any number of tags can be checked.
     */
    private fun Toponclick() {
        close.setOnClickListener { cancel() }
        FeedBackList.adapter = topAdapter
         addRecycleTopAdapter()
        topAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(postion: Int) {
                val bean = topAdapter.data[postion] as FeedBackBean
                bean.IsCheck = !bean.IsCheck
                topAdapter.notifyDataSetChanged()
            }
        })
        // Submission needs non-empty text and at least one checked tag; each failed check shows a
        // toast and stops.
        sumbit.setOnClickListener {
            val count = et_LiveFeedback.text.toString().length
            if (count == 0){
                 ToastTool.show("请输入反馈内容哦")
                return@setOnClickListener
            }
            // Checked names are joined in list order, for example tags 0 and 2 give "老师讲的很好|易懂".
            var send :String ="" //选择的反馈标签
            for (i in 0 until topAdapter.data.size){
                val bean = topAdapter.data[i] as FeedBackBean
                if (bean.IsCheck){
                  send =  if ( send.isEmpty()){
                        bean.Name
                    }else{
                        "${send}|${bean.Name}"
                    }
                }
            }
            if (send.isEmpty()){
                ToastTool.show("至少选择一项哦")
                return@setOnClickListener
            }
            val json = JSONObject()
            // The text is cleared as soon as the POST is issued, not when it succeeds, so a failed
            // send still empties the box.
            json.put("content",et_LiveFeedback.text)
            json.put("type","live")
            json.put("typeId",Id)
            json.put("keyWords",send)
            POST(context,SendFeedback,"https://api.sample-host.example/v3/api/personal/feedback",json,SendFeedback,false)
            //清空反馈
            et_LiveFeedback.setText("")
        }
    }

    /**
     * SendFeedback and FeedBackListCode are handled here; response is parsed as JSON and its
     * "object" field is read.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            SendFeedback -> {
                ToastTool.show("感谢您的反馈，我们会持续改进哦")
                // Resets the tags to their starting state: everything is unchecked, then the first
                // tag is checked again, as addRecycleTopAdapter does.
                for (i in 0 until topAdapter.data.size){
                    if ((topAdapter.data[i] as FeedBackBean).IsCheck){
                        (topAdapter.data[i] as FeedBackBean).IsCheck =false
                    }
                }
                (topAdapter.data[0] as FeedBackBean).IsCheck =true
                topAdapter.notifyDataSetChanged()
                // The list is about to gain the new entry, so its header is shown even if an empty
                // list had hidden it.
                if (Feedbacktop.visibility == View.GONE) Feedbacktop.visibility = View.VISIBLE
               val data =  JSONObject(response).getString("object")
                FormatAddUserFeedback(data)
            }
            FeedBackListCode -> {
                val data =  JSONObject(response).getString("object")
                Formatdata(data)
            }
        }
    }

    /**
     * Builds a row from the record the server returns after a submit. keyWords is split on an
     * escaped "|" because a bare "|" is regex alternation, so "a|b" gives labels "#a#" and "#b#".
     * Unlike Formatdata, "null" segments are not skipped.
     */
    private fun FormatAddUserFeedback(data: String) {
        val json = JSONObject(data)
        val bean = details_Bean()
        bean.feedbackid = json.getString("id")//反馈id；
        bean.authorId = json.getString("authorId")
        bean.user_message_context = json.getString("content")
        var lables = json.getString("keyWords").toString().split(Regex("\\|"))
        for (i in 0 until lables.size) {
            bean.question_lable.add("#" + lables[i] + "#")
        }
        // The row is inserted at the top right away; the three lookups fill in author, count and
        // liked state when their callbacks fire.
        GetTeacherInfo(bean,bean.authorId)
        GetFabulousNum(bean,bean.feedbackid)
        GetWeatherFabulous(bean,bean.feedbackid)
       feedbackListAdapter.addItem(0,bean)
    }

    /**
     * Turns the "records" array into rows with the same label format, skipping segments equal to
     * the text "null". Each row starts its own three lookups.
     */
    private fun Formatdata(data: String) {
        Log.d("---------------------list", data)
        val allMessage = ArrayList<details_Bean>()
        val json = JSONObject(data)
        val records = json.getString("records")
        if (records != "[]" || records.isNotEmpty()) {
            Feedbacktop.visibility = View.VISIBLE
        }
        val jsonArray = JSONArray(records)
        for (i in 0..jsonArray.length() - 1) {
            val jsonObject = jsonArray.getJSONObject(i)
            val bean = details_Bean()
            bean.feedbackid = jsonObject.getString("id")//反馈id；
            bean.authorId = jsonObject.getString("authorId")
            bean.user_message_context = jsonObject.getString("content")
            val label = jsonObject.getString("keyWords")
            val lable = label.toString().split(Regex("\\|"))
            for (j in 0 until lable.size) {
                if (lable[j].toString() == "null") continue
                bean.question_lable.add("#" + lable[j] + "#")
            }
            allMessage.add(bean)
            // allMessage[i] is the bean added just above, since exactly one bean is added per
            // index.
            GetTeacherInfo(allMessage[i],bean.authorId)
            GetFabulousNum(allMessage[i],bean.feedbackid)
            GetWeatherFabulous(allMessage[i],bean.feedbackid)
        }
        // setNewData replaces the whole list; an empty result hides the header again.
        feedbackListAdapter.setNewData(allMessage)
        if (allMessage.size == 0){
            Feedbacktop.visibility = View.GONE
        }

    }

    /**
     * Asks whether the current user has liked this entry and stores the answer in isAddOne. Parse
     * errors are swallowed, leaving the previous value. When offline, nothing is sent and the bean
     * keeps its defaults.
     */
    private fun GetWeatherFabulous(bean: details_Bean,fabulousCode: String) {
        val params = HashMap<String, String>()
        params["sourceType"] = "live"
        params["sourceId"] = fabulousCode
        var url = "https://api.sample-host.example/v3/api/acl/like/have"
        // query values are moved into the url, so the request itself carries no params
        if (params.isNotEmpty() && params.size != 0) {
            url = OkGoExpandUtils.urlEncode("https://api.sample-host.example/v3/api/acl/like/have", params)
            params.clear()
        }
        if (!NetworkUtils.isConnected()) return
        OkGo.get<String>(url).params(params)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token",Tool_Data.getInstance().Get_Token(context))
            .execute(object :StringCallback(){
                override fun onSuccess(response: Response<String>?){
                    try {
                        val object1 = JSONObject(response?.body()).getBoolean("object")
                        bean.isAddOne = object1

                    }catch (e:java.lang.Exception){
                    }
                    feedbackListAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Stores the like count as a string in question_number, which FabulousFeedback later parses
     * with toInt. Offline, the call returns without a request.
     */
    private fun GetFabulousNum(bean: details_Bean, fabulous: String) {
        val params = HashMap<String, String>()
        params["sourceType"] = "live"
        params["sourceId"] = fabulous
        var url = "https://api.sample-host.example/v3/api/acl/like/count"
        // query values are moved into the url, so the request itself carries no params
        if (params.isNotEmpty() && params.size != 0) {
            url = OkGoExpandUtils.urlEncode("https://api.sample-host.example/v3/api/acl/like/count", params)
            params.clear()
        }
        if (!NetworkUtils.isConnected()) return
        OkGo.get<String>(url).params(params)
            .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
            .headers("token",Tool_Data.getInstance().Get_Token(context))
            .execute(object :StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    bean.question_number = JSONObject(response!!.body()).getString("object")
                    feedbackListAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Loads the author's avatar and nickname. On code OkGoExpandUtils.CODE_10402, the token from
     * the response header is saved and the call repeats with retried set.
     */
    private fun GetTeacherInfo(bean: details_Bean,id:String, retried: Boolean = false) {
      OkGo.get<String>("https://api.sample-host.example/v3/api/sys/user/detail/simple/"+id)
          .headers("Cookie", Tool_Data.getInstance().get(context, "cookie", ""))
          .headers("token",Tool_Data.getInstance().Get_Token(context))
          .execute(object :StringCallback(){
              override fun onSuccess(response: Response<String>?){
                  val code = JSONObject(response?.body()).getString("code").toInt()
                  when (code) {
                      OkGoExpandUtils.CODE_10402 -> {
                          OkGoExpandUtils.Print_Log("GET", "GET\ncode:------>>>获取用户信息", true, "\n请求token码发生失效，已重新请求")
                          Tool_Data.getInstance()
                              .Save_Token(context, response?.headers()?.get("token"))
                          // The request is retried once; a second 10402 ends the lookup.
                          if (!retried) GetTeacherInfo(bean,id, true)
                          return
                      }
                  }
                  val json = JSONObject(JSONObject(response?.body()).getString("object"))
                  // headerUrl is used as is when HeaderToP.judgeHeader accepts it; otherwise
                  // Url.IMG_HOST is put in front of it.
                  bean.user_question_img =if (HeaderToP.judgeHeader(json.getString("headerUrl"))) json.getString("headerUrl") else  Url.IMG_HOST+json.getString("headerUrl")
                  bean.user_question_name = json.getString("nickname")
                   //返回的主体数据是个Object

                  feedbackListAdapter.notifyDataSetChanged()
              }
          })
    }


    /**
     * Sets the status text from playerType; the two checks are mutually exclusive, so exactly one
     * text is set.
     */
    private fun TopInitView() {
        if (playerType) {
            NowStata.text = "正在直播"
        }
        if (!playerType) {
            NowStata.text = "直播回放"
        }

    }
    /**
     * Builds the six tags in a fixed order with index 0 checked by default; the submit success
     * handler depends on that first position being the default tag.
     */
    private fun addRecycleTopAdapter(){
        val list = ArrayList<FeedBackBean>()
        for (i in 0..5) {
            val bean = FeedBackBean()
            when (i) {
                0 -> {
                    bean.IsCheck = true
                    bean.Name = "老师讲的很好"
                }
                1 -> bean.Name = "老师Nice"
                2 -> bean.Name = "易懂"
                3 -> bean.Name = "一般般"
                4 -> bean.Name = "没互动"
                5 -> bean.Name = "其他"
            }
            list.add(bean)
        }
       topAdapter.setNewData(list)
    }
}
