package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.RefreshScheduleBus
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var index: Short = 0    //当前滑动到的题目
    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var type: Int = 0

    //字体大小
    private var fontSize: Byte = 0

    //答题模式
    private var questionMode: Byte = 2

    //0:未开启  1：开启
    private var automaticNext: Byte = 0

    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var columnId: String? = null

    private var chapterId: String = ""

    private var errorCorrectionPop: ErrorCorrectionPop? = null

    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    private var rvQuestion: RecyclerView? = null

    
    //设置答题成功
    private fun setAnswerSuccess(pos: Short) {
        val item = mAdapter!!.getItem(pos.toInt())
        //标记当前题目已提交
        item.submitStatus = 127
        val itemList = item.questionItems
        val correctAnswer = item.correctAnswer
        val userAnswer = item.userAnswer
        when (questionMode.toInt()) {
            0 -> {
                when (item.questionType.toInt()) {
                    0, 1, 2 -> {
                        //1.标记正确的选项
                        var i = 0
                        // Walks by index because viewType 4 entries are removed during the walk;
                        // the i-- after removeAt cancels the i++ so the element shifted into slot
                        // i is still checked.
                        while (i < itemList.size) {
                            val tmpItem = itemList[i]
                            if (tmpItem.viewType == 3) {
                                if (correctAnswer.contains(tmpItem.name)) {
                                    //正确选项
                                    if (item.questionType.toInt() == 0) {
                                        tmpItem.choiceStatus = 3
                                    } else if (CodeConstant.isTrue(tmpItem.checked)) {
                                        //选中
                                        tmpItem.choiceStatus = 3
                                    } else {
                                        //未选中
                                        tmpItem.choiceStatus = 4
                                    }
                                } else {
                                    //错误选项
                                    if (CodeConstant.isTrue(tmpItem.checked)) {
                                        //选中
                                        tmpItem.choiceStatus = 5
                                    } else {
                                        //未选中
                                        tmpItem.choiceStatus = 1
                                    }
                                }
                            } else if (tmpItem.viewType == 4) {
                                //移除提交的view
                                itemList.removeAt(i)
                                i--
                            }
                            i++
                        }
                        //2.显示判题结果
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        // Each result row is inserted before the last entry, so the last item of
                        // the list stays last and rows 6, 7, 8, 9 (and 15) appear in that order
                        // just above it.
                        itemList.add(itemList.size - 1, tmpItem)
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        // The '|' separators are stripped before display and before comparing, so
                        // a correct answer "A|B|" is shown as "AB" and matches a user answer
                        // "A|B|".
                        correctItem.name = correctAnswer.replace("|", "")
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = userAnswer.replace("|", "")
                        tmpItem.fontSize = fontSize
                        // rightFlag is 127 when the displayed correct and user strings are equal
                        // and -128 otherwise; it only drives the shown mark, while the card colour
                        // below follows item.isCorrect.
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //3.显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        // When there is no analysis text, an extra viewType 15 row is added after
                        // the empty viewType 9 row so that the "解析" label is not shown.
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    3 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val o = itemList[i]
                            // Every row is disabled with enable = -128 so inputs can no longer be
                            // edited after submitting.
                            o.enable = -128
                            if (o.viewType == 4) {//被提交的view
                                itemList.remove(o)
                                i--
                            }
                            i++
                        }
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        // Here the result header row 6 is appended at the very end, so the rows
                        // added next with size - 1 land just before it; the order differs from
                        // types 0-2.
                        itemList.add(tmpItem)
                        //正确答案与用户答案都分隔了
                        val rightAns = correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val userAns = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val subOptionCnt = rightAns.size - 1
                        val correctSb = StringBuilder()
                        val userSb = StringBuilder()
                        for (i in 1..subOptionCnt){
                            // Builds text such as "第1空（a）第2空（b）" so correct and user answers are
                            // compared blank by blank as whole strings.
                            correctSb.append("第").append(i).append("空（").append(rightAns[i]).append("）")
                            // userAns[i] assumes the user answer has at least as many
                            // '|'-separated parts as the correct answer; fewer parts throw
                            // ArrayIndexOutOfBoundsException.
                            userSb.append("第").append(i).append("空（").append(userAns[i]).append("）")
                        }

                        //正确答案
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        correctItem.name = correctSb.toString()
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = userSb.toString()
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    4 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val o = itemList[i]
                            o.enable = -128
                            if (o.viewType == 4) {//被提交的view
                                itemList.remove(o)
                                i--
                            }
                            i++
                        }
                        //正确答案
                        val correctFillUpText = correctAnswer.replace("|", "")
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        correctItem.name = correctFillUpText
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        val fillUserAnswer = userAnswer.replace("|", "")
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = fillUserAnswer
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    5 -> {
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        itemList.add(itemList.size - 1, tmpItem)
                        //正确答案
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        // Any "1" anywhere in the stored answer counts as 正确; everything else,
                        // including an empty answer, is 错误.
                        correctItem.name = if (correctAnswer.contains("1")) "正确" else "错误"
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        // Written as the negation of the correct-answer test so that an empty user
                        // answer also shows 错误.
                        tmpItem.name = if (!userAnswer.contains("1")) "错误" else "正确"
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                }

                //答对了
                if (item.isCorrect) {
                    //设置题号为正确
                    getCardPop().setCorrectItem(pos)
                } else {
                    //答错了
                    //设置题号为错误
                    getCardPop().setErrorItem(pos)
                }

                // Rebinds only the submitted question so the newly added result rows are drawn.
                mAdapter!!.notifyItemChanged(pos.toInt())
                //开启自动下一题时滑到下一题
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount) {
                    // index is a Short; it grows by one per automatic advance and the adapter
                    // position is taken from it with toInt().
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
            1 -> {
                // Mode 1 only marks the question as done on the card without judging it or adding
                // result rows.
                item.submitStatus = 127
                //设置题号为已做
                getCardPop().setDoneItem(pos)
                //开启自动下一题时滑到下一题
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount) {
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
        }
    }

    //历史记录回退请求
    internal fun clearHistoryRecord(questionId: String) {
        // Body identifies the chapter, course, classroom and test page whose answer log is rolled
        // back.
        val params = JSONObject()
        try {
            params.put("chapterId", chapterId)
            params.put("courseId", CourseId)
            params.put("classroomId", ClassRoomId)
            params.put("testPageRuleId", columnId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/member/cancel/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(params)
                    .execute(object : StringCallback() {
                        //清除历史记录
                        override fun onSuccess(response: Response<String>) {
                            try {
                                val json = JSONObject(response.body())
                                val message = json.getString("message")
                                // Success is detected by the message prefix 操作成功; any other
                                // message is shown as is and the answers stay locked.
                                if (!message.startsWith("操作成功")) {
                                    ToastTool.show(message)
                                    return
                                }
                                ToastTool.show("已清空记录")
                                // Answers are re-enabled only after the server confirms the
                                // rollback.
                                enableAnswers(questionId)
                            } catch (e: Exception) {
                                ToastTool.show("服务器请求失败，请重试！")
                            }
                        }

                        override fun onError(response: Response<String>) {
                            ToastTool.show("服务器请求失败，请重试！")
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    internal fun synchronizeTimeApi() {
        finish()
    }

    private fun simulatedApi(obj: JSONObject) {
        ToastTool.show("正在赶来，敬请期待")
    }

    override fun onDestroy() {
        // Posts a refresh event with new = false on leave so listeners can update the schedule; it
        // is sent before super.onDestroy().
        val event = RefreshScheduleBus()
        event.isNew = false
        EventBus.getDefault().post(event)
        super.onDestroy()
    }

    /**
     * Created lazily once and reused; the listener forwards the chosen type and text to
     * errorCorrectionApi.
     */
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object : ErrorCorrectionPop.OnErrorCorrectionListener{
                override fun submit(type: Int, content: String) {
                    errorCorrectionApi(content, type)
                }
            })
        }
        return errorCorrectionPop as ErrorCorrectionPop
    }

    /**
     * Created lazily on first use and then reused for every later submit.
     */
    internal fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop{
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop as ErrorCorrectionSubmitSuccessPop
    }

}
