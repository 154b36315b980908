package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var ClassRoomId: String? = null
    private var columnId: String? = null
    private var CourseId: String? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var rvQuestion: RecyclerView? = null

    private var index: Short = 0

    /**
     * 计时器
     */
    private var timer: Short = 0
    /**
     * 章节id
     */
    private var chapterId = ""

    /**
     * 题目模式
     * 默认：0
     * 模式：1
     */
    private var questionMode: Byte = 0

    /**
     * 自动下一题
     * 0: 不自动
     * 1: 自动，默认
     */
    private var automaticNext: Byte = 1

    /**
     * 字体大小
     */
    private var fontSize: Byte = 0

    /**
     * 历史记录接口
     */
    internal fun addHistoryRecordApi(questionId: String) {
        // A JSONException while building the body skips the request with no feedback.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("questionId", questionId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("chapterId", chapterId)
            // timer is a Short and is sent as a JSON number.
            jsonObject.put("timer", timer)
            jsonObject.put("testPageRuleId", columnId)
            // 发送记录请求
            OkGo.post<String>("https://api.school.example/v3/api/question/member/rollback/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(AddHistoryRecordCallback(this, questionId))
        } catch (ignored: JSONException) {
        }
    }

    /**
     * 答题后更新题目状态、答题卡标记与答案解析
     */
    private fun setAnswerSuccess(pos: Short) {
        // pos must be a valid adapter position; the list rows of that group are modified in place.
        val group = mAdapter!!.getItem(pos.toInt())
        // 127 and -128 are the Byte extremes used here as true/false flags.
        group.submitStatus = 127
        val items = group.questionItems
        when (questionMode) {
            0.toByte() -> {
                var bankItem: QuestionBankAnswerBean.QuestionBankItem
                when (group.questionType) {
                    1.toByte(),  // 多选题
                    2.toByte(),
                    0.toByte() -> { // 单选题
                        /*题目答案选择后做对号错号的提示,答案解析的展示*/
                        var i = 0
                        // Index loop rather than iterator because view-type-4 rows are removed in
                        // place; i-- then i++ keeps the same index so the row shifted into it is
                        // not skipped.
                        while (i < items.size) {
                            val answerItem = items[i]
                            if (answerItem.viewType == 3) {
                                // A substring check on the "|"-joined answer string, so a name
                                // that is contained in another option's name would also match.
                                if (group.correctAnswer.contains(answerItem.name)) {
                                    if (group.questionType == 0.toByte()) { // 单选题的正确选项
                                        // For single choice every correct option is shown as
                                        // correct whether or not it was checked; for multiple
                                        // choice an unchecked correct option gets status 4
                                        // instead.
                                        answerItem.choiceStatus = 3
                                    } else if (CodeConstant.isTrue(answerItem.checked)) { // 多选题的正确选项
                                        answerItem.choiceStatus = 3
                                    } else {
                                        answerItem.choiceStatus = 4
                                    }
                                } else {
                                    // Wrong options the user checked get status 5, unchecked ones
                                    // status 1.
                                    if (CodeConstant.isTrue(answerItem.checked)) {
                                        answerItem.choiceStatus = 5
                                    } else {
                                        answerItem.choiceStatus = 1
                                    }
                                }
                            } else if (answerItem.viewType == 4) {
                                items.removeAt(i)
                                i--
                            }
                            i++
                        }
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        // Inserting at size - 1 keeps whatever row is last in the list at the end;
                        // rows 6, 7 and 8 land before it in that order.
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = group.correctAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = group.userAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        // items[size - 2] is the view-type-7 row just inserted, so the user answer
                        // is compared to the correct answer with "|" stripped from both; e.g.
                        // "A|C|" and "AC" both become "AC".
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                    3.toByte() -> { // 填空题
                        /*填空题解析*/
                        var i = 0
                        while (i < items.size) {
                            val answerItem = items[i]
                            answerItem.enable = -128
                            if (answerItem.viewType == 4) {
                                // remove(answerItem) drops the first equal element; together with
                                // i-- the loop keeps its position after the list shrinks.
                                items.remove(answerItem)
                                i--
                            }
                            i++
                        }

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        // Unlike the other types, the view-type-6 row is appended at the very end
                        // here, so rows 7 and 8 below are inserted before it.
                        items.add(bankItem)

                        // Trailing empty pieces are dropped after splitting on "|".
                        val correctAnswer = group.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val userAnswer = group.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val sb = StringBuilder()
                        val answerSb = StringBuilder()
                        // Starts at 1, so element 0 of the split is never shown; blanks are
                        // numbered from 1. userAnswer is indexed with the same i and must have at
                        // least as many pieces as correctAnswer.
                        i = 1
                        while (i < correctAnswer.size) {
                            answerSb.append("第").append(i).append("空（")
                                .append(correctAnswer[i])
                                .append("）")
                            sb.append("第").append(i).append("空（")
                                .append(userAnswer[i])
                                .append("）")
                            i++
                        }
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = answerSb.toString()
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = sb.toString()
                        bankItem.fontSize = fontSize
                        // items[size - 2] is the row 7 just inserted, so the two built "第n空（…）"
                        // strings are compared as whole text.
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                    4.toByte() -> {// 材料题
                        /*材料题解析*/
                        var i = 0
                        while (i < items.size) {
                            val answerItem = items[i]
                            answerItem.enable = -128
                            if (answerItem.viewType == 4) {
                                items.remove(answerItem)
                                i--
                            }
                            i++
                        }

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = group.correctAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = group.userAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        // For material questions the view-type-6 row comes after rows 7 and 8
                        // rather than before them.
                        items.add(items.size - 1, bankItem)
                    }
                    5.toByte() -> {// 判断题
                        /*题目答案选择后做对号错号的提示,答案解析的展示*/
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        // Any "1" in the stored answer is read as true; anything else, including
                        // an empty answer, shows as false.
                        bankItem.name = if (group.correctAnswer.contains("1")) "正确" else "错误"
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = if (group.userAnswer.contains("1")) "正确" else "错误"
                        bankItem.fontSize = fontSize
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                }

                // 只有已知题型才追加解析
                if (group.questionType in 0..5) {
                    /*解析*/
                    bankItem = QuestionBankAnswerBean.QuestionBankItem()
                    bankItem.viewType = 9
                    bankItem.name = group.analysis
                    bankItem.fontSize = fontSize
                    items.add(items.size - 1, bankItem)
                    // An empty analysis still gets its view-type-9 row, followed by an extra
                    // view-type-15 row.
                    if (TextUtils.isEmpty(group.analysis)) {
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 15
                        bankItem.name = ""
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)
                    }
                }

                // The answer card mark comes from group.isCorrect(), not from the rightFlag
                // computed for the row above.
                if (group.isCorrect()) {// 正确：应该把这一题在答案卡上标注为正确
                    getCardPop().setCorrectItem(pos)
                } else {// 错误：应该把这一题在答案卡上标注为错误
                    getCardPop().setErrorItem(pos)
                }

                // 刷新界面
                mAdapter!!.notifyItemChanged(pos.toInt())

                // index can reach itemCount, one past the last adapter position, before the check
                // stops it.
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount) {
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
            // Mode 1 adds no answer or analysis rows; the question is only marked done on the
            // card.
            1.toByte() -> {

                group.submitStatus = 127
                getCardPop().setDoneItem(pos)

                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount) {
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
        }
    }
}
