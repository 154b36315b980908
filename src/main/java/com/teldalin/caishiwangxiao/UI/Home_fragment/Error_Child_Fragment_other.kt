/*
 * Shows a paged list of the user's collected or wrongly answered questions for the current
 * classroom and course, in either a newest or a ranked layout chosen by the PAGE and STATA
 * arguments. initialize picks a loader, and that loader attaches pull-to-refresh and load-more
 * callbacks that change currentPage and then call the loader again. It sends its request tagged
 * with a code from RequestCode. handlerRespSuccess routes each successful response by that code
 * into FormatQuestion_Newest, which builds QuestionListBean rows, appends them to the adapter or
 * replaces its data, and updates the empty view. Row clicks open QuestionBankAnswerActivity with
 * the whole list posted as a sticky event, and the collection icon sends an uncollect request and
 * drops the row.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Question_List_Adapter
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Build this fragment through newInstance so that arguments holds PAGE and STATA; the lazy fields
 * below read arguments with !! and would throw without them.
 */
class Error_Child_Fragment_other :  BaseFragment(){
    /**
     * STATA is compared against collection_activity and error_activity; any other value means the
     * loaders send no request and the click handlers add no ERROR_COLLECTION or ErrorNewest
     * extras.
     */
    private val stata by  lazy {
        arguments!!.getString("STATA")
    }
    /**
     * Only 0 (newest) and 2 (rank) start a load in initialize, and ErrorNewest is true only when
     * this is 0.
     */
    private val page by lazy {
        arguments!!.getInt("PAGE")
    }
    /**
     * The adapter starts empty, and the size of its data later decides whether
     * FormatQuestion_Newest appends rows or replaces them.
     */
    private val mAdapter by lazy {
        Question_List_Adapter(context!!, mutableListOf())
    }
    private val collection_activity = "collection"//我的收藏界面
    private val error_activity = "error_question"//我的错题界面
    companion object {
        fun newInstance( page: Int, stata: String): Error_Child_Fragment_other{
            val fragment=  Error_Child_Fragment_other()
            val arg= Bundle()
            arg.putInt("PAGE", page)
            arg.putString("STATA", stata)
            fragment.arguments =  arg
            return fragment
        }}
    /**
     * currentPage is 1-based and shared by the loaders and their callbacks: refresh sets it to 1
     * and load more adds 1. For example, after the first load, one load more requests page 2 of 10
     * rows.
     */
    var currentPage = 1
    var pageSize = 10
    /**
     * The position in this list selects the list kind, and each value is passed as the request
     * code. handlerRespSuccess and FormatQuestion_Newest match on RequestCode.get(n), so the order
     * here must match the labels below.
     */
    val RequestCode = arrayListOf<Int>(10111,12312,515151,5454544)
//  10111 收藏我的收藏 - 最新
//  12312 我的错题-最新
//  515151  我的收藏 - 排行榜
//  5454544  我的错题 - 排行榜
     val Cancelcollection = 11111111
    override fun initialize() {
     when(page){
         0-> {
             requireView().findViewById<RecyclerView>(R.id.NewestRecycle).adapter = mAdapter
             requireView().findViewById<RecyclerView>(R.id.NewestRecycle).isFocusable = false
             Newest_Collection_Error()
         }
         2 -> {
             requireView().findViewById<RecyclerView>(R.id.NewestRecycle).adapter = mAdapter
             Rank__Collection_Error()
             }
     }
        // Click listeners are attached for every page value, even when neither branch above bound
        // the adapter.
        onrecycleclick()
    }

