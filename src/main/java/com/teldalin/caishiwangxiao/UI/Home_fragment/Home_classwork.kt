/*
 * Shows the after-class homework list for one lecture and opens the answer screen for a chosen
 * item. Loading is a chain of requests, all answered in handlerRespSuccess and routed by request
 * code. First haveHomework is checked, and only if it reports true is the list fetched and turned
 * into rows by FormatWork. Each onResume fetches the same list under a second code, and
 * FormatProgress then updates the done counts of rows that already exist. A row click stores the
 * ids in PlayParameter and requests the questions, whose response starts
 * QuestionHomeWorkAnswerActivity.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Adapter.item_Adapter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean.item_bean
import com.teldalin.caishiwangxiao.UI.questionbank.QuestionHomeWorkAnswerActivity
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.work_activity.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 课后作业
 */
class Home_classwork : BaseCompatActivity() {
    /**
     * Starts empty. FormatWork fills it and FormatProgress changes its beans in place.
     */
    private val mAdapter by lazy {
        item_Adapter(this,ArrayList())
    }
    //课次id
    private val LectureId by lazy {
        // Read from the extra set by start_class_wordk. It is sent with every request below.
        intent.getStringExtra("lectureId")
    }
    //课程id
    private val CourseId by lazy {
        intent.getStringExtra("CourseId")
    }
    /**
     * Request codes used by handlerRespSuccess to tell responses apart. HomeWorkList+1 (1111112)
     * hits the same list endpoint as HomeWorkList but is routed to FormatProgress.
     */
    private val HaveWorkCode = 101010
    private val HomeWorkList = 1111111
    //获取试题code
    private val GetQuestion = 2222222
    /**
     * Only the child click sets this. It is sent to the answer screen as CHAPTERNAME.
     */
    private var ChapterName=""
    companion object {
        /**
         * The extra keys must match the ones the lazy fields read.
         */
        fun start_class_wordk (context: Context,lectureId: String,courseId: String){
            val intent = Intent(context, Home_classwork::class.java)
            intent.putExtra("lectureId",lectureId)
            intent.putExtra("CourseId",courseId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_activity)
        work_recycle.adapter=mAdapter

        tv_title.text="课后作业"
        iv_back.setOnClickListener {
            finish()
        }

        // Starts the chain. The list is requested only after this response arrives.
        GET(this,HaveWorkCode,"https://api.lessons.example/v3/api/homework/haveHomework/"+LectureId,HaveWorkCode,true)

        onclick()
    }

    override fun onResume() {
        super.onResume()
        val paraMap = HashMap<String, String>()
        paraMap["courseId"] =CourseId
        paraMap["lectureId"] = LectureId
        // Runs on every resume, including the return from the answer screen, so done counts
        // refresh without rebuilding the rows. On first open it runs right after onCreate, and if
        // its response comes before the list exists, no rows match and nothing changes.
        GETParams(this,HomeWorkList+1,"https://api.lessons.example/v3/api/homework/list",HomeWorkList+1,paraMap,false)

    }

    private fun onclick(){
        // A row click and a click on lager_item both save the homework, course and lecture ids in
        // PlayParameter and request the questions under GetQuestion.
        mAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun click(position: Int) {
                val paraMap = HashMap<String, String>()
                paraMap["courseId"] = CourseId
                paraMap["LectureId"] = LectureId
                paraMap["classroomId"] = ""
                paraMap["homeworkId"] = mAdapter.data[position].ChapterId
                PlayParameter.HomeWorkId=mAdapter.data[position].ChapterId
                PlayParameter.CourseId=CourseId
                PlayParameter.LectureId=LectureId
                GETParams(this@Home_classwork, GetQuestion, "https://api.lessons.example/v3/api/homework/question/list", GetQuestion, paraMap, true)
            }
        })
        mAdapter.setOnChildClickListener(object :BaseAdapter.OnChildClickListener{
            override fun click(v: View, position: Int) {
                // Clicks on any other child view are ignored.
                if (v.id==R.id.lager_item){
                    val paraMap = HashMap<String, String>()
                    paraMap["courseId"] = CourseId
                    paraMap["LectureId"] = LectureId
                    paraMap["classroomId"] = ""
                    paraMap["homeworkId"] = mAdapter.data[position].ChapterId
                    PlayParameter.HomeWorkId=mAdapter.data[position].ChapterId
                    PlayParameter.CourseId=CourseId
                    PlayParameter.LectureId=LectureId
                        ChapterName=mAdapter.data[position].item_name
                    GETParams(this@Home_classwork, GetQuestion, "https://api.lessons.example/v3/api/homework/question/list", GetQuestion, paraMap, true)

                }
            }
        })

    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode==HaveWorkCode){
            // "object" holds a boolean. False shows the empty view and stops before the list is
            // requested.
            if (!JSONObject(response).getBoolean("object")){
                ToastTool.show("暂无课后作业")
                NoData.visibility= View.VISIBLE
                return
            }
            val paraMap = HashMap<String, String>()
            paraMap["courseId"] =CourseId
            paraMap["lectureId"] = LectureId
            GETParams(this,HomeWorkList,"https://api.lessons.example/v3/api/homework/list",HomeWorkList,paraMap,true)
        }else if (reqcode==HomeWorkList){
            Log.d("homework",response)
            val items =JSONObject(response)

            val Work_str=items.getString("object")
            FormatWork(Work_str)
        }else if (reqcode==HomeWorkList+1){
           val items =JSONObject(response)
           val Work_str=items.getString("object")
            FormatProgress(Work_str)

        }else if (reqcode==GetQuestion){
            Log.d("questions",response)
           val intent =Intent(this,QuestionHomeWorkAnswerActivity::class.java)
            intent.putExtra("CHAPTERNAME",ChapterName)
            // Passes the question JSON on as a raw string, not parsed here.
            intent.putExtra("JSON",JSONObject(response).getString("object"))
            startActivity(intent)
        }
    }

    /**
     * Replaces all rows with one bean per array element. For example,
     * {"id":"7","name":"Ch1","count":10} with no doCount key gives progress 0 of 10.
     */
    private fun FormatWork(json:String?){
        val list =ArrayList<item_bean>()
        val items =JSONArray(json)
        for (i in 0 until items.length()){
            val item =items.getJSONObject(i)
            val bean =item_bean()
            bean.viewType=mAdapter.Item_zero
            bean.item_name=item.getString("name")
            bean.ChapterId=item.getString("id")
            bean.item_progress_all=item.getInt("count")
            bean.item_lock_or_more=true
            bean.item_progress_now=if (item.opt("doCount")!=null) item.optInt("doCount") else 0
            list.add(bean)
        }
        mAdapter.setNewData(list)
    }
    /**
     * Matches each response item to rows by id, checking every row for every item. Rows with no
     * match keep their old values, and items with no matching row are skipped.
     */
    private fun FormatProgress(json:String?){
        val items =JSONArray(json)
        for (i in 0 until items.length()){
            val item =items.getJSONObject(i)
            for(j in 0 until mAdapter.data.size){
                val bean =mAdapter.data[j]
                if (item.getString("id")==bean.ChapterId){
                    bean.item_progress_now=if (item.opt("doCount")!=null) item.optInt("doCount") else 0
                    bean.item_name=item.getString("name")
                    bean.ChapterId=item.getString("id")
                    bean.item_progress_all=item.getInt("count")
                    bean.item_lock_or_more=true
                }
            }
        }
        // Beans were changed in place, so the whole list is redrawn.
        mAdapter.notifyDataSetChanged()
    }

}
