/*
 * Shows a chapter list for either collected questions or wrongly answered questions, lets the user
 * drill into sub-chapters, and opens a chapter's questions in review or redo mode. The arguments
 * set by newInstance decide which set of endpoints is called. getList sends GET requests tagged
 * 1111 for top-level chapters or 2222 for children, and getQuestionList POSTs with tag 88888 or
 * 88889. handlerRespSuccess routes each response by its tag, either to
 * FormatJSON/FormatChildrenJSON to refill the single shared adapter, or to launching
 * QuestionBankAnswerActivity. ChapterName is written on click and read later when the question
 * response arrives.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.teldalin.caishiwangxiao.Dialog.DialogChoose
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.ChapterBean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.ChapterRecycleIAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionBankAnswerActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import android.view.WindowManager
import org.json.JSONArray
import org.json.JSONObject

class Second_Error_Fragment : BaseFragment() {
    /**
     * These lazy reads run once, on first access, and throw if the fragment was built without
     * arguments; newInstance is the path that supplies them.
     */
    private val type:Int by lazy{arguments!!.getInt("SECOND_PAGE")}
    private val stata:String? by lazy{arguments!!.getString("STATA")}
    /**
     * Compared against stata to choose the collect or error endpoints and the ERROR_COLLECTION
     * extra. Any other stata value sends no request at all.
     */
    private val collection_activity = "collection"
    private val error_activity = "error_question"
    private val columnId:String? by lazy{arguments!!.getString("columnId")}
    //科目Id
    private val CourseId = PlayParameter.CourseId
    //班次Id
    private val classroomId = PlayParameter.ClassRoomId
    /**
     * Lazy because context is only non-null once the fragment is attached; initialize is the first
     * place that touches it.
     */
    val mAdapter:ChapterRecycleIAdapter by lazy{ ChapterRecycleIAdapter(context!!, ArrayList()) }
    /**
     * Base request code for question lists. Review mode uses it as is (88888) and redo mode adds
     * one (88889), so the response handler can tell the two apart.
     */
    private  val GetQuestionsCode = 88888

    /**
     * Holds the name of the last clicked leaf chapter until its question response arrives. A
     * second click before then overwrites it.
     */
    var ChapterName:String = ""
    companion object {
        fun newInstance(page:Int,stata:String,columnId:String):Second_Error_Fragment{
            val fragment = Second_Error_Fragment()
            val bundle = Bundle()
            bundle.putInt("SECOND_PAGE",page)
            bundle.putString("columnId",columnId)
            bundle.putString("STATA",stata)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun initLayout(): Int {
        return R.layout.second_error_layout
    }


    /**
     * Wires the list, loads top-level chapters, and attaches item clicks. Pull-to-refresh always
     * reloads the top level, even when the list currently shows children.
     */
    override fun initialize() {

        view!!.findViewById<RecyclerView>(R.id.ChaterRecycle).layoutManager =LinearLayoutManager(context!!)
        view!!.findViewById<RecyclerView>(R.id.ChaterRecycle).adapter = mAdapter
        getList(false)
        onclick()

        Log.d("asasdasdasdsad",columnId)
        view!!.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(false)
            }
        })
    }

    /**
     * Passing false loads top-level chapters (code 1111). Any other value is turned into a string
     * and sent as chapterId to load that chapter's children (code 2222). For example,
     * getList("12") sends chapterId=12.
     */
    fun getList(any:Any?){
        // This compares against Boolean false, so a chapter id string never matches it and always
        // takes the children branch.
        if(any==false){

            val map = HashMap<String,String>()
            map["testPageRuleId"] = columnId!!
            map["courseId"] = CourseId
            map["classroomId"] = classroomId

            if(stata==collection_activity){
                GETParams(context,1111,"https://api.example/v3/api/chapter/collect/list",1111,map,true)

            }else if(stata==error_activity){
                GETParams(context,1111,"https://api.example/v3/api/chapter/error/list",1111,map,true)

            }

        }else{
            val map = HashMap<String,String>()
            map["testPageRuleId"] = columnId!!
            map["courseId"] = CourseId
            map["classroomId"] = classroomId
            map["chapterId"] = any.toString()

            if(stata==collection_activity){
                GETParams(context,2222,"https://api.example/v3/api/chapter/children/collect/list",2222,map,true)
            }else if(stata==error_activity){
                GETParams(context,2222,"https://api.example/v3/api/chapter/children/error/list",2222,map,true)
            }

        }
    }

    private fun onclick() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {

                // The index comes from the adapter and refers to whichever list was loaded last,
                // top-level or children.
                val bean = mAdapter.data[i]

                // A chapter with ifJunior "1" has sub-chapters, so the click replaces the list
                // with its children instead of opening questions.
                if(bean.ifJunior=="1"){
                    getList(bean.ChapterId)
                }else{
                    ChapterName = bean.ChapterName

                    val choose = DialogChoose(context!!, R.style.MyDialog)    //创建dialog
                    // The activity window is dimmed to 0.6 alpha while the dialog is up. Each
                    // button handler sets it back to 1.0 after dismissing.
                    val lp = activity!!.window.attributes //返回的是一个WindowManager.LayoutParmas对象，这个对象是系统window的属性
                    lp.alpha = 0.6f //设置透明度
                    activity!!.window.attributes = lp //别忘了把lp配置到当前窗体中
                    activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

                    // The first button requests review mode (showType 0) and the second requests
                    // redo mode (showType 1).
                    choose.setNoOnclickListener("试题回顾", object : DialogChoose.onNoOnclickListener {
                        override fun onNoClick() {
                            getQuestionList(0,bean)
                            choose.dismiss()
                            lp.alpha = 1.0f //设置透明度
                            activity!!.window.attributes = lp //别忘了把lp配置到当前窗体中
                            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        }
                    })
                    choose.setYesOnclickListener("试题重做", object : DialogChoose.onYesOnclickListener {
                        override fun onYesOnclick() {
                            getQuestionList(1,bean)
                            choose.dismiss()
                            lp.alpha = 1.0f //设置透明度
                            activity!!.window.attributes = lp //别忘了把lp配置到当前窗体中
                            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        }
                    })
                    choose.show()
                }

            }

        })
    }

    /**
     * The mode i is sent as showType and also picks the request code. For example, i=1 gives
     * 88888+1=88889, which handlerRespSuccess maps to TYPET=true.
     */
    fun getQuestionList(i:Int,data:ChapterBean){
        val jsonObject = JSONObject()
        jsonObject.put("testPageRuleId",columnId)
        jsonObject.put("courseId",CourseId)
        jsonObject.put("classroomId",classroomId)
        jsonObject.put("chapterId",data.ChapterId)
        jsonObject.put("showType",i)
        if(stata==collection_activity){
            POST(context,if(i==0){ GetQuestionsCode}else{ GetQuestionsCode+1},"https://api.example/v3/api/question/chapter/collect/list",jsonObject,GetQuestionsCode,true)

        }else if(stata==error_activity){

            POST(context,if(i==0){ GetQuestionsCode}else{ GetQuestionsCode+1},"https://api.example/v3/api/question/chapter/error/list",jsonObject,GetQuestionsCode,true)

        }

    }

    /**
     * Every branch reads the "object" field from the response. org.json throws if that field is
     * missing.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)

        // If stata matches neither known value, the list is left unchanged but the refresh spinner
        // is still stopped.
        if(reqcode == 1111){

            if(stata==collection_activity){

                FormatJSON(JSONObject(response).getString("object"))
            }else if(stata==error_activity){

                FormatJSON(JSONObject(response).getString("object"))
            }
            view!!.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()



        }
        if(reqcode == 2222){

            if(stata==collection_activity){

                FormatChildrenJSON(JSONObject(response).getString("object"))
            }else if(stata==error_activity){

                LogUtils.e(response)
                FormatChildrenJSON(JSONObject(response).getString("object"))
            }

            view!!.findViewById<SmartRefreshLayout>(R.id.SmartRefresh).finishRefresh()

        }

        // Both question branches build the same intent and differ only in TYPET: false for review
        // (88888) and true for redo (88889). ERROR_COLLECTION is 0 for collection and 1 for error,
        // and it is omitted for any other stata.
        if(reqcode== GetQuestionsCode){

            val intent = Intent(context, QuestionBankAnswerActivity::class.java)

            if(stata==collection_activity){
                intent.putExtra("ERROR_COLLECTION",0)

            }else if(stata==error_activity){
                intent.putExtra("ERROR_COLLECTION",1)

            }

            intent.putExtra("TYPE",2)
            intent.putExtra("TYPET",false)
            intent.putExtra("CHAPTERNAME",ChapterName)
            intent.putExtra("JSON",JSONObject(response).getString("object"))
            intent.putExtra("COLUMN_ID",columnId)
            startActivity(intent)
        }
        if(reqcode == GetQuestionsCode+1){
            val intent = Intent(context, QuestionBankAnswerActivity::class.java)

            if(stata==collection_activity){
                intent.putExtra("ERROR_COLLECTION",0)

            }else if(stata==error_activity){
                intent.putExtra("ERROR_COLLECTION",1)

            }

            intent.putExtra("TYPE",2)
            intent.putExtra("TYPET",true)
            intent.putExtra("CHAPTERNAME",ChapterName)

            intent.putExtra("JSON",JSONObject(response).getString("object"))
            intent.putExtra("COLUMN_ID",columnId)
            startActivity(intent)

        }


    }

    /**
     * Parses the top-level chapter array into beans and replaces the adapter data wholesale.
     * getString throws if an item lacks any of the four keys.
     */
    private fun FormatJSON(json:String){
        Log.d("obajxiaj",json)
        val listContainer = ArrayList<ChapterBean>()
        val array = JSONArray(json)
        // With an empty array the range is 0..-1, so the loop body never runs and the NoData view
        // is shown.
        for (j:Int in 0..array.length()-1) {
            val obj = array.getJSONObject(j)

            val bean = ChapterBean()
            bean.ChapterId = obj.getString("chapterId")
            bean.ChapterName = obj.getString("chapterName")
            bean.ErrorNum = obj.getString("errorNumber")
            bean.ifJunior= obj.getString("ifJunior")
            listContainer.add(bean)
        }
        mAdapter.setNewData(listContainer)

        // Checks the adapter after setNewData, so NoData reflects exactly the list now displayed.
        if(mAdapter.data.size==0){
            view!!.findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
        }else{
            view!!.findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }

    }

    /**
     * Same parsing as FormatJSON for the children response, except that it writes the chapterId
     * and chapterName properties of the bean.
     */
    private fun FormatChildrenJSON(json:String){
        Log.d("obajxiaj",json)
        val listContainer = ArrayList<ChapterBean>()
        val array = JSONArray(json)
        for (j:Int in 0..array.length()-1) {
            val obj = array.getJSONObject(j)
            val bean = ChapterBean()
            bean.chapterId = obj.getString("chapterId")
            bean.chapterName = obj.getString("chapterName")
            bean.ErrorNum = obj.getString("errorNumber")
            bean.ifJunior= obj.getString("ifJunior")
            listContainer.add(bean)
        }
        mAdapter.setNewData(listContainer)

        if(mAdapter.data.size==0){
            view!!.findViewById<LinearLayout>(R.id.NoData).visibility = View.VISIBLE
        }else{
            view!!.findViewById<LinearLayout>(R.id.NoData).visibility = View.GONE
        }

    }
}
