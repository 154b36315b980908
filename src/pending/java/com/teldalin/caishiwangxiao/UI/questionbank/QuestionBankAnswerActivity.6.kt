package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerModeBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import kotlin.text.Regex

/**
 * Turns the parsed question JSON into one adapter page per question, plus an answer card grouped
 * by question type. Mode 0 is practice, 1 is exam, and any other value is recitation.
 */
class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * 题库列表
     */
    private var rvQuestion: RecyclerView? = null

    /**
     * 题库适配器
     */
    private var mAdapter: QuestionBankAnswerAdapter? = null

    /**
     * 收藏按钮
     */
    private var ivCollection: ImageView? = null


    /**
     * 目录按钮
     */
    private var ivDirectory: ImageView? = null


    /**
     * 目录按钮
     */
    private var tvDirectory: TextView? = null


    /**
     * 试题数量
     */
    private var tvQuestionCount: TextView? = null

    //当前的做题模式
    private var questionMode: Byte = 2
    /**
     * 是否自动跳转
     */
    private var automaticNext: Byte = 0

    //当前章节id
    private var chapterId = ""

    /**
     * 考试试题的考试记录id
     */
    private var memberExamLogId: String? = null

    //下标
    var tvIndex: TextView? = null

    /**
     * 下标
     */
    private var index: Short = 0

    //试题的字体大小
    private var fontSize: Byte = 0
    /**
     * Answer-card rows keyed by question type. Each list starts with one title row (viewType -128)
     * followed by one row per question (viewType 127). Cards are emitted in ascending key order,
     * so types appear sorted regardless of question order.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    /**
     * 解析试题数据，填充试题列表、答题卡和题号
     */
    fun initTestData(obj: JSONObject) {
        // The card groups are rebuilt from scratch on every call. Clearing first keeps a reload
        // from adding a second title row and duplicate question rows to each type.
        saCard!!.clear()
        //做题模式
        val modeList = JSON.parseArray(obj.getString("list"), QuestionBankAnswerModeBean::class.java)
        modePop.setNewMode(modeList)
        for (bean in modeList) {
            // The first mode whose isDefault equals 0 wins. If none matches, questionMode keeps
            // its previous value, which starts at 2 (recitation).
            if (bean.isDefault.toInt() == 0) {
                questionMode = bean.answerModel
                break
            }
        }

        //自动跳转
        automaticNext = SpTool.getAutomaticStatus().toByte()
        // The auto-jump setting comes from preferences rather than from the response, so it
        // survives between sessions.
        setPop.setAutomaticJump(automaticNext)
        //设置模式
        if (questionMode.toInt() == 1) {
            // Only exam mode reads an exam record id. Practice and recitation leave
            // memberExamLogId unchanged.
            memberExamLogId = obj.getString("memberExamLogId")
            tvDirectory!!.text = "交卷"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_submit)
            // The timer is refreshed in exam and practice modes only. Recitation mode never starts
            // it.
            refreshTimer()
        } else if (questionMode.toInt() == 0) {
            setTitleText("练习模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
            refreshTimer()
        } else {
            setTitleText("背题模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
        }
        // The card popup must know the mode before its data is set at the end, because it shows a
        // clear option only in practice mode.
        cardPop.mode = questionMode
        val list = ArrayList<QuestionBankAnswerBean>()
        val objList = obj.getJSONArray("questionList")
        // The count is stored as a Short, so at most 32767 questions can be indexed without
        // overflowing the loop counter and questionPos.
        val len = objList.size.toShort()
        // The start index comes from the server and is zero-based. The visible counter shows it
        // plus one, so index 0 is displayed as "1".
        index = obj.getShort("index")!!
        tvIndex!!.text = String.format("%d", index + 1)
        tvQuestionCount!!.text = len.toString()
        if (len > 0) {
            // The chapter id is taken from the first question only. An empty list leaves the
            // previous chapterId in place.
            chapterId = objList.getJSONObject(0).getString("chapterId")
        }
        var i: Short = 0.toShort()
        while (i < len) {
            var objChildQuestion: JSONObject? = null
            try {
                // A question that is not a JSON object is logged and skipped. It gets no page and
                // no card row, so later pages shift down by one while questionPos still records
                // the original position i.
                objChildQuestion = objList.getJSONObject(i.toInt())
            } catch (e: Exception) {
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
                i++
                continue
            }

            //试题类型
            var type: Byte = 0
            try {
                // If the type is missing or unreadable, the question falls back to type 0. It is
                // then laid out and carded as that type.
                type = objChildQuestion!!.getJSONObject("questionType").getByte("type")!!
            } catch (e: Exception) {
                //类型无法解析时按0处理
            }

            val itemList: ArrayList<QuestionBankAnswerBean.QuestionBankItem>
            val correctAnswer: StringBuilder
            val bean: QuestionBankAnswerBean
            val cardBean: QuestionBankAnswerCardBean
            var item: QuestionBankAnswerBean.QuestionBankItem
            try {
                //设置用户答案
                var userAnswer = objChildQuestion!!.getString("userAnswer")
                if (TextUtils.isEmpty(userAnswer)) {
                    userAnswer = ""
                }
                bean = QuestionBankAnswerBean()
                bean.questionMode = questionMode
                //试题解析
                bean.analysis = objChildQuestion.getString("analysis")
                //试题类型
                bean.questionType = type
                //分值写死为1
                bean.fraction = 1
                bean.paperId = objChildQuestion.getString("id")
                //收藏标志
                val collectionFlag = objChildQuestion.getByte("collectFlag")
                // Flags are stored as 127 for true and -128 for false, the convention
                // CodeConstant.isTrue reads. Only a collectFlag of exactly 1 counts as collected.
                bean.collectionFlag = if (collectionFlag != null && collectionFlag.toInt() == 1) 127 else -128
                // The collect icon is preset from the first question only, before the start index
                // is known.
                if (i.toInt() == 0 && CodeConstant.isTrue(bean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }
                bean.userAnswer = userAnswer
                //提交标志
                bean.submitStatus = if (!TextUtils.isEmpty(userAnswer)) 127 else -128

                itemList = ArrayList()
                //题型名称
                item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 1
                item.fontSize = fontSize
                // questionTypeName is indexed directly by the type, so each type value used here
                // must have a name at that position. Otherwise the exception skips the whole
                // question.
                item.name = questionTypeName[type.toInt()]
                itemList.add(item)
                //试题描述
                item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 2
                item.name = objChildQuestion.getString("stem")
                item.questionType = type
                item.fontSize = fontSize
                itemList.add(item)
                // The first question of each type creates that type's card group along with its
                // title row.
                if (saCard!![type.toInt()] == null) {
                    val cardList = ArrayList<QuestionBankAnswerCardBean>()
                    val title = QuestionBankAnswerCardBean()
                    title.viewType = -128
                    title.name = questionTypeName[type.toInt()]
                    cardList.add(title)
                    saCard!!.put(type.toInt(), cardList)
                }
                cardBean = QuestionBankAnswerCardBean()
                cardBean.viewType = 127
                cardBean.fraction = bean.fraction
                cardBean.submitStatus = if (CodeConstant.isTrue(bean.submitStatus)) 127 else -128
                cardBean.questionPos = i
                correctAnswer = StringBuilder()
                val answerArr = objChildQuestion.getJSONArray("answerList")

                if (questionMode.toInt() == 0) {
                    //练习模式
                    when (type.toInt()) {
                        // Types 0, 1 and 2 are option-based. After submission, each option's
                        // choiceStatus is set as follows: 3 if the option is right and chosen, 5
                        // if it is chosen but wrong, and 1 if it is neither chosen nor right. For
                        // a right option that was not chosen, type 0 gives 3 and the other types
                        // give 4.
                        0, 1, 2 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 3
                                item.name = option.getString("option")
                                item.content = option.getString("content")
                                item.rightFlag = option.getByte("rightFlag")!!
                                // Matching uses substring containment on the answer string. An
                                // option name that is contained in another option's name would
                                // therefore be marked as checked too.
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                item.fontSize = fontSize
                                if (CodeConstant.isTrue(bean.submitStatus)) {
                                    if (CodeConstant.isTrue(item.checked)) {
                                        item.choiceStatus = if (item.rightFlag.toInt() == 1) 3 else 5
                                    } else if (item.rightFlag.toInt() == 1) {
                                        item.choiceStatus = if (type.toInt() == 0) 3 else 4
                                    } else {
                                        item.choiceStatus = 1
                                    }
                                } else {
                                    item.choiceStatus = 1
                                }
                                itemList.add(item)
                                if (item.rightFlag.toInt() == 1) {
                                    // The correct answer is built in option order as "|A|C".
                                    // Removing the separators later gives "AC", which is compared
                                    // as text with the user's answer stripped the same way.
                                    correctAnswer.append("|")
                                    correctAnswer.append(item.name)
                                }
                            }
                            if (!CodeConstant.isTrue(bean.submitStatus)) {
                                // Before submission, only types 1 and 2 get a confirm row
                                // (viewType 4). Type 0 has none, so choosing an option is the only
                                // way to answer it.
                                if (type.toInt() == 1 || type.toInt() == 2) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 4
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            } else {
                                // The result block has a fixed row order: divider (6), correct
                                // answer (7), user answer (8) and analysis (9). A placeholder row
                                // (15) is added only when the analysis is empty.
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 6
                                itemList.add(item)
                                val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                                correctItem.viewType = 7
                                correctItem.name = correctAnswer.toString().replace("|", "")
                                correctItem.fontSize = fontSize
                                itemList.add(correctItem)
                                val userItem = QuestionBankAnswerBean.QuestionBankItem()
                                userItem.viewType = 8
                                userItem.name = userAnswer.replace("|", "")
                                userItem.fontSize = fontSize
                                // The user answer is marked right only when the stripped strings
                                // match exactly. For example, "AC" and "AC" match, but "CA" does
                                // not.
                                userItem.rightFlag = if (TextUtils.equals(correctItem.name, userItem.name)) 127 else -128
                                itemList.add(userItem)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 9
                                item.name = bean.analysis
                                item.fontSize = fontSize
                                itemList.add(item)
                                if (TextUtils.isEmpty(bean.analysis)) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 15
                                    item.name = ""
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            }
                        }
                        3 -> {
                            // The answer string is split on '|' and trailing empty pieces are
                            // dropped. For example, "a|b|" becomes ["a", "b"], and "" becomes [].
                            val userAnswers = Regex("\\|").split(userAnswer).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 11
                                // blankPosition is a Byte, so the position numbering stays correct
                                // only up to 127 blanks.
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 10
                                blankItem.blankPosition = item.blankPosition
                                // A submitted question locks its blanks (-128). An unsubmitted one
                                // leaves them editable (127).
                                blankItem.enable = if (CodeConstant.isTrue(bean.submitStatus)) -128 else 127
                                blankItem.fontSize = fontSize
                                if (userAnswers.isEmpty()) {
                                    blankItem.content = ""
                                } else {
                                    blankItem.content = if (CodeConstant.isTrue(bean.submitStatus)) userAnswers[0] else ""
                                }
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                            if (!CodeConstant.isTrue(bean.submitStatus)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 4
                                item.fontSize = fontSize
                                itemList.add(item)
                            } else {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 6
                                itemList.add(item)
                                // correctAnswer starts with '|', so element 0 after the split is
                                // the empty leading piece. That is why the loop runs from k = 1.
                                // For example, "|x|y" gives ["", "x", "y"], so k takes the values
                                // 1 and 2.
                                val correctAnswers = Regex("\\|").split(correctAnswer.toString()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val userText = StringBuilder()
                                val correctText = StringBuilder()
                                // Both strings are built in the same format, for example "第1空（x）".
                                // This lets a plain string comparison decide whether every blank
                                // matches.
                                for (k in 1 until correctAnswers.size) {
                                    correctText.append("第")
                                    correctText.append(k)
                                    correctText.append("空（")
                                    correctText.append(correctAnswers[k])
                                    correctText.append("）")
                                    userText.append("第")
                                    userText.append(k)
                                    userText.append("空（")
                                    // The user answers have no leading empty piece, so blank k
                                    // lines up with index k - 1.
                                    userText.append(userAnswers[k - 1])
                                    userText.append("）")
                                }
                                val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                                correctItem.viewType = 7
                                correctItem.name = correctText.toString()
                                correctItem.fontSize = fontSize
                                itemList.add(correctItem)
                                val userItem = QuestionBankAnswerBean.QuestionBankItem()
                                userItem.viewType = 8
                                userItem.name = userText.toString()
                                userItem.fontSize = fontSize
                                userItem.rightFlag = if (TextUtils.equals(correctItem.name, userItem.name)) 127 else -128
                                itemList.add(userItem)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 9
                                item.name = bean.analysis
                                item.fontSize = fontSize
                                itemList.add(item)
                                if (TextUtils.isEmpty(bean.analysis)) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 15
                                    item.name = ""
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            }
                        }
                        // In type 4, every blank shows the whole user answer. The result block has
                        // no correct-answer or user-answer rows, so no automatic correctness text
                        // is produced.
                        4 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 12
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 13
                                blankItem.blankPosition = item.blankPosition
                                blankItem.fontSize = fontSize
                                blankItem.content = userAnswer
                                blankItem.enable = if (CodeConstant.isTrue(bean.submitStatus)) -128 else 127
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                            if (!CodeConstant.isTrue(bean.submitStatus)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 4
                                item.fontSize = fontSize
                                itemList.add(item)
                            } else {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 6
                                itemList.add(item)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 9
                                item.name = bean.analysis
                                item.fontSize = fontSize
                                itemList.add(item)
                                if (TextUtils.isEmpty(bean.analysis)) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 15
                                    item.name = ""
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            }
                        }
                        5 -> {
                            // This reads the same answerList as answerArr, so the loop runs once
                            // per entry. Each pass adds its own "正确" and "错误" pair.
                            val optionArr = objList.getJSONObject(i.toInt()).getJSONArray("answerList")
                            for (j in 0 until optionArr.size) {
                                val option = answerArr.getJSONObject(j)
                                val rightFlag = option.getByte("rightFlag")!!
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 14
                                item.content = "正确"
                                // For true/false questions, "1" stands for 正确 and "0" stands for
                                // 错误. These values are matched against the user answer and against
                                // the option's rightFlag as text.
                                item.name = "1"
                                item.fontSize = fontSize
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                if (CodeConstant.isTrue(bean.submitStatus)) {
                                    if (CodeConstant.isTrue(item.checked)) {
                                        // A choice is shown as right (3) when its name contains
                                        // the rightFlag digit. A wrong choice the user picked
                                        // shows as 5, and an unpicked wrong choice shows as 6.
                                        item.choiceStatus = if (item.name.contains(rightFlag.toString())) 3 else 5
                                    } else {
                                        item.choiceStatus = if (item.name.contains(rightFlag.toString())) 3 else 6
                                    }
                                } else {
                                    // Unsubmitted true/false options use status 6, not 1 as the
                                    // option types use.
                                    item.choiceStatus = 6
                                }
                                itemList.add(item)
                                val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                wrongItem.viewType = 14
                                wrongItem.fontSize = fontSize
                                wrongItem.content = "错误"
                                wrongItem.name = "0"
                                wrongItem.checked = if (userAnswer.contains(wrongItem.name)) 127 else -128
                                if (CodeConstant.isTrue(bean.submitStatus)) {
                                    if (CodeConstant.isTrue(wrongItem.checked)) {
                                        wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 5
                                    } else {
                                        wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 6
                                    }
                                } else {
                                    wrongItem.choiceStatus = 6
                                }
                                itemList.add(wrongItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("rightFlag"))
                            }
                            // Unsubmitted true/false questions get no confirm row. Tapping a
                            // choice is the only way to answer.
                            if (CodeConstant.isTrue(bean.submitStatus)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 6
                                itemList.add(item)
                                val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                                correctItem.viewType = 7
                                // The question is judged 正确 if any rightFlag appended above is
                                // "1". The user's side is judged the same way from userAnswer.
                                correctItem.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                                correctItem.fontSize = fontSize
                                itemList.add(correctItem)
                                val userItem = QuestionBankAnswerBean.QuestionBankItem()
                                userItem.viewType = 8
                                userItem.name = if (userAnswer.contains("1")) "正确" else "错误"
                                userItem.fontSize = fontSize
                                userItem.rightFlag = if (TextUtils.equals(correctItem.name, userItem.name)) 127 else -128
                                itemList.add(userItem)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 9
                                item.name = bean.analysis
                                item.fontSize = fontSize
                                itemList.add(item)
                                if (TextUtils.isEmpty(bean.analysis)) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 15
                                    item.name = ""
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            }
                        }
                    }
                } else if (questionMode.toInt() == 1) {
                    //考试模式
                    when (type.toInt()) {
                        0, 1, 2 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 3
                                item.name = option.getString("option")
                                item.content = option.getString("content")
                                item.rightFlag = option.getByte("rightFlag")!!
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                item.fontSize = fontSize
                                // Exam mode never shows correctness. It only marks a chosen option
                                // as 2 and an unchosen one as 1.
                                item.choiceStatus = if (CodeConstant.isTrue(item.checked)) 2 else 1
                                itemList.add(item)
                                if (item.rightFlag.toInt() == 1) {
                                    correctAnswer.append("|")
                                    correctAnswer.append(item.name)
                                }
                            }
                        }
                        3 -> {
                            val userAnswers = Regex("\\|").split(userAnswer).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 11
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 10
                                blankItem.blankPosition = item.blankPosition
                                // Exam blanks are always editable, even when an answer already
                                // exists.
                                blankItem.enable = 127
                                blankItem.fontSize = fontSize
                                if (userAnswers.isEmpty()) {
                                    blankItem.content = ""
                                } else {
                                    blankItem.content = if (CodeConstant.isTrue(bean.submitStatus)) userAnswers[0] else ""
                                }
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                        }
                        4 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 12
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 13
                                blankItem.blankPosition = item.blankPosition
                                blankItem.fontSize = fontSize
                                blankItem.content = userAnswer
                                blankItem.enable = 127
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                        }
                        5 -> {
                            val optionArr = objList.getJSONObject(i.toInt()).getJSONArray("answerList")
                            for (j in 0 until optionArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 14
                                item.content = "正确"
                                item.name = "1"
                                item.fontSize = fontSize
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                // In exam mode, a chosen true/false option shows as 7 and an
                                // unchosen one as 6. Neither reveals which option is right.
                                item.choiceStatus = if (CodeConstant.isTrue(item.checked)) 7 else 6
                                itemList.add(item)
                                val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                wrongItem.viewType = 14
                                wrongItem.fontSize = fontSize
                                wrongItem.content = "错误"
                                wrongItem.name = "0"
                                wrongItem.checked = if (userAnswer.contains(wrongItem.name)) 127 else -128
                                wrongItem.choiceStatus = if (CodeConstant.isTrue(wrongItem.checked)) 7 else 6
                                itemList.add(wrongItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("rightFlag"))
                            }
                        }
                    }
                    // In exam mode, a confirm row is added for every type except 0 and 5. Those
                    // two types are answered by tapping an option.
                    if (type.toInt() != 0 && type.toInt() != 5) {
                        item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 4
                        item.fontSize = fontSize
                        itemList.add(item)
                    }
                } else {
                    //背题模式
                    when (type.toInt()) {
                        0, 1, 2 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 3
                                item.name = option.getString("option")
                                item.content = option.getString("content")
                                item.rightFlag = option.getByte("rightFlag")!!
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                item.fontSize = fontSize
                                // Recitation mode shows the answer immediately. Right options are
                                // marked 3 and the rest are marked 1, whatever the user chose.
                                item.choiceStatus = if (item.rightFlag.toInt() == 1) 3 else 1
                                itemList.add(item)
                                if (item.rightFlag.toInt() == 1) {
                                    correctAnswer.append("|")
                                    correctAnswer.append(item.name)
                                }
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 6
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 7
                            item.name = correctAnswer.toString().replace("|", "")
                            item.fontSize = fontSize
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 9
                            item.name = bean.analysis
                            item.fontSize = fontSize
                            itemList.add(item)
                            if (TextUtils.isEmpty(bean.analysis)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 15
                                item.name = ""
                                item.fontSize = fontSize
                                itemList.add(item)
                            }
                        }
                        3 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 11
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 10
                                blankItem.blankPosition = item.blankPosition
                                blankItem.enable = -128
                                blankItem.fontSize = fontSize
                                // Recitation fills each blank with its correct content and locks
                                // it.
                                blankItem.content = option.getString("content")
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 6
                            itemList.add(item)
                            val correctAnswers = Regex("\\|").split(correctAnswer.toString()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val correctText = StringBuilder()
                            for (k in 1 until correctAnswers.size) {
                                correctText.append("第")
                                correctText.append(k)
                                correctText.append("空（")
                                correctText.append(correctAnswers[k])
                                correctText.append("）")
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 7
                            item.name = correctText.toString()
                            item.fontSize = fontSize
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 9
                            item.name = bean.analysis
                            item.fontSize = fontSize
                            itemList.add(item)
                            if (TextUtils.isEmpty(bean.analysis)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 15
                                item.name = ""
                                item.fontSize = fontSize
                                itemList.add(item)
                            }
                        }
                        4 -> {
                            for (j in 0 until answerArr.size) {
                                val option = answerArr.getJSONObject(j)
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 12
                                item.blankPosition = j.toByte()
                                item.fontSize = fontSize
                                itemList.add(item)
                                val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                                blankItem.viewType = 13
                                blankItem.blankPosition = item.blankPosition
                                blankItem.fontSize = fontSize
                                // Type 4 blanks stay empty in recitation mode. The answer appears
                                // only in the joined correct-answer row.
                                blankItem.content = ""
                                blankItem.enable = -128
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 6
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 7
                            item.name = correctAnswer.toString().replace("|", "")
                            item.fontSize = fontSize
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 9
                            item.name = bean.analysis
                            item.fontSize = fontSize
                            itemList.add(item)
                            if (TextUtils.isEmpty(bean.analysis)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 15
                                item.name = ""
                                item.fontSize = fontSize
                                itemList.add(item)
                            }
                        }
                        5 -> {
                            val optionArr = objList.getJSONObject(i.toInt()).getJSONArray("answerList")
                            for (j in 0 until optionArr.size) {
                                val option = answerArr.getJSONObject(j)
                                val rightFlag = option.getByte("rightFlag")!!
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 14
                                item.content = "正确"
                                item.name = "1"
                                item.fontSize = fontSize
                                item.checked = if (userAnswer.contains(item.name)) 127 else -128
                                item.choiceStatus = if (item.name.contains(rightFlag.toString())) 3 else 6
                                itemList.add(item)
                                val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                wrongItem.viewType = 14
                                wrongItem.fontSize = fontSize
                                wrongItem.content = "错误"
                                wrongItem.name = "0"
                                wrongItem.checked = if (userAnswer.contains(wrongItem.name)) 127 else -128
                                wrongItem.choiceStatus = if (wrongItem.name.contains(rightFlag.toString())) 3 else 6
                                itemList.add(wrongItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("rightFlag"))
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 6
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 7
                            item.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                            item.fontSize = fontSize
                            itemList.add(item)
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 9
                            item.name = bean.analysis
                            item.fontSize = fontSize
                            itemList.add(item)
                            if (TextUtils.isEmpty(bean.analysis)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 15
                                item.name = ""
                                item.fontSize = fontSize
                                itemList.add(item)
                            }
                        }
                    }
                }

                // The joined correct answer is saved on the bean so that isCorrect and later
                // submissions can compare against it.
                bean.correctAnswer = correctAnswer.toString()
                // Only practice mode exposes results on the card: 3 for correct, 2 for wrong, and
                // 1 for unanswered. Exam and recitation always show 1.
                if (bean.questionMode.toInt() == 0) {
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        cardBean.answerStatus = if (bean.isCorrect) 3 else 2
                    } else {
                        cardBean.answerStatus = 1
                    }
                    cardBean.correct = if (bean.isCorrect) 127 else -128
                } else {
                    cardBean.answerStatus = 1
                }
                // The card group for this type was created earlier in this same iteration, so
                // get() here returns a non-null list.
                saCard!!.get(type.toInt()).add(cardBean)
                item = QuestionBankAnswerBean.QuestionBankItem()
                // Every page ends with a row of viewType 5, added after the mode-specific rows.
                item.viewType = 5
                itemList.add(item)
                bean.questionItems = itemList
                list.add(bean)
            } catch (e: Exception) {
                // Any failure while building a question drops only that question. A card row
                // already added for its type stays in place, even if the page is missing.
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
            }

            i++
        }
        //添加试题
        if (list.size == 0) {
            // If no question could be built, the screen closes instead of showing an empty list.
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(list)
            // The list scrolls to the server-provided index. That index counts adapter pages, so
            // it can point to a different question when earlier ones were skipped.
            rvQuestion!!.scrollToPosition(index.toInt())
            // The item is refreshed after the scroll so the starting page binds with its current
            // data.
            mAdapter!!.notifyItemChanged(index.toInt())

            val qb = mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean
            if (qb.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue(qb.collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            }

            val beanList = ArrayList<QuestionBankAnswerCardBean>()
            // SparseArray keys are copied and sorted explicitly, so the combined card list always
            // runs in ascending type order.
            val key = ArrayList<Byte>()
            for (ii in 0 until saCard!!.size()) {
                key.add(saCard!!.keyAt(ii).toByte())
            }
            key.sort()
            for (type in key) {
                beanList.addAll(saCard!!.get(type.toInt()))
            }
            cardPop.setNewData(beanList)
            // The clear option is shown only in practice mode (1). Every other mode hides it (0).
            cardPop.setShowClear(if (questionMode.toInt() == 0) 1 else 0)

        }

    }
}
