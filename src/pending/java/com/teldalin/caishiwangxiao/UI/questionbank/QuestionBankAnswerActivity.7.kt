package com.teldalin.caishiwangxiao.UI.questionbank

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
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
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var fontSize: Byte = 0x00
    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var testName: String? = null
    private var timer: Short = 0x00
    private var setPop: QuestionBankAnswerSetPop? = null
    private var cardPop: QuestionBankAnswerCardPop? = null
    private var chapterId: String = ""
    private var columnId: String? = null
    private var index: Short = 0x00
    private var automaticNext: Byte = 0x00
    private var questionMode: Byte = 0x02  //上一次选择的模式
    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var memberExamLogId: String? = null
    internal var type: Int = 0
    private var dialog: PromptNormalDialog? = null
    private var dialogConfirmStatus = 0x00.toByte()
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE = 0x00.toByte()  //切换到背题
    val DIALOG_CONFIRM_STATUS_SWITCH_EXIT = 0x00.toByte()    //退出
    val DIALOG_CONFIRM_STATUS_SCORING = 0x00.toByte()
    val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT = 0x00.toByte()          //提交并退出
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE =
        0x00.toByte()       //从做题切换
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT = 0x00.toByte()          //清除答题记录
    var ldialog: LoadingDialog? = null
    private var Collection_Error: Int = 0
    /**
     * The pop is created lazily on first use, and its listener is attached only then, so it is
     * never registered twice.
     */
    private fun getSetPop(): QuestionBankAnswerSetPop {
        if (setPop == null) {
            setPop = QuestionBankAnswerSetPop(this)
            setPop?.setOnQuestionBankAnswerListener(object :
                QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                override fun response(fontSize: Byte) {
                    this@QuestionBankAnswerActivity.apply {
                        // The set pop reports both the auto-next setting and the font size through
                        // one Byte: 1 and 2 are the auto-next or auto-flip modes and are
                        // persisted, and any other value is taken as a font size.
                        if (fontSize == 1.toByte() || fontSize == 2.toByte()) {//自动下一题，自动翻牌
                            automaticNext = fontSize
                            SpTool.saveAutomaticStatus(automaticNext)
                        } else {                                                  //字体大小
                            this.fontSize = fontSize
                            setFontSize()
                        }

                    }
                }

            })
        }

        return setPop!!
    }

    /**
     * Pushes the current fontSize into every question item on every page, then redraws the whole
     * list. Every adapter item must be a QuestionBankAnswerBean, or the cast throws.
     */
    private fun setFontSize() {

        for (i in 0..mAdapter!!.itemCount - 1) {
            ((mAdapter!!.getItem(i)) as QuestionBankAnswerBean).questionItems.forEach {
                it.fontSize = fontSize
            }


        }
        mAdapter!!.notifyDataSetChanged()


    }

    private var ChapterIds: ArrayList<String>? = null

    /**
     * The dialog is shared by all confirm actions. Callers set dialogConfirmStatus before showing
     * it, and confirm() picks the action from that value at the moment it is pressed.
     */
    private fun getDialog(): PromptNormalDialog {
        if (dialog == null) {
            dialog = PromptNormalDialog(this)

            dialog!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                override fun confirm() {

                    when {                                                     //切换到背题（提交）
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_MODE -> {
                            ldialog!!.show()
                            submitPaperApi()
                            ldialog!!.cancel()
                        }                        //退出
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_EXIT -> {
                            // If the current page cannot be read, for example an index out of
                            // range or a non-bean item, the user is told saving failed and the
                            // screen closes without sending a rollback record.
                            try {
                                addHistoryRecordApi((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                finish()
                            }

                        }                         //提交并退出

                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SUBMIT_EXIT -> {
                            ldialog!!.show()
                            submitPaperApi()
                            closeActivity()
                        }
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE -> {
                            ldialog!!.show()
                            try {
                                addHistoryRecordApi((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                finish()
                            }

                        }
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT -> {
                            ldialog!!.show()
                            clearHistoryRecord((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            ldialog!!.cancel()
                        }
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SCORING -> {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    }
                }
            })

        }

        return dialog!!
    }

    /**
     * The card pop starts with an empty list, and its data is filled elsewhere before it is shown.
     * Both listeners are attached only when the pop is first built.
     */
    private fun getCardPop(): QuestionBankAnswerCardPop {       //答题卡弹窗
        if (cardPop == null) {
            cardPop = QuestionBankAnswerCardPop(this, arrayListOf())
            cardPop?.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                // Jumping to a card scrolls the list and rebinds that item. The collection button
                // then shows "移除" for wrong-question lists, or else it is refreshed through
                // ChangeState.
                override fun click(index: Short) {
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                    if (Collection_Error == 1 && (type == 2 || getIsErrorNewset())) {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                        val tvCollection = findViewById<TextView>(R.id.tv_collection)
                        tvCollection.text = "移除"
                    } else ChangeState()
                }
            })

            cardPop!!.setOnClearHistoryClickListener(object :
                QuestionBankAnswerCardPop.OnClearHistoryClickListener { //清除答题记录
                override fun click() {
                    // Clearing history is offered only while questionMode is 0. In any other mode
                    // the click does nothing.
                    if (questionMode === 0x00.toByte()) {
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                        getDialog().setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                        getDialog().show()
                        if (Collection_Error == 1 && (type == 2 || (getIsErrorNewset()))) {
                            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                            val tvCollection = findViewById<TextView>(R.id.tv_collection)
                            tvCollection.text = "移除"
                        } else ChangeState()
                    }
                }
            })

        }
        return cardPop!!
    }

    /**
     * Sends a collect or uncollect request for one question. An empty or null columnId is sent as
     * an empty string. itemPos is passed to the callback so the result can be applied to the right
     * item. A JSON build error is ignored and nothing is sent.
     */
    fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put(
                "testPageRuleId",
                if (columnId.isNullOrEmpty()) "" else columnId
            )
            // For type 3 the chapter comes from ChapterIds at the current index, so ChapterIds
            // must be non-null and hold an entry for every page index; other types send the single
            // chapterId.
            jsonObject.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            jsonObject.put("collectType", collectionType)
            jsonObject.put("questionId", questionId)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/collect")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(CollectionApiCallback(this,collectionType,questionId,itemPos))
        } catch (e: JSONException) {
        }

    }

    /**
     * Marks the question at pos as answered, then records the answer on the server for types other
     * than 2 and 3. rightFlag and answer are passed on to the callback along with pos.
     */
    fun addAnswerRecordApi(
        questionId: String,
        rightFlag: Byte,
        answer: String,
        pos: Short
    ) {
        setAnswerSuccess(pos)
        // The answered state is applied locally before this check, so for type 3 and type 2 the
        // question still shows as answered while no answer record is sent to the server.
        if (type == 3 || type == 2) return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("answer", answer)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("questionId", questionId)
            jsonObject.put("testPageId", memberExamLogId)
            jsonObject.put("rightFlag", rightFlag)

            OkGo.post<String>("https://api.zalberia.com/v3/api/question/add/member/question/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(AddAnswerRecordApiCallback(this,questionId,rightFlag,answer,pos))
        } catch (e: JSONException) {
        }

    }

    /**
     * This is the test-mode counterpart. It also sends the score, and it sends the record for
     * every type, tied to memberExamLogId as examLogId.
     */
    fun addAnswerRecordOnDetectionApi(
        questionId: String,
        answer: String,
        rightFlag: Byte,
        score: Byte,
        position: Short
    ) {
        setAnswerSuccess(position)
        try {

            val jsonObject = JSONObject()
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("answer", answer)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("examLogId", memberExamLogId)
            jsonObject.put("questionId", questionId)
            jsonObject.put("rightFlag", rightFlag)
            jsonObject.put("score", score)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/testing/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(
                    AddAnswerRecordOnDetectionApiCallback(
                        this,
                        questionId,
                        answer,
                        rightFlag,
                        score,
                        position
                    )
                )

        } catch (e: JSONException) {
        }
    }

    /**
     * The request carries both the new mode and the previous questionMode. questionMode is not
     * changed here, so the previous value is still the old one when the request is sent.
     */
    fun switchModeApi(mode: Byte, questionId: String) {    //切换模式
        try {
            val jsonObject = JSONObject()
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("examLogId", memberExamLogId)
            jsonObject.put("answerModel", mode)
            jsonObject.put("preAnswerModel", questionMode)
            Log.d("Module", "answerModule->$mode\npreAnswerModel$questionMode")
            jsonObject.put("questionId", questionId)
            // timer is sent so the server keeps the elapsed time across a mode switch.
            jsonObject.put("timer", timer)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/change/module")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(SwitchModeApiCallback(this,mode,questionId))
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
        }

    }


    /**
     * Ends the exam identified by memberExamLogId with the current timer. What happens next is
     * left to SubmitPaperApiCallback.
     */
    fun submitPaperApi() {//提交试卷
        val jsonObject = JSONObject()
        try {
            jsonObject.put("id", memberExamLogId)
            jsonObject.put("timer", timer)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/exam/over")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(SubmitPaperApiCallback(this))
        } catch (e: JSONException) {
        }
    }

    fun openQuestionBankGradeActivity(isPass: Byte) {           //开启成绩页面

        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        // Both the question list and the answer card are serialised to JSON strings, so the grade
        // page gets a snapshot and later edits here do not reach it.
        val data = JSON.toJSONString(mAdapter!!.data)
        val card = JSON.toJSONString(getCardPop().getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val gradeBus = GradeBus()
        gradeBus.data = data
        gradeBus.card = card
        // The grade data is posted as a sticky event before the activity opens, so the grade page
        // can pick it up once it registers; a plain post could arrive before anyone is subscribed.
        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)
        // The time sync runs after the grade page is started, so it does not hold up navigation.
        synchronizeTimeApi()
    }

    /**
     * Saves a resume point at questionId, together with the elapsed timer, so the user can
     * continue from there later.
     */
    fun addHistoryRecordApi(questionId: String) {
        try {
            val json= JSONObject().apply {
                put("questionId",questionId)
                put("classroomId",ClassRoomId)
                put("courseId",CourseId)
                put("chapterId",chapterId)
                put("timer",timer)
                put("testPageRuleId",columnId)
            }
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/rollback/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(AddHistoryRecordApiCallback(this,questionId))
        }catch (e:JSONException){}
    }



    companion object {
    }


}
