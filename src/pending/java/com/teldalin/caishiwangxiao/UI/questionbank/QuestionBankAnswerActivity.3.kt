package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import org.json.JSONArray
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var questionMode: Byte = 2
    private var automaticNext: Byte = 0
    private var llDirectory: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var card: LinearLayout? = null
    private var tvQuestionCount: TextView? = null
    private var ivCollection: ImageView? = null
    private var chapterId: String = ""
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    var ldialog: LoadingDialog? = null
    private var fontSize: Byte = 0

    // Builds the answer list, its item rows and the answer-card data from the question JSON.
    // A question that fails to parse is logged and left out of the list.
    private fun InitListQuestion(json: String) {
        // questionMode is forced to 0 here, so the questionMode == 0 branches below always run in
        // this list and every bean is stored with mode 0.
        questionMode = 0
        val typet = intent.getBooleanExtra("TYPET", false)
        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE
        card!!.visibility = View.GONE
        automaticNext = SpTool.getAutomaticStatus().toByte()
        setPop.setAutomaticJump(automaticNext)
        val jsonArray = JSONArray(json)
        val size = jsonArray.length()
        var i = 0
        val questionBankAnswerBeans: MutableList<QuestionBankAnswerBean> = arrayListOf()
        if (size > 0) {
            // This walks i from 0 to size - 1. The try sits inside the loop, so a question that
            // throws is skipped and the remaining ones are still parsed.
            while (true) {
                try {
                    val obj: JSONObject = jsonArray.getJSONObject(i)
                    if (i == 0) {
                        // chapterId comes only from element 0. If that element throws before this
                        // line, chapterId keeps its earlier value.
                        chapterId = jsonArray.getJSONObject(0).getString("chapterId")
                    }
                    // A missing or non-integer "questionType.type" falls back to 0. The question
                    // is then laid out and grouped on the card like type 0.
                    var questionType: Byte = try {
                        val type = obj.getJSONObject("questionType").getInt("type")
                        type.toByte()
                    } catch (e1: Exception) {
                        0
                    }
                    // userAnswer is kept as a "|"-joined string. The option and true/false checks
                    // below match it by substring, so "A|C" marks both A and C as checked.
                    var userAnswer: String = obj.getString("userAnswer")
                    userAnswer = if (TextUtils.isEmpty(userAnswer)) {
                        ""
                    } else {
                        userAnswer
                    }
                    val questionBankAnswerBean = QuestionBankAnswerBean()
                    questionBankAnswerBean.questionMode = questionMode
                    questionBankAnswerBean.analysis = (obj.getString("analysis"))
                    questionBankAnswerBean.questionType = (questionType)
                    questionBankAnswerBean.fraction = 1
                    questionBankAnswerBean.paperId = (obj.getString("id"))
                    val collect: Byte = obj.getInt("collectFlag").toByte()
                    // The byte flags in this file use 127 for on and -128 for off. collectFlag 1
                    // maps to 127, and any other value maps to -128.
                    questionBankAnswerBean.collectionFlag = (if (collect == 1.toByte()) 127.toByte() else (-128).toByte())
                    // Only the first question sets the collection icon here. Later questions leave
                    // it alone.
                    if (i == 0 && CodeConstant.isTrue(questionBankAnswerBean.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                    questionBankAnswerBean.userAnswer = (userAnswer)

                    // With TYPET (redo), every question opens unsubmitted and can be answered.
                    // Otherwise it opens as submitted, unless it has no stored answer. In that
                    // case it is switched to answerable and a toast names its 1-based number.
                    if (typet) {
                        questionBankAnswerBean.submitStatus = -128
                    } else {
                        questionBankAnswerBean.submitStatus = 127
                        if (TextUtils.isEmpty(userAnswer)) {
                            questionBankAnswerBean.submitStatus = -128
                            ToastTool.show("第 " + (i + 1) + " 题暂无答案 已切换为可答题")
                        }
                    }

                    val questionBankItems = arrayListOf<QuestionBankAnswerBean.QuestionBankItem>()
                    val item = QuestionBankAnswerBean.QuestionBankItem()
                    item.viewType = 1 //题型
                    item.fontSize = (fontSize)
                    item.name = (questionTypeName[questionType.toInt()])
                    questionBankItems.add(item)

                    val item1 = QuestionBankAnswerBean.QuestionBankItem()
                    item1.viewType = 2 //题目
                    item1.name = (obj.getString("stem"))
                    item1.questionType = (questionType)
                    item1.fontSize = (fontSize)
                    questionBankItems.add(item1)

                    // The card is grouped per question type. The first question of a type creates
                    // the group with a title row (viewType -128), so line 418 can always append to
                    // an existing list.
                    if (saCard!![questionType.toInt()] == null) {
                        val cardBeans = arrayListOf<QuestionBankAnswerCardBean>()
                        val questionBankAnswerCardTitleBean = QuestionBankAnswerCardBean()
                        questionBankAnswerCardTitleBean.viewType = -128
                        questionBankAnswerCardTitleBean.name = (questionTypeName[questionType.toInt()])
                        cardBeans.add(questionBankAnswerCardTitleBean)
                        saCard!!.put(questionType.toInt(), cardBeans)
                    }

                    val questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                    questionBankAnswerCardBean.viewType = 127
                    questionBankAnswerCardBean.fraction = (questionBankAnswerBean.fraction)
                    questionBankAnswerCardBean.submitStatus = if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) 127.toByte() else (-128).toByte()
                    // questionPos is the index in the JSON array. It counts questions that failed
                    // to parse.
                    questionBankAnswerCardBean.questionPos = (i.toShort())
                    val correctAnswerBuilder = StringBuilder()
                    val answerList = obj.getJSONArray("answerList")
                    val answerListLength = answerList.length()
                    when {
                        questionMode.toInt() == 0 -> {

                            when (questionType.toInt()) {
                                0, 1, 2 -> {
                                    for (k in 0 until answerListLength) {
                                        val o = answerList.getJSONObject(k)
                                        val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem.viewType = 3
                                        questionBankItem.name = (o.getString("option"))
                                        questionBankItem.content = (o.getString("content"))
                                        questionBankItem.rightFlag = (o.getInt("rightFlag").toByte())
                                        // Matching is by substring of the raw answer, so an option
                                        // name that is part of another option's name would also
                                        // show as checked.
                                        questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127.toByte() else (-128).toByte())
                                        questionBankItem.fontSize = (fontSize)
                                        // choiceStatus is only resolved after submission. 3 is a
                                        // chosen correct option, 5 a chosen wrong one, 4 an
                                        // unchosen correct one on types 1 and 2, and 1 is neutral.
                                        // Before submission every option is 1.
                                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                            if (CodeConstant.isTrue(questionBankItem.checked)) {
                                                if (questionBankItem.rightFlag == 1.toByte()) {
                                                    questionBankItem.choiceStatus = 3
                                                } else {
                                                    questionBankItem.choiceStatus = 5
                                                }
                                            } else {
                                                if (questionBankItem.rightFlag == 1.toByte()) {
                                                    // On type 0 an unchosen correct option gets 3, the
                                                    // same as a chosen correct one. Types 1 and 2 use 4
                                                    // for this case.
                                                    if (questionType.toInt() == 0) {
                                                        questionBankItem.choiceStatus = 3
                                                    } else {
                                                        questionBankItem.choiceStatus = 4
                                                    }
                                                } else {
                                                    questionBankItem.choiceStatus = 1
                                                }
                                            }
                                        } else {
                                            questionBankItem.choiceStatus = 1
                                        }
                                        questionBankItems.add(questionBankItem)
                                        if (questionBankItem.rightFlag == 1.toByte()) {
                                            // Correct option names are collected as "|A|C". Line
                                            // 171 strips the separators to "AC", and line 177
                                            // turns a user answer of "A|C" into "AC", so the two
                                            // compare as equal. The order of options in the answer
                                            // list and in the user answer must match for this
                                            // check.
                                            correctAnswerBuilder.append("|").append(questionBankItem.name)
                                        }
                                    }
                                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val userItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userItem.viewType = 6
                                        questionBankItems.add(userItem)

                                        val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                        item2.viewType = 7 //正确答案
                                        item2.name = (correctAnswerBuilder.toString().replace("|", ""))
                                        item2.fontSize = (fontSize)
                                        questionBankItems.add(item2)

                                        val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                        item3.viewType = 8 //我的答案
                                        item3.name = (userAnswer.replace("|", ""))
                                        item3.fontSize = (fontSize)
                                        item3.rightFlag = (if (TextUtils.equals(item2.name, item3.name)) 127.toByte() else (-128).toByte())
                                        questionBankItems.add(item3)
                                        val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                        item4.viewType = 9 // 解析
                                        item4.name = (questionBankAnswerBean.analysis)
                                        item4.fontSize = (fontSize)
                                        questionBankItems.add(item4)
                                        // viewType 15 is an extra row added only when the analysis
                                        // text is empty. It follows the analysis row (9).
                                        if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                            val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                            item5.viewType = 15
                                            item5.name = ""
                                            item5.fontSize = (fontSize)
                                            questionBankItems.add(item5)
                                        }
                                    } else if (questionType.toInt() == 1 || questionType.toInt() == 2) {
                                        val item44 = QuestionBankAnswerBean.QuestionBankItem()
                                        item44.viewType = 4
                                        item44.fontSize = (fontSize)
                                        questionBankItems.add(item44)
                                    }
                                }
                                4 -> {
                                    // Type 4 adds a pair of rows for each answer entry: 12, then
                                    // 13, both tagged with blankPosition k. Each input row carries
                                    // the whole userAnswer string, not one part of it.
                                    for (k in 0 until answerListLength) {
                                        val o = answerList.getJSONObject(k)
                                        val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem.viewType = 12
                                        questionBankItem.blankPosition = (k.toByte())
                                        questionBankItem.fontSize = (fontSize)
                                        questionBankItems.add(questionBankItem)
                                        val questionBankItem1 = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem1.viewType = 13
                                        questionBankItem1.blankPosition = (k.toByte())
                                        questionBankItem1.fontSize = (fontSize)
                                        questionBankItem1.content = (userAnswer)
                                        // Input is enabled (127) only while the question is
                                        // unsubmitted.
                                        questionBankItem1.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) (-128).toByte() else 127.toByte())
                                        questionBankItems.add(questionBankItem1)
                                        // The correct answer is built as "|content1|content2…",
                                        // one segment per entry.
                                        correctAnswerBuilder.append("|").append(o.getString("content"))
                                    }
                                    if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val item = QuestionBankAnswerBean.QuestionBankItem()
                                        item.viewType = 4
                                        item.fontSize = (fontSize)
                                        questionBankItems.add(item)
                                    } else {

                                        val userAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userAnswerTitleItem.viewType = 6
                                        questionBankItems.add(userAnswerTitleItem)

                                        val analysisItem = QuestionBankAnswerBean.QuestionBankItem()
                                        analysisItem.viewType = 9 // 解析
                                        analysisItem.name = (questionBankAnswerBean.analysis)
                                        analysisItem.fontSize = (fontSize)
                                        questionBankItems.add(analysisItem)
                                        if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                            val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                            item5.viewType = 15
                                            item5.name = ""
                                            item5.fontSize = (fontSize)
                                            questionBankItems.add(item5)
                                        }
                                    }
                                }
                                3 -> {
                                    // dropLastWhile removes only trailing empty pieces. "a|b|"
                                    // gives ["a", "b"], and "" gives an empty array.
                                    val userAns = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    for (k in 0 until answerListLength) {
                                        val o = answerList.getJSONObject(k)
                                        run {
                                            val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                            questionBankItem.viewType = 11
                                            questionBankItem.blankPosition = (k.toByte())
                                            questionBankItem.fontSize = (fontSize)
                                            questionBankItems.add(questionBankItem)
                                        }
                                        val questionBankItem1 = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem1.viewType = 10
                                        questionBankItem1.blankPosition = (k.toByte())
                                        questionBankItem1.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) (-128).toByte() else 127.toByte())
                                        questionBankItem1.fontSize = (fontSize)
                                        // Every blank is filled with userAns[0] once submitted.
                                        // Before submission every blank starts empty.
                                        questionBankItem1.content = (if (userAns.isEmpty()) "" else if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) userAns[0] else "")
                                        questionBankItems.add(questionBankItem1)
                                        correctAnswerBuilder.append("|").append(o.getString("content"))
                                    }
                                    if (!CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val item = QuestionBankAnswerBean.QuestionBankItem()
                                        item.viewType = 4
                                        item.fontSize = (fontSize)
                                        questionBankItems.add(item)
                                    } else {

                                        val userAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userAnswerTitleItem.viewType = 6
                                        questionBankItems.add(userAnswerTitleItem)

                                        // 每一空写成“第n空（答案）”
                                        val splitIndex = correctAnswerBuilder.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        val currentAnswerBuilder = StringBuilder()
                                        val userAnswerBuilder = StringBuilder()
                                        // This loop reads userAns[j - 1] for each blank, so it
                                        // needs as many user pieces as there are answer entries.
                                        for (j in 1 until splitIndex.size) {
                                            val mStringBuilder1 = StringBuilder()
                                            val mStringBuilder2 = StringBuilder()
                                            mStringBuilder1.append("第").append(j).append("空（").append(splitIndex[j]).append("）")
                                            mStringBuilder2.append("第").append(j).append("空（").append(userAns[j - 1]).append("）")
                                            currentAnswerBuilder.append(mStringBuilder1)
                                            userAnswerBuilder.append(mStringBuilder2)
                                        }

                                        val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                        item6.viewType = 7 //正确答案
                                        item6.name = (currentAnswerBuilder.toString())
                                        item6.fontSize = (fontSize)
                                        questionBankItems.add(item6)

                                        val item7 = QuestionBankAnswerBean.QuestionBankItem()
                                        item7.viewType = 8 //我的答案
                                        item7.name = (userAnswerBuilder.toString())
                                        item7.fontSize = (fontSize)
                                        // The right/wrong flag compares the two formatted strings,
                                        // so each blank must match exactly and in order.
                                        item7.rightFlag = (if (TextUtils.equals(item6.name, item7.name)) 127.toByte() else (-128).toByte())
                                        questionBankItems.add(item7)
                                        val item8 = QuestionBankAnswerBean.QuestionBankItem()
                                        item8.viewType = 9 // 解析
                                        item8.name = (questionBankAnswerBean.analysis)
                                        item8.fontSize = (fontSize)
                                        questionBankItems.add(item8)
                                        if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                            val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                            item5.viewType = 15
                                            item5.name = ""
                                            item5.fontSize = (fontSize)
                                            questionBankItems.add(item5)
                                        }
                                    }
                                }
                                5 -> {
                                    // 每个答案生成“正确”(1)/“错误”(0)两个选项
                                    for (k in 0 until answerListLength) {
                                        val o = answerList.getJSONObject(k)
                                        val rightFlag = o.getInt("rightFlag").toByte()
                                        val rightItem = QuestionBankAnswerBean.QuestionBankItem()
                                        rightItem.viewType = 14
                                        rightItem.content = "正确"
                                        rightItem.name = "1"
                                        rightItem.fontSize = (fontSize)
                                        // A user answer containing both "1" and "0" checks both
                                        // rows.
                                        rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127.toByte() else (-128).toByte())
                                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                            if (CodeConstant.isTrue(rightItem.checked)) {
                                                if (rightItem.name.contains(rightFlag.toString())) {
                                                    rightItem.choiceStatus = 3
                                                } else {
                                                    rightItem.choiceStatus = 5
                                                }
                                            } else {
                                                // After submission the correct row shows 3 whether
                                                // or not it was chosen. A chosen wrong row shows 5,
                                                // and other rows show 6. Before submission every row
                                                // shows 6.
                                                if (rightItem.name.contains(rightFlag.toString())) {
                                                    rightItem.choiceStatus = 3
                                                } else {
                                                    rightItem.choiceStatus = 6
                                                }
                                            }
                                        } else {
                                            rightItem.choiceStatus = 6
                                        }
                                        questionBankItems.add(rightItem)

                                        val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                                        wrongItem.viewType = 14
                                        wrongItem.fontSize = (fontSize)
                                        wrongItem.content = "错误"
                                        wrongItem.name = "0"
                                        wrongItem.checked = (if (userAnswer.contains(wrongItem.name)) 127.toByte() else (-128).toByte())
                                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                            if (CodeConstant.isTrue(wrongItem.checked)) {
                                                if (wrongItem.name.contains(rightFlag.toString())) {
                                                    wrongItem.choiceStatus = 3
                                                } else {
                                                    wrongItem.choiceStatus = 5
                                                }
                                            } else {
                                                if (wrongItem.name.contains(rightFlag.toString())) {
                                                    wrongItem.choiceStatus = 3
                                                } else {
                                                    wrongItem.choiceStatus = 6
                                                }
                                            }
                                        } else {
                                            wrongItem.choiceStatus = 6
                                        }
                                        questionBankItems.add(wrongItem)
                                        // This appends the raw rightFlag value, giving for example
                                        // "|1" or "|0".
                                        correctAnswerBuilder.append("|").append(o.getString("rightFlag"))
                                    }
                                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val userAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userAnswerTitleItem.viewType = 6
                                        questionBankItems.add(userAnswerTitleItem)

                                        val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                        item6.viewType = 7 //正确答案
                                        // The correct text is "正确" if any entry's rightFlag is 1.
                                        // For example, "|0|1" gives "正确".
                                        item6.name = if (correctAnswerBuilder.toString().contains("1")) "正确" else "错误"
                                        item6.fontSize = (fontSize)
                                        questionBankItems.add(item6)

                                        val item7 = QuestionBankAnswerBean.QuestionBankItem()
                                        item7.viewType = 8 //我的答案
                                        // The user's text is "正确" whenever the answer contains "1"
                                        // anywhere.
                                        item7.name = if (userAnswer.contains("1")) "正确" else "错误"
                                        item7.fontSize = (fontSize)
                                        item7.rightFlag = (if (TextUtils.equals(item6.name, item7.name)) 127.toByte() else (-128).toByte())
                                        questionBankItems.add(item7)
                                        val item8 = QuestionBankAnswerBean.QuestionBankItem()
                                        item8.viewType = 9 // 解析
                                        item8.name = (questionBankAnswerBean.analysis)
                                        item8.fontSize = (fontSize)
                                        questionBankItems.add(item8)
                                        if (TextUtils.isEmpty(questionBankAnswerBean.analysis)) {
                                            val item5 = QuestionBankAnswerBean.QuestionBankItem()
                                            item5.viewType = 15
                                            item5.name = ""
                                            item5.fontSize = (fontSize)
                                            questionBankItems.add(item5)
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // correctAnswer is set before isCorrect is read below, so it must be assigned
                    // at this point.
                    questionBankAnswerBean.correctAnswer = (correctAnswerBuilder.toString())
                    // Card answerStatus is 3 for submitted and correct, 2 for submitted and wrong,
                    // and 1 for unsubmitted. The correct flag is still recorded for unsubmitted
                    // questions.
                    if (questionBankAnswerBean.questionMode == 0.toByte()) {
                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                            if (questionBankAnswerBean.isCorrect) {
                                questionBankAnswerCardBean.answerStatus = 3
                            } else {
                                questionBankAnswerCardBean.answerStatus = 2
                            }
                        } else {
                            questionBankAnswerCardBean.answerStatus = 1
                        }
                        questionBankAnswerCardBean.correct = (if (questionBankAnswerBean.isCorrect) 127.toByte() else (-128).toByte())
                    } else {
                        questionBankAnswerCardBean.answerStatus = 1
                    }
                    // This appends to the group created at line 107. If the code above throws, no
                    // card entry is added for the question.
                    saCard!![questionType.toInt()].add(questionBankAnswerCardBean)
                    val item5 = QuestionBankAnswerBean.QuestionBankItem()
                    item5.viewType = 5
                    // Every successfully parsed question ends with a viewType 5 row.
                    questionBankItems.add(item5)
                    questionBankAnswerBean.questionItems = (questionBankItems)
                    questionBankAnswerBeans.add(questionBankAnswerBean)
                } catch (e: Exception) {
                    Log.d("ErrorQuestion", "$i" + "题解析问题")
                }
                // The loop stops after index size - 1 whether or not the last question parsed.
                if (i == size - 1) {
                    break
                } else {
                    i++
                }
            }
        }
        // The adapter is replaced even when the list is empty, for example with an empty array or
        // when every question failed.
        mAdapter!!.setNewData(questionBankAnswerBeans)
        setTitleText(if (typet) "试题重做" else "试题回顾")
        // The count shown is the JSON array length, including any questions that were skipped.
        tvQuestionCount!!.text = "${size}"
        setTitleText("")
        // The loading dialog is closed only after parsing finishes. An exception from
        // JSONArray(json) at line 47 escapes this method before reaching here.
        ldialog!!.cancel()
    }
}