    private fun onrecycleclick() {
         mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener{
             override fun click(view: View?, position: Int) {
                 // The row is read before any removal so the Collection branch can still build its
                 // request from it.
                 val data =  mAdapter.data.get(position)
                 when(view!!.id){
                     R.id.AnimaView ->{
                         // A sticky post keeps the full list for subscribers that register later,
                         // so the activity started below can still receive it.
                         EventBus.getDefault().postSticky(mAdapter.data)
                         val intent = Intent(context,QuestionBankAnswerActivity::class.java)
                         intent.putExtra("TYPE",3)
                         intent.putExtra("QUESTIONID",mAdapter.data.get(position).questionId)
                         when(stata){
                             collection_activity -> {
                                 intent.putExtra("ERROR_COLLECTION",0)
                                 intent.putExtra("ErrorNewest",false)
                             }
                             error_activity -> {
                                 intent.putExtra("ERROR_COLLECTION",1)
                                 intent.putExtra("ErrorNewest",if (page==0) true else false)
                             }
                         }
                         startActivity(intent)
                     }
                     R.id.Collection -> {//取消收藏
//  课堂id取消收藏
                         val params = JSONObject()
                         // The uncollect body names the question by classroom, course, rule,
                         // chapter and question id, with type 0, all taken from the clicked bean.
                         params.put("classroomId", data.classRoomId)
                         params.put("courseId", data.courseId)
                         params.put("testPageRuleId", data.testPageRuleId)
                         params.put("chapterId",data.ChapterId)
                         params.put("type",0)
                         params.put("questionId", data.questionId)
                         POST(context,Cancelcollection,"https://api.question-bank.example/v3/api/question/member/collect",params,Cancelcollection,false)
                         // The row is removed right after the request is sent, without waiting for
                         // the server's answer.
                         mAdapter.removeItem(position)
                     }
                 }

             }

         })
        // A tap on the whole row does the same as the AnimaView child click: sticky post, TYPE 3,
        // and extras chosen by stata.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                EventBus.getDefault().postSticky(mAdapter.data)
                val intent = Intent(context,QuestionBankAnswerActivity::class.java)
                intent.putExtra("TYPE",3)
                intent.putExtra("QUESTIONID",mAdapter.data.get(position).questionId)
                when(stata){
                    collection_activity -> {//我的收藏
                       intent.putExtra("ERROR_COLLECTION",0)
                        intent.putExtra("ErrorNewest",false)
                    }
                    error_activity -> {//我的错题
                        intent.putExtra("ERROR_COLLECTION",1)
                        intent.putExtra("ErrorNewest",if (page==0) true else false)
                    }
                }
                startActivity(intent)
            }
        })
    }
//收藏排行榜 错题排行榜
    private  fun Rank__Collection_Error(){
        // Refresh resets the page and empties the adapter first, so the reply is installed by
        // setNewData instead of being appended to stale rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                if (mAdapter.data.size>0){
                    mAdapter.clear()}
                Rank__Collection_Error()}
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Load more advances the page and reuses this same method, which re-attaches these
                // listeners and sends the next request.
                currentPage += 1
                Rank__Collection_Error()            }
        })
        // Rank lists are requested by POST with a JSON body, and the paging numbers go as strings.
        if ( stata == collection_activity){
            val params = JSONObject()
            params.put("currentPage", currentPage.toString())
            params.put("pageSize", pageSize.toString())
            params.put("classroomId", PlayParameter.ClassRoomId)
            params.put("courseId", PlayParameter.CourseId)
            // The same RequestCode entry is passed both as the request code and as the later int
            // argument.
            POST(context!!,RequestCode.get(2),"https://api.question-bank.example/v3/api/question/collect/rank",params,RequestCode.get(2),false)
        }else if (stata == error_activity){
            val params = JSONObject()
            params.put("currentPage", currentPage.toString())
            params.put("pageSize", pageSize.toString())
            params.put("classroomId", PlayParameter.ClassRoomId)
            params.put("courseId", PlayParameter.CourseId)
            POST(context!!,RequestCode.get(3),"https://api.question-bank.example/v3/api/question/error/rank",params,RequestCode.get(3),false)
        }
    }
