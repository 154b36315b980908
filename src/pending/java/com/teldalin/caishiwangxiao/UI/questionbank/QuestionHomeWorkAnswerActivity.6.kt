package com.teldalin.caishiwangxiao.UI.questionbank

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.GradeBus
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.widget.PromptNormalDialog
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerSetPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var testName: String? = null
    private var columnId: String? = null
    private var CourseId: String? = null
    private var LectureId: String? = null
    private var ClassRoomId: String? = null
    private var homeworkid: String? = null
    private var memberExamLogId: String? = null
    private var type: Int = 0

    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    internal var ldialog: LoadingDialog? = null
    private var fontSize: Byte = 0
    private var timer: Short = 0
    private var questionMode: Byte = 0
    /** 是否自动下一题 */
    private var automaticNext: Byte = 1
    /** 列表当前的索引位置 */
    private var index: Short = 0
    internal var dialogConfirmStatus: Byte = 0
    internal  val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 0
    internal  val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 0
    internal  val DIALOG_CONFIRM_STATUS_SCORING: Byte = 0
    internal  val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 0
    internal  val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 0
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte =0
    private var chapterId: String? = ""
    private var ChapterIds : ArrayList<String>? = null

    /**
     * Built on first access and then reused, so the listener is attached only once.
     */
    private var setPop: QuestionBankAnswerSetPop? = null
        get() {
            if (field == null) {
                field = QuestionBankAnswerSetPop(this)
                field!!.setOnQuestionBankAnswerListener(object : QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                    override fun response(b: Byte) {
                        // The pop reports auto-next values (1 or 2) and font sizes through the
                        // same callback. Values 1 and 2 are stored as the auto-next setting and
                        // persisted; anything else is treated as a font size.
                        if (b.toInt() == 1 || b.toInt() == 2) {
                            automaticNext = b
                            SpTool.saveAutomaticStatus(automaticNext)
                        } else {
                            fontSize = b
                            setFontSize()
                        }
                    }
                })
            }
            return field!!
        }

    /**
     * Sets the size on every question item of every page, then redraws the whole list. mAdapter
     * must already be set.
     */
    private fun setFontSize() {
        for (i in 0 until mAdapter!!.itemCount) {
            for (questionItem in (mAdapter!!.getItem(i) as QuestionBankAnswerBean).questionItems) {
                questionItem.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Created once on first access. One confirm listener handles every prompt, choosing what to do
     * from dialogConfirmStatus, which the caller sets before show().
     */
    private var dialog: PromptNormalDialog? = null
        get() {
            if (field == null) {
                field = PromptNormalDialog(this)
                field!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                    override fun confirm() {
                        if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                            ldialog!!.show()
                            submitPaperApi()
                            ldialog!!.cancel()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {

                            try {
                                val questionId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                                addHistoryRecordApi( questionId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                this@QuestionHomeWorkAnswerActivity.finish()
                            }
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {// 提交并退出
                            ldialog!!.show()
                            submitPaperApi()
                            closeActivity()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                            ldialog!!.show()
                            try {
                                val questionId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                                addHistoryRecordApi(questionId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                this@QuestionHomeWorkAnswerActivity.finish()
                            }

                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT) {
                            ldialog!!.show()
                            val id = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            clearHistoryRecord(id)// 清除本章做题记录
                            ldialog!!.cancel()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SCORING) {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    }
                })
            }
            return field!!
        }

    /**
     * Created once on first access with an empty list.
     */
    private var cardPop: QuestionBankAnswerCardPop? = null
        get() {
            if (field == null) {
                field = QuestionBankAnswerCardPop(this, ArrayList())
                field!!.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                    override fun click(position: Short) {
                        // Scrolls to the chosen card first, then redraws that item and updates the
                        // page state.
                        rvQuestion!!.scrollToPosition(position.toInt())
                        mAdapter!!.notifyItemChanged(position.toInt())
                        ChangeState()
                    }
                })
                field!!.setOnClearHistoryClickListener(object : QuestionBankAnswerCardPop.OnClearHistoryClickListener {
                    override fun click() {
                        // Clearing history is offered only when questionMode is 0.
                        if (questionMode.toInt() == 0) {
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                            dialog!!.setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                            dialog!!.show()
                            ChangeState()
                        }
                    }
                })
            }
            return field!!
        }

    /**
     * collectionType is the requested state. On success the item's label is updated; on a refused
     * or failed request the collect field is flipped back with xor 3.
     */
    internal fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        val para = JSONObject()
        try {
            para.put("courseId", CourseId)
            para.put("lectureId", LectureId)
            para.put("classroomId", ClassRoomId)
            para.put("homeworkId", homeworkid)
            para.put("testPageRuleId", columnId)
            // For type 3 each list position has its own chapter, so ChapterIds must hold an entry
            // for the current index; any other type sends the single chapterId.
            para.put("chapterId",if (type == 3) ChapterIds!![index.toInt()] else chapterId)
            para.put("collectType", collectionType)
            para.put("questionId", questionId)
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/member/collect")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(para)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            // Any code other than 200 counts as a refusal and goes to the rollback
                            // branch.
                            if (response_obj.getInteger("code") == 200) {
                                if (collectionType != Tool_Data.COLLECTION) {
                                    ToastTool.show("取消收藏成功")
                                } else {
                                    ToastTool.show("收藏成功")
                                }
                                (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).memberQuestionCollectLabel = if (collectionType == Tool_Data.COLLECTION)
                                    Tool_Data.COLLECTION_COLLECTION
                                else
                                    Tool_Data.COLLECTION_DEL
                                mAdapter!!.notifyItemChanged(itemPos.toInt())
                            } else {
                                // 还原收藏状态
                                (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                                ToastTool.show(response_obj.getString("msg"))
                            }
                        } catch (e: Exception) {
                            (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                            ToastTool.show("请求失败")
                        }

                    }

                    override fun onError(response: Response<String>) {
                        (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                        ToastTool.show("请求失败")
                    }
                })
    }

    /**
     * The item is marked as answered before the request is sent, and nothing undoes it if the
     * request fails.
     */
    internal fun addAnswerRecordApi(questionId: String, succeed: Byte, answer: String, itemPos: Short) {
        setAnswerSuccess(itemPos)

        val para = JSONObject()
        try {
            para.put("answer", answer)// 答案
            para.put("courseId", CourseId)
            para.put("lectureId", LectureId)
            para.put("classroomId", ClassRoomId)
            para.put("homeworkId", homeworkid)//作业id
            para.put("questionId", questionId)// 问题ID
            para.put("rightFlag", succeed)// 是否成功
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/homework/add/member/question/log")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(para)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                // When the answer is correct (succeed == 1), no success message is
                                // shown. Only wrong answers show the server's message.
                                if (succeed.toInt() != 1) {
                                    ToastTool.show("" + response_obj.getString("msg"))
                                }
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                            }
                        } catch (ignored: Exception) {
                            // A parse failure for a correct answer is silent; only a wrong answer
                            // shows the failure toast.
                            if (succeed.toInt() != 1) {
                                ToastTool.show("请求失败")
                            }
                        }

                    }
                })
    }

    /**
     * Sends both the target mode and the current questionMode as preAnswerModel. The local mode
     * changes only after the server returns code 200.
     */
    internal fun switchModeApi(mode: Byte, questionId: String) {
        val param = JSONObject()
        try {
            param.put("courseId", CourseId)
            param.put("classroomId", ClassRoomId)
            param.put("testPageRuleId", columnId)
            param.put("chapterId", chapterId)
            param.put("examLogId", memberExamLogId)
            param.put("answerModel", mode)
            // The value logged here is the mode before the switch.
            Log.d("Module", "answerModule->" + mode +
                    "\npreAnswerModel" + questionMode)
            param.put("preAnswerModel", questionMode)
            param.put("questionId", questionId)
            param.put("timer",timer.toInt() )
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/change/module")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(param)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                ToastTool.show("")
                                // questionMode is assigned here, so the when below branches on the
                                // new mode.
                                questionMode = mode
                                when (questionMode.toInt()) {
                                    // Switching to normal mode ends this screen and opens the
                                    // grade page with isPass 1.
                                    Tool_Data.QUESTION_NORMAL -> {
                                        cardPop!!.setRefresh(questionId, memberExamLogId)
                                        ldialog!!.cancel()
                                        setPop!!.setMode(questionMode)
                                        finish()
                                        openQuestionBankGradeActivity(1)
                                    }
                                    // In practice or answer mode the screen stays open and, if
                                    // auto-next is on, moves to the next question.
                                    Tool_Data.QUESTION_PRACTICE, Tool_Data.QUESTION_ANSWER -> {
                                        ldialog!!.cancel()
                                        setPop!!.setMode(questionMode)
                                        if (automaticNext == Tool_Data.AUTOMATIC_SWITCH) {// 开启自动下一题
                                            scrollToNext()
                                        }
                                    }
                                }
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                                // On a failed switch the loading dialog is closed only in normal
                                // mode.
                                if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                    ldialog!!.cancel()
                                }
                            }
                        } catch (e: Exception) {
                            ToastTool.show("切换失败")
                            if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                ldialog!!.cancel()
                            }
                        }

                    }

                    override fun onError(response: Response<String>) {

                        // The same check as QUESTION_NORMAL, written as the byte 0.
                        if (questionMode == 0.toByte()) {
                            ldialog!!.cancel()
                        }
                        ToastTool.show("请求失败")
                        super.onError(response)
                    }
                })
    }

    /**
     * Closes the attempt identified by memberExamLogId and sends the elapsed timer.
     */
    internal fun submitPaperApi() {
        val param = JSONObject()
        try {
            param.put("id", memberExamLogId)
            param.put("timer",timer.toInt() )
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/exam/over")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(param)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                ToastTool.show("")
                                // The server's data field is passed on as the pass flag for the
                                // grade page, and this activity is finished after it starts.
                                openQuestionBankGradeActivity(response_obj.getByte("data"))
                                finish()
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                                // On failure the loading dialog is closed only in normal mode;
                                // other modes leave it as it is.
                                if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                    ldialog!!.cancel()
                                }
                            }
                        } catch (e: Exception) {
                            ToastTool.show("提交失败")
                            if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                ldialog!!.cancel()
                            }
                        }

                    }

                    override fun onError(response: Response<String>) {

                        if (questionMode == 0.toByte()) {
                            ldialog!!.cancel()
                        }
                        ToastTool.show("请求失败")
                        super.onError(response)
                    }
                })
    }

    /**
     * The answer list and card data are sent as JSON strings in a sticky GradeBus event, not as
     * intent extras. A sticky event stays available to a subscriber that registers after it is
     * posted.
     */
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        val data = JSON.toJSONString(
                mAdapter!!.getData())
        val card = JSON.toJSONString(cardPop!!.getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        // Sent as a Short extra, so the receiver has to read it with the Short getter.
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val gradeBus = GradeBus()
        gradeBus.data = data
        gradeBus.card = card
        // The event is posted before the grade page is opened, so the data is already waiting when
        // that page starts.
        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)

        // The time sync is requested after the grade page has been started.
        synchronizeTimeApi()
    }
}
