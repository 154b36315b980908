/*
 * Shows a classroom's question columns as a list and opens practice, collection or wrong-question
 * screens from it. initialize wires the click handlers and calls getList, which sends a GET tagged
 * with Columncode. handlerRespSuccess hands the response's "object" array to init_recycle, which
 * builds Question_Bean items and loads them into the adapter. Before opening another screen, the
 * click handlers copy classroomId, courseId and the adapter's items into the static PlayParameter
 * fields.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment

import android.os.Bundle
import android.util.Log
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController

import androidx.recyclerview.widget.LinearLayoutManager

import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Activity
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.Question_statics
import com.teldalin.caishiwangxiao.UI.Home_fragment.Error_collection_Question_Activity
import com.teldalin.caishiwangxiao.UI.Study_fragment.Adapter.Study_Question_home_Adapter
import com.teldalin.caishiwangxiao.base.BaseAdapter
import com.teldalin.caishiwangxiao.base.BaseFragment
import com.google.gson.Gson

import kotlinx.android.synthetic.main.study_question.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class Study_question_child: BaseFragment(){
    /**
     * Starts empty and is filled by setNewData in init_recycle; the first access needs an attached
     * context.
     */
    private val mAdapter by lazy { Study_Question_home_Adapter(context!!, arrayListOf()) }
    /**
     * newInstance stores columnId under this key; a fragment built without arguments throws here
     * on first use.
     */
    private val classroomId by lazy { arguments!!.getString("classroomId") }
    private val courseId by lazy { arguments!!.getString("courseId") }
    companion object {
        fun newInstance(columnId:String,fatherSourceId:String): Study_question_child{
            val  fra = Study_question_child()
            val  bundle = Bundle()
            bundle.putString("classroomId",columnId)
            bundle.putString("courseId",fatherSourceId)
            fra.arguments = bundle
            return fra
        }
    }
    /**
     * Request code sent with the column-list GET and checked in handlerRespSuccess to route its
     * response.
     */
    private val Columncode = 12132132
    private var Statistics = 15616

    override fun initialize() {
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(pos: Int) {
                // A sticky post is kept by EventBus, so a subscriber that registers later, such as
                // the screen opened below, still receives the current item list.
                EventBus.getDefault().postSticky(mAdapter.data)
                PlayParameter.ClassRoomId = classroomId
                PlayParameter.CourseId = courseId
                Brush_Activity.start(context!!, pos)
            }

        })
        colloction.closeSuperb()
        error_question.closeSuperb()
        colloction.setOnClickListener {
                PlayParameter.ClassRoomId = classroomId
                PlayParameter.CourseId = courseId
                // Clearing before copying makes columnBean match only the list now shown: if it
                // held 3 items from earlier and the adapter has 5, it ends with 5, not 8.
                if (PlayParameter.columnBean.size>0){
                    PlayParameter.columnBean.clear()
                }
                for (i in mAdapter.data){
                    PlayParameter.columnBean.add(i)
                }
                Error_collection_Question_Activity.start(context!!, "collection")

        }
        // Same setup as the collection handler; only the mode string passed to the activity
        // differs.
        error_question.setOnClickListener {
                PlayParameter.ClassRoomId = classroomId
                PlayParameter.CourseId = courseId
                if (PlayParameter.columnBean.size>0){
                    PlayParameter.columnBean.clear()
                }
                for (i in mAdapter.data){
                    PlayParameter.columnBean.add(i)
                }
                Error_collection_Question_Activity.start(context!!, "error_question")
        }
        getList()
    }

    /**
     * The classroom id is appended to the path, and the reply comes back through
     * handlerRespSuccess with Columncode.
     */
    private fun getList(){
        GET(context!!, Columncode, "https://api.exampleschool.example/v3/api/kc/question/column/"+classroomId, Columncode, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        // The "object" field is read as a string holding a JSON array; a reply without it makes
        // getString throw.
        if (reqcode== Columncode){
            val json = JSONObject(response)
            val resonse = json.getString("object")
            init_recycle(resonse)
        }else if(reqcode == Statistics){
            Log.d("init_recycle",JSONObject(response).getString("object"))
            val gson= Gson()
            val  json = JSONObject(response)
            val resonse = json.getString("object")
            val  statics = gson.fromJson(resonse, Question_statics::class.java)
        }
    }

    /**
     * Sets the layout manager and adapter again on every response, then rebuilds the list from
     * scratch.
     */
    private fun init_recycle(json: String){
        question_bank_recycle.layoutManager = LinearLayoutManager(context!!)
        question_bank_recycle.adapter = mAdapter
        if (PlayParameter.columnBean.size>0){
            PlayParameter.columnBean.clear()
        }
        val json = JSONArray(json)
        val list = arrayListOf<Question_Bean>()
        // With an empty array the range is 0..-1, so no items are built and the adapter receives
        // an empty list.
        for (index in 0..json.length()-1){
            // entries that fail to parse are skipped
            try {
                val json_content = json.getJSONObject(index)
                val obejct = Question_Bean()
                obejct.setTop_name(json_content.getString("name"))
                obejct.bottom_name = json_content.getString("remark")
                obejct.type = json_content.getInt("type")
                // A missing courseId or classroomId throws here, so the catch below drops every
                // entry.
                obejct.courseId = courseId!!
                obejct.ClassroomId = classroomId!!
                // img stays unset when the icon is absent or empty.
                if (json_content.opt("icon")!=null && json_content.opt("icon").toString().length>0){
                    // Icons that pass judgeHeader are stored as-is; others get Url.IMG_HOST
                    // prefixed.
                    if (HeaderToP.judgeHeader(json_content.getString("icon"))){
                        obejct.img = json_content.getString("icon")
                    }else{
                        obejct.img = Url.IMG_HOST + json_content.getString("icon")
                    }
                }
                obejct.item_id = json_content.getString("id")
                list.add(obejct)
            }catch (e:Exception){
            }
        }
        mAdapter.setNewData(list)
        // The layout animation runs on each child as it is laid out; ORDER_NORMAL starts from the
        // first child.
        val animation = AnimationUtils.loadAnimation(context, R.anim.translate_item)
        var lac = LayoutAnimationController(animation)
        lac.order = LayoutAnimationController.ORDER_NORMAL
        question_bank_recycle.layoutAnimation = lac
        question_bank_recycle.startLayoutAnimation()
    }

    /**
     * Supplies the layout whose views the synthetic references, such as question_bank_recycle,
     * point to.
     */
    override fun initLayout(): Int {
        return R.layout.study_question
    }
}