//收藏最新 错题最新
    private fun Newest_Collection_Error(){
        // These callbacks mirror the rank ones, but they call Newest_Collection_Error so that
        // paging stays on the newest endpoint.
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
              currentPage = 1
                if (mAdapter.data.size>0){ mAdapter.clear()}
                Newest_Collection_Error()}
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                currentPage += 1
                Newest_Collection_Error()
            }
        })
        // Newest lists are sent as GET query parameters instead of a JSON body.
        when (stata) {
            collection_activity -> {
                val params = mutableMapOf<String, String>()
                params["currentPage"] = currentPage.toString()
                params["pageSize"] = pageSize.toString()
                params["classroomId"] = PlayParameter.ClassRoomId
                params["courseId"] = PlayParameter.CourseId
                GETParams(context!!,RequestCode.get(0),"https://api.question-bank.example/v3/api/question/collect/list",RequestCode.get(0),params,false)
            }
            error_activity -> {
                val params = mutableMapOf<String, String>()
                params["currentPage"] = currentPage.toString()
                params["pageSize"] = pageSize.toString()
                params["classroomId"] = PlayParameter.ClassRoomId
                params["courseId"] = PlayParameter.CourseId
                GETParams(context!!,RequestCode.get(1),"https://api.question-bank.example/v3/api/question/error/list",RequestCode.get(1),params,false)
            }
        }
    }

    override fun initLayout(): Int {
      return  R.layout.error_child_other
    }
    /**
     * Each of the four list codes takes the "object" string from the response; other codes get
     * only the superclass handling.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when(reqcode){
            RequestCode.get(0) -> {Log.d("aaaaaaaaaa",JSONObject(response).getString("object"))
                val data = JSONObject(response).getString("object")
                FormatQuestion_Newest(data,reqcode)
            }
            RequestCode.get(1) -> {
                val data = JSONObject(response).getString("object")
                FormatQuestion_Newest(data,reqcode)
            }
            RequestCode.get(2) -> {
                val data = JSONObject(response).getString("object")
                FormatQuestion_Newest(data,reqcode)
            }
            RequestCode.get(3) -> {
                val data = JSONObject(response).getString("object")
                FormatQuestion_Newest(data,reqcode)
            }
        }
    }

    /**
     * Newest responses wrap their rows in a "records" array inside object, while rank responses
     * are the array itself, so the array is parsed differently per code.
     */
    private fun FormatQuestion_Newest(json: String, reqcode: Int) {
        Log.d("asasasassa",json)
        var jsonArray : JSONArray?=null
           when(reqcode){
               RequestCode.get(0) ->  {
                   jsonArray =  JSONArray(JSONObject(json).getString("records"))
               }
               RequestCode.get(1) ->  {
                   jsonArray =  JSONArray(JSONObject(json).getString("records"))
               }
               RequestCode.get(2) ->  {
                   jsonArray =  JSONArray(json)
               }
               RequestCode.get(3) ->  {
                   jsonArray =  JSONArray(json)
               }
               Cancelcollection -> mAdapter.notifyDataSetChanged()
           }
        // i is the last index, so an empty array gives -1 and skips the loop, which leaves data
        // empty.
        var i = jsonArray!!.length()-1
        val data = mutableListOf<QuestionListBean>()
        if(i>=0){
        for ( index in 0..i) {
            val obj  = jsonArray.getJSONObject(index)
            val bean = QuestionListBean()
            when(reqcode){
                  RequestCode.get(0) ->  {//我的收藏 - 最新
                      // viewType selects the adapter's row layout; newest rows store crtDate
                      // converted to milliseconds by TimeUtils.string2Millis.
                      bean.viewType = mAdapter.CollectionNewest
                      bean.crtData = TimeUtils.string2Millis(obj.getString("crtDate"))
                  }
                  RequestCode.get(1) ->  {//我的错题 - 最新
                      bean.viewType = mAdapter.ErrorNewest
                      bean.crtData = TimeUtils.string2Millis(obj.getString("crtDate"))
                  }
                RequestCode.get(2) ->  {//我的收藏 - 排行榜
                    bean.viewType = mAdapter.CollectionRank
                    // optInt yields 0 when "number" is absent, but the getString calls below throw
                    // JSONException if any of those fields is missing.
                    bean.numDoError = obj.optInt("number")
                }
                RequestCode.get(3) ->  {//我的错题 - 排行榜
                    bean.viewType = mAdapter.ErrorRank
                    bean.numDoError =  obj.optInt("number")
                }
            }
            // These seven fields are common to all four list kinds and feed both the click extras
            // and the uncollect request.
            bean.ChapterId = obj.getString("chapterId")
            bean.source = obj.getString("source")
            bean.stem =obj.getString("stem")
            bean.classRoomId = obj.getString("classroomId")
            bean.courseId = obj.getString("courseId")
            bean.questionId = obj.getString("questionId")
            bean.testPageRuleId = obj.getString("testPageRuleId")
            data.add(bean)
        }
    }
    // A non-empty adapter means a later page, so rows are appended; after a first load or a
    // refresh clear, the data is replaced.
    if (mAdapter.data.size>0){ mAdapter.LoadMore(data) }
    else { mAdapter.setNewData(data) }
        // Both indicators are finished because the reply may answer either a refresh or a load
        // more, and any exception from doing so is ignored.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()
        }catch (e:Exception){}
        // The NoData view is shown only when the merged list is still empty, for example a first
        // page that returned zero records.
        if (mAdapter.data.size==0){
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
            }else{
            requireView().findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
            }
  }
}
