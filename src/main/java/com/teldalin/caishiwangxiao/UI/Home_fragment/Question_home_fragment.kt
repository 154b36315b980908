/*
 * Shows a course's question-bank columns in a list, together with total, finished and accuracy
 * statistics. initialize wires the click handlers and then requests the column list and the
 * statistics. The statistics are requested again on every resume. Both responses arrive in
 * handlerRespSuccess and are routed by their request code. Clicks pass data to the next screen
 * through shared PlayParameter fields and a sticky EventBus post. The collection and
 * error-question entries ignore clicks until the column list holds at least one entry.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.bamUI.BamLinearLayout
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_statics
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.Question_home_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class Question_home_fragment:BaseFragment(){
    companion object{
        /**
         * Stores both ids in the arguments bundle. CourseId may be null here, but initialize and
         * onResume unwrap it with !!, so a null course id throws there.
         */
        fun newInstance(ClassRoomId:String,CourseId:String?): Question_home_fragment {
            val fragment = Question_home_fragment()
            val bundle = Bundle()
            bundle.putString("ClassRoomId",ClassRoomId)
            bundle.putString("courseId",CourseId)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Built on first access, which happens in initialize, so the fragment must already be attached
     * to a context.
     */
    private val mAdapter by lazy {
        Question_home_Adapter(context!!, ArrayList())
    }
    // Set once the column list has loaded at least one entry
    private var CanDo:Boolean = false
    /**
     * Request code for the column list. handlerRespSuccess compares each response's code against
     * this and Statistics to choose how to parse it.
     */
    private val Columncode = 12132132
    private val CourseId by lazy {
        arguments!!.getString("courseId")
    }
    private val ClassRoomId by lazy {
        arguments!!.getString("ClassRoomId")
    }
    private var courseName = ""
    /**
     * Request code for the statistics call. It is passed twice to GETParams, as with Columncode in
     * GET.
     */
    private var Statistics = 15616
    /**
     * The adapter and layout manager are set before any request starts, so a response always finds
     * the list ready. onclick_colloction also starts the column request.
     */
    override fun initialize() {
        requireView().findViewById<RecyclerView>(R.id.question_bank_recycle).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.question_bank_recycle).layoutManager = LinearLayoutManager(context!!)
        onclick_colloction()
        recycle_onclick()
        val params = HashMap<String,String>()
        params["courseId"] = CourseId!!
        params["classroomId"] = ClassRoomId!!
        GETParams(context,Statistics, "https://api.learning-app.example/v3/api/kc/home/question/statistic", Statistics,params,false)
    }

    /**
     * Re-reads the statistics each time the fragment returns to the foreground, so the counts
     * follow progress made in the screens it opens.
     */
    override fun onResume() {
        super.onResume()
        val params = HashMap<String,String>()
        params["courseId"] = CourseId!!
        params["classroomId"] = ClassRoomId!!
        GETParams(context,Statistics, "https://api.learning-app.example/v3/api/kc/home/question/statistic", Statistics,params,false)
    }

    override fun initLayout(): Int {
        return R.layout.question_home
    }

    /**
     * Both entries copy the loaded columns and the current ids into PlayParameter. They then open
     * Error_collection_Question_Activity with the mode string "collection" or "error_question".
     */
    private fun onclick_colloction(){
        requireView().findViewById<BamLinearLayout>(R.id.colloction).closeSuperb()
        requireView().findViewById<BamLinearLayout>(R.id.error_question).closeSuperb()
        requireView().findViewById<BamLinearLayout>(R.id.colloction).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (CanDo) {
                    // Cleared first, so columns left over from an earlier fill are not duplicated.
                    if (PlayParameter.columnBean.size > 0){ PlayParameter.columnBean.clear()}
                    for (item in mAdapter.data) {
                        PlayParameter.columnBean.add(item)
                    }
                    PlayParameter.ClassRoomId = ClassRoomId
                    PlayParameter.CourseId = CourseId
                    Error_collection_Question_Activity.start(context!!, "collection")
                }
            }
        })
        requireView().findViewById<BamLinearLayout>(R.id.error_question).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (CanDo){
                    if (PlayParameter.columnBean.size > 0){ PlayParameter.columnBean.clear()}
                    for (item in mAdapter.data){
                        PlayParameter.columnBean.add(item)
                    }
                    PlayParameter.ClassRoomId = ClassRoomId
                    PlayParameter.CourseId = CourseId
                    Error_collection_Question_Activity.start(context!!,"error_question")
                }
            }
        })
        // The column request starts here, after both listeners exist.
        getList()
    }

    /**
     * The classroom id is appended to the path, and the response comes back under Columncode.
     */
    private fun getList(){
        val Url1 = "https://api.learning-app.example/v3/api/kc/question/column/"+ClassRoomId
        GET(context!!,Columncode,Url1,Columncode,false)

    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
       if (reqcode == Columncode){
           // The "object" value is itself a JSON array string, which init_recycle parses. A
           // response without that key throws here.
           val json = JSONObject(response).getString("object")
           init_recycle(json)
       }else if (reqcode == Statistics){
           Log.d("init_recycle",JSONObject(response).getString("object")!!)
           val gson = Gson()
           val bean = gson.fromJson(JSONObject(response).getString("object"), Question_statics::class.java)
           requireView().findViewById<TextView>(R.id.totalCount).setText(bean.totalCount.toString())
           requireView().findViewById<TextView>(R.id.finishCount).setText(bean.finishCount.toString())
           // With no questions, the accuracy field is ignored and "0" is shown instead.
           if (bean.totalCount != 0) {
               requireView().findViewById<TextView>(R.id.accuracy).setText(bean.accuracy.toString())
           }else{
               requireView().findViewById<TextView>(R.id.accuracy).setText("0")
           }
       }
    }

    private fun recycle_onclick(){
        mAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                PlayParameter.ClassRoomId = ClassRoomId
                PlayParameter.CourseId = CourseId
                // A sticky post stays available to subscribers registered later, so the activity
                // started next can still read the full column list. position indexes into that
                // list.
                EventBus.getDefault().postSticky(mAdapter.data)
                Brush_Activity.start(context!!,position)

            }
        })
    }
    private fun init_recycle(json:String){
        // The shared list is emptied on every column load. It is refilled only when the collection
        // or error entry is clicked.
        if (PlayParameter.columnBean.size > 0){
            PlayParameter.columnBean.clear()
        }

        val jsonArray = JSONArray(json)
        val Beans = ArrayList<Question_Bean>()
        for (i in 0 until jsonArray.length()){
            // Malformed entries are skipped
            try {
                val jsonObject = jsonArray.getJSONObject(i)
                val bean = Question_Bean()
                bean.setTop_name(jsonObject.getString("name"))
                bean.bottom_name = jsonObject.getString("remark")
                bean.type = jsonObject.getInt("type")
                // An icon that HeaderToP.judgeHeader accepts is used as is. Any other value gets
                // Url.IMG_HOST prepended, so "a.png" becomes IMG_HOST + "a.png". A missing or
                // empty icon leaves bean.img unset.
                if (jsonObject.opt("icon") != null && jsonObject.opt("icon").toString().isNotEmpty()) {
                    val rul = if (HeaderToP.judgeHeader(jsonObject.getString("icon"))){
                        jsonObject.getString("icon")
                        }else{
                        Url.IMG_HOST+jsonObject.getString("icon")
                        }
                    bean.img = rul
                }
                bean.item_id = jsonObject.getString("id")
                Beans.add(bean)

            }catch (e:Exception){
            }
        }
        // Replaces the adapter data wholesale, then replays the translate_item layout animation
        // over the new rows in normal order.
        mAdapter.setNewData(Beans)
        val animation = AnimationUtils.loadAnimation(context,R.anim.translate_item)
        val controller = LayoutAnimationController(animation)
        controller.order = LayoutAnimationController.ORDER_NORMAL
        requireView().findViewById<RecyclerView>(R.id.question_bank_recycle).layoutAnimation = controller
        requireView().findViewById<RecyclerView>(R.id.question_bank_recycle).startLayoutAnimation()
        // An empty or fully malformed array leaves CanDo false, so both entry buttons keep
        // ignoring clicks.
        if (mAdapter.data.size > 0){
            CanDo = true
        }
    }
}
