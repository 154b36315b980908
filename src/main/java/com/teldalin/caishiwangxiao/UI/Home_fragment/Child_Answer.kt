/*
 * Shows a paged list of questions and answers for one source, picking a common list or a personal
 * list from the PAGE argument. initialize sets up the RecyclerView and the refresh and load-more
 * listeners, then requests the first page. Each request goes through GETParams with the code
 * Question or QuestionLoadMore. handlerRespSuccess passes the response's "object" payload to
 * add_data_message_mine, which parses the records into details_Bean items and either replaces or
 * extends the adapter data. currentPage is shared paging state: refresh resets it to 1 and
 * load-more increments it before the request is built.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.HeaderToP
import com.teldalin.caishiwangxiao.Tools.JMessage.TimeFormat
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.details_Bean
import com.teldalin.caishiwangxiao.UI.Home_fragment.adapter.huida_item_Adapter
import com.teldalin.caishiwangxiao.base.BaseFragment

import kotlinx.android.synthetic.main.child_answer_item.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Child_Answer : BaseFragment() {

    /**
     * Created on first access and needs a non-null context, so the fragment must be attached
     * before initialize uses it.
     */
    private val mAdapter: huida_item_Adapter by lazy { huida_item_Adapter(context!!, mutableListOf()) }

    /**
     * Read lazily from the bundle set by newInstance; 0 selects the common list, 1 the personal
     * list, and any other value makes page() send no request.
     */
    private val page: Int by lazy {
        arguments!!.getInt("PAGE")
    }

    private val SourecId: String? by lazy {
        arguments!!.getString("SoureceId")
    }

    private val SourceType: String? by lazy {
        arguments!!.getString("SourceType")
    }

    /**
     * Track whether each list has been requested yet; the inverted value goes as GETParams' last
     * argument, so it is true only on that list's first call.
     */
    private var FirstOne=false
    private var FirstTwo=false

    companion object {
        /**
         * Use this factory rather than the constructor, because the lazy properties read PAGE,
         * SoureceId and SourceType from the arguments bundle and throw if it is absent.
         */
        fun newInstance(_page: Int, soureceId: String, sourceType: String): Child_Answer {
            val child_answer = Child_Answer()
            val bundle = Bundle()
            bundle.putInt("PAGE", _page)
            bundle.putString("SoureceId", soureceId)
            bundle.putString("SourceType", sourceType)
            child_answer.arguments = bundle
            return child_answer
        }
    }

    /**
     * Request codes given to GETParams and matched in handlerRespSuccess and add_data_message_mine
     * to decide whether results replace or extend the list.
     */
    val Question = 1010110
    val QuestionLoadMore = 1010111

    /**
     * Sent as query parameters; after two load-more gestures, for example, the request carries
     * currentPage=3 and pageSize=6.
     */
    var currentPage = 1
    var pageSize = 6

    override fun initLayout(): Int = R.layout.child_answer_item

    override fun initialize() {
        rv_recycle.layoutManager = LinearLayoutManager(context!!)
        rv_recycle.adapter = mAdapter
        OtherOnclick()
        page(Question)
    }

    /**
     * Routes to the common or personal request by the page argument, forwarding the request code
     * unchanged.
     */
    private fun page(record: Int) {
        when (page) {
            0 -> {
                GetAllQuestion(record)
            }
            1 -> {
                GetMyQuestion(record)
            }

        }
    }

    private fun OtherOnclick() {
        SmartRefresh.setOnRefreshListener {
            // Refresh restarts from page 1 with the Question code, so the response replaces the
            // adapter contents.
            currentPage = 1
            page(Question)
        }
        SmartRefresh.setOnLoadMoreListener {
            // The page number is raised before the request so the next page is fetched, and the
            // QuestionLoadMore code makes the response append.
            currentPage++
            page(QuestionLoadMore)

        }
    }

    /**
     * 获取全部问答
     */
    private fun GetAllQuestion(record: Int) {
        // Builds the paging query for the common list; FirstOne is set only after the call, so
        // just the first request passes true.
        val map = HashMap<String, String>()
        map.put("currentPage", currentPage.toString())
        map.put("pageSize", pageSize.toString())
        GETParams(context, record, "https://api.host.example/v3/api/mentoring/list/" + SourceType
                + "/" + SourecId + "/common", record, map,!FirstOne)
        FirstOne=true
    }

    /**
     * 获取我的问答
     */
    private fun GetMyQuestion(record: Int) {
        // Same request for the personal list, tracked by FirstTwo.
        val map = HashMap<String, String>()
        map.put("currentPage", currentPage.toString())
        map.put("pageSize", pageSize.toString())
        GETParams(context, record, "https://api.host.example/v3/api/mentoring/list/" + SourceType
                + "/" + SourecId + "/personal", record, map,!FirstTwo)
        FirstTwo=true
    }

    /**
     * 根据类型添加问答信息
     * data是返回的值，chilRecord是子类型
     * chilRecord 分为 全部提问  我的提问
     */
    @Throws(JSONException::class)
    private fun add_data_message_mine(data: String, chilRecord: Int) {
        // Each record is parsed in its own try block, so a record lacking questionAuthor,
        // question, createTime, nickname or avatar is dropped silently while the rest still load.
        val mDatas = mutableListOf<details_Bean>()
        // The records field must hold a JSON array string; otherwise the JSONException leaves this
        // method and propagates out of handlerRespSuccess.
        val recordjsonobject = JSONObject(data).getString("records")
        val jsonArray = JSONArray(recordjsonobject)
        for (m in 0..jsonArray.length() - 1) {
            try {
                //数组元素
                val arrayItem = jsonArray.getJSONObject(m)
                // The answer part sits in a nested try, so a missing answerAuthor or answer keeps
                // the item but marks it unanswered instead of dropping it.
                val temp = details_Bean()
                //提问者 数据
                val assd = JSONObject(arrayItem.getString("questionAuthor"))
                //获取老师回复
                try {
                    //回复老师
                    val arryTeacher = JSONObject(arrayItem.getString("answerAuthor"))
                    //老师回复
                    val teacher_messageContext = arrayItem.getString("answer")
                    temp.teacher_message_context = teacher_messageContext
                    //老师头像
                    var teacher_messageimg = arryTeacher.getString("avatar")
                    // When judgeHeader returns false, the avatar path is prefixed with
                    // Url.IMG_HOST; the asker's avatar below follows the same rule.
                    if (!HeaderToP.judgeHeader(teacher_messageimg)) {
                        teacher_messageimg = Url.IMG_HOST+teacher_messageimg
                    }
                    temp.teacher_img = teacher_messageimg
                    val teacher_messagename = arryTeacher.getString("nickname")
                    //老师名字
                    temp.teacher_names = teacher_messagename
                    //设置是否已回复
                    temp.IsCallBack = true
                    temp.setQuestion_number("已回复")

                } catch (e: Exception) {
                    // If the failure comes after answer was read, for example when avatar is
                    // absent, teacher_message_context stays set although the item is marked
                    // unanswered.
                    temp.IsCallBack = false
                    temp.setQuestion_number("未回复")

                }
                //提问名字
                val user_question_name =  assd.getString("nickname")
                temp.user_question_name = user_question_name
                //提问信息
                val user_message_context = arrayItem.getString("question")
                temp.user_message_context = user_message_context
                //设置时间
                val time: Long = TimeUtils.string2Millis(arrayItem.getString("createTime"))
                //时间转换：此处需要时间戳 精确到毫秒
                val date = TimeFormat(Utils.getApp(), time).getTime()
                // createTime is converted to epoch milliseconds by TimeUtils.string2Millis, then
                // TimeFormat turns that into the displayed string.
                temp.question_time = date
                //提问头像
                var user_question_img = assd.getString("avatar")
                if (!HeaderToP.judgeHeader(user_question_img)){
                    user_question_img =  Url.IMG_HOST + user_question_img
                }
                temp.user_question_img = user_question_img
                //获得标签
                try {
                    // Labels are optional: a missing or malformed labelModels field is swallowed,
                    // and labels added before a failure are kept.
                    val lableArray = JSONArray(arrayItem.getString("labelModels"))
                    for (k in 0..lableArray.length() - 1) {
                        val lable_item = lableArray.getJSONObject(k)
                        temp.question_lable!!.add(lable_item.getString("name"))
                    }
                } catch (e: Exception) {
                }

                mDatas.add(temp)
            } catch (e: Exception) {
            }
        }
        //问答数据
        when (chilRecord) {
            // Appending leaves the empty-state view and the load-more switch as they are.
            QuestionLoadMore -> {
                mAdapter.LoadMore(mDatas)
                SmartRefresh.finishLoadMore()
            }
            Question -> {
                mAdapter.setNewData(mDatas)
                SmartRefresh.finishRefresh()
                // The empty check uses the raw array, not the parsed list: a first page of three
                // records that were all dropped still hides NoData and keeps load-more enabled,
                // while a truly empty array shows NoData and disables load-more.
                if(jsonArray.toString()=="[]"){
                    NoData.visibility= View.VISIBLE
                }else{
                    NoData.visibility= View.GONE
                }
                if(jsonArray.toString()=="[]"){
                SmartRefresh.setEnableLoadMore(false)
                }
                else{
                SmartRefresh.setEnableLoadMore(true)
                }
            }
        }
    }

    private fun add_data_message() {
        val mDatas = mutableListOf<details_Bean>()
        var temp = details_Bean()
        temp.user_question_name = "用户one"
        temp.user_message_context = "没问题没问题没问题没问题"
        temp.setQuestion_number("共1条回复")
        temp.question_time = "2018-8-28"
        temp.user_question_img = "http://pic38.nipic.com/20140217/7643674_131828170000_2.jpg"
        for (i in 0..5) {
            temp.question_lable!!.add("#标签标签#")
        }
        temp.teacher_img = "http://pic38.nipic.com/20140217/7643674_131828170000_2.jpg"
        temp.teacher_message_context = "牛啊实打实大师大师大师大打算打打打卡卡西搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错搓搓错错啛啛喳喳"
        temp.teacher_names = "张老师"
        mDatas.add(temp)
        temp = details_Bean()
        temp.user_question_name = "用户one"
        temp.user_message_context = "没问题没问题没问题没问题"
        temp.setQuestion_number("暂无回复")
        temp.question_time = "2018-8-28"
        temp.user_question_img = "http://pic38.nipic.com/20140217/7643674_131828170000_2.jpg"
        for (i in 0..5) {
            temp.question_lable!!.add("#标签标签#")
        }
        mDatas.add(temp)
        mAdapter.setNewData(mDatas)
    }

    /**
     * The base handler runs first; then the request code routes the "object" string to parsing,
     * and codes other than these two are ignored.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            QuestionLoadMore -> {
                val data = JSONObject(response).getString("object")
                add_data_message_mine(data, QuestionLoadMore)
            }
            Question -> {
                val data = JSONObject(response).getString("object")
                add_data_message_mine(data, Question)
            }

        }
    }
}
