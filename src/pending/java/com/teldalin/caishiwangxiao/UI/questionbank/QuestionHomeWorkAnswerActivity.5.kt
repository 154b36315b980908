package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import org.json.JSONArray

// Members used here but declared elsewhere in the class:
//   private val questionTypeName: Array<String>
//   private val cardPop: QuestionBankAnswerCardPop
class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var ldialog: LoadingDialog? = null
    private var questionMode: Byte = 0
    private var fontSize: Byte = 0
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var tvQuestionCount: TextView? = null
    private var tvIndex: TextView? = null
    private var rvQuestion: RecyclerView? = null
    private var ivCollection: ImageView? = null
    private var index: Short = 0

    /*加载考试数据*/
    private fun initTestData(data: String) {
        // Clears the answer-card groups from any earlier load, so calling this again with new data
        // does not append a second set of cards to the old ones.
        saCard!!.clear()
        val testBankItems = ArrayList<QuestionBankAnswerBean>()
        val jsonArray = JSONArray(data)
        val length = jsonArray.length()
        // Each load starts on the first question; tvIndex shows index + 1, so index 0 is shown as
        // "1".
        index = 0
        tvIndex!!.text = String.format("%d", index + 1)
        // This is the raw array length, including entries that may later fail to parse and be
        // skipped, so the count shown can be larger than the number of questions in the adapter.
        tvQuestionCount!!.text = "$length"
        for (i in 0 until length) {
            // Any exception while building one question is caught at the bottom of this loop, so
            // that question is logged and skipped while the rest still load.
            try {
                val questionBean = jsonArray.getJSONObject(i)
                var questionType: Byte = 0
                // A missing or malformed questionType object leaves the type at 0 rather than
                // failing the question.
                try {
                    val questionTypeBean = questionBean.getJSONObject("questionType")
                    questionType = questionTypeBean.getInt("type").toByte()
                } catch (e: Exception) { }
                // getString throws when "userAnswer" is absent, which drops the whole question; an
                // empty value is treated as not answered.
                var answer: String = questionBean.getString("userAnswer")
                if (TextUtils.isEmpty(answer)) {
                    answer = ""
                }
                /*创建考题的数据*/
                val bankAnswerBean = QuestionBankAnswerBean()
                bankAnswerBean.questionMode = questionMode
                bankAnswerBean.analysis = questionBean.optString("analysis")
                bankAnswerBean.questionType = questionType
                //默认分数为1
                bankAnswerBean.fraction = 1
                bankAnswerBean.paperId = questionBean.getString("id")
                try {
                    if (questionBean.opt("collectFlag") != null) {
                        questionBean.optInt("collectFlag")
                    }
                } catch (e: Exception) { }
                //收藏状态，默认未收藏
                bankAnswerBean.collectionFlag = (-128).toByte()
                //第一题的收藏状态改变
                if (i == 0 && CodeConstant.isTrue(bankAnswerBean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }
                //默认用户答案
                bankAnswerBean.userAnswer = answer
                //如果答案不为空就认为答题
                bankAnswerBean.submitStatus = if (answer.isNotEmpty()) Byte.MAX_VALUE else (-128).toByte()
                //考题界面items
                val beanItems = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                //考题标题（header）
                val questionBeanItem = QuestionBankAnswerBean.QuestionBankItem()
                questionBeanItem.viewType = 1
                questionBeanItem.fontSize = fontSize
                // questionType indexes questionTypeName directly; a type outside that array
                // throws, and the question is skipped by the catch below.
                questionBeanItem.name = questionTypeName[questionType.toInt()]
                beanItems.add(questionBeanItem)
                //具体考题内容（item）
                val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                questionBankItem.viewType = 2
                questionBankItem.name = questionBean.getString("stem")
                questionBankItem.questionType = questionType
                questionBankItem.fontSize = fontSize
                beanItems.add(questionBankItem)
                //答题卡创建
                if (saCard!!.get(questionType.toInt()) == null) {
                    val answerBeans = ArrayList<QuestionBankAnswerCardBean>()
                    val answerBean = QuestionBankAnswerCardBean()
                    answerBean.viewType = (-128).toByte()
                    answerBean.name = questionTypeName[questionType.toInt()]
                    answerBeans.add(answerBean)
                    saCard!!.put(questionType.toInt(), answerBeans)
                }
                val questionAnswerBean = QuestionBankAnswerCardBean()
                questionAnswerBean.viewType = Byte.MAX_VALUE
                questionAnswerBean.fraction = bankAnswerBean.fraction
                questionAnswerBean.submitStatus = (if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) Byte.MAX_VALUE else (-128).toByte())
                // questionPos is the index in the JSON array, not in testBankItems, so it no
                // longer lines up with the adapter once an earlier question has been skipped.
                questionAnswerBean.questionPos = i.toShort()
                //正确答案
                val builder1 = StringBuilder()
                // getJSONArray throws when "answerList" is missing, so a question without it is
                // skipped even when its type would not use it.
                val jsonArray2 = questionBean.getJSONArray("answerList")
                // Option and analysis rows are built only when questionMode is 0. In any other
                // mode a question gets only its header, stem and trailing item.
                if (questionMode.toInt() == 0) {
                    // Types 0, 1 and 2 are option questions, and every option row has viewType 3.
                    if (questionType.toInt() == 0 || questionType.toInt() == 1 || questionType.toInt() == 2) {
                        for (j in 0 until jsonArray2.length()) {
                            val answerBean = jsonArray2.getJSONObject(j)
                            val questionOptionItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionOptionItem.viewType = 3
                            //选项
                            questionOptionItem.name = answerBean.getString("option")
                            questionOptionItem.content = answerBean.getString("content")

                            questionOptionItem.rightFlag = answerBean.getInt("rightFlag").toByte()
                            //选中标志
                            questionOptionItem.checked = if (answer.contains(questionOptionItem.name!!)) Byte.MAX_VALUE else (-128).toByte()
                            questionOptionItem.fontSize = fontSize
                            //检查选中状态  未答 ，答正确，答错
                            if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                                if (CodeConstant.isTrue(questionOptionItem.checked)) {
                                    if (questionOptionItem.rightFlag.toInt() == 1) {//正对
                                        questionOptionItem.choiceStatus = 3
                                    } else {
                                        questionOptionItem.choiceStatus = 5
                                    }
                                } else {
                                    if (questionOptionItem.rightFlag.toInt() == 1) {//正对
                                        if (questionType.toInt() == 0) {
                                            questionOptionItem.choiceStatus = 3
                                        } else {
                                            questionOptionItem.choiceStatus = 4
                                        }
                                    } else {
                                        questionOptionItem.choiceStatus = 1
                                    }
                                }
                            } else {
                                questionOptionItem.choiceStatus = 1
                            }
                            beanItems.add(questionOptionItem)
                            // The correct answer is built as "|A|C"; the leading separators are
                            // removed only for display.
                            if (questionOptionItem.rightFlag.toInt() == 1) { //正对
                                builder1.append("|")
                                builder1.append(questionOptionItem.name)
                            }
                        }
                        // An unanswered type 1 or 2 question gets a viewType 4 row; an unanswered
                        // type 0 question does not get one.
                        if (!CodeConstant.isTrue(bankAnswerBean.submitStatus)) { //检查是否答题
                            if (questionType.toInt() == 1 || questionType.toInt() == 2) {
                                val questionStatusItem = QuestionBankAnswerBean.QuestionBankItem()
                                questionStatusItem.viewType = 4
                                questionStatusItem.fontSize = fontSize
                                beanItems.add(questionStatusItem)
                            }
                        } else {  /*答题是时候，创建界面*/
                            //答案解析标签
                            val analysisTitle = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitle.viewType = 6
                            beanItems.add(analysisTitle)
                            //正确答案
                            val rightAnswer = QuestionBankAnswerBean.QuestionBankItem()
                            rightAnswer.viewType = 7
                            // For example, "|A|C" becomes "AC". The user answer is stripped the
                            // same way, and the two match only when the options are in the same
                            // order.
                            rightAnswer.name = builder1.toString().replace("|", "")
                            rightAnswer.fontSize = fontSize
                            beanItems.add(rightAnswer)
                            //个人答案
                            val oneAnswer = QuestionBankAnswerBean.QuestionBankItem()
                            oneAnswer.viewType = 8
                            oneAnswer.name = answer.replace("|", "")
                            oneAnswer.fontSize = fontSize
                            oneAnswer.rightFlag =
                                (if (TextUtils.equals(rightAnswer.name, oneAnswer.name)) Byte.MAX_VALUE else (-128).toByte())
                            beanItems.add(oneAnswer)
                            //创建考题解析
                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = 9
                            analysisBean.name = bankAnswerBean.analysis
                            analysisBean.fontSize = fontSize

                            beanItems.add(analysisBean)

                            // When the analysis is empty, an extra viewType 15 row with an empty
                            // name is appended after it.
                            if(TextUtils.isEmpty(bankAnswerBean.analysis)){
                                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                                lastItem.viewType = 15
                                lastItem.name = ""
                                lastItem.fontSize = fontSize
                                beanItems.add(lastItem)
                            }
                        }
                    } else if (questionType.toInt() == 5) {
                        // This result is discarded; the loop below uses jsonArray2, which holds
                        // the same list.
                        jsonArray.getJSONObject(i).getJSONArray("answerList")
                        for (j in 0 until jsonArray2.length()) {
                            val answerBean = jsonArray2.getJSONObject(j)
                            val rightFlag = answerBean.getInt("rightFlag").toByte()
                            val trueItem = QuestionBankAnswerBean.QuestionBankItem()
                            trueItem.viewType = 14
                            trueItem.content = "正确"
                            trueItem.name = "1"
                            trueItem.fontSize = fontSize
                            trueItem.checked = (if (answer.contains(trueItem.name!!)) Byte.MAX_VALUE else (-128).toByte())
                            if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                                if (CodeConstant.isTrue(trueItem.checked)) {
                                    // rightFlag is compared as text, so the "1" row is right when
                                    // rightFlag is 1 and the "0" row is right when rightFlag is 0.
                                    // Rows that are not right and not chosen get status 6.
                                    if (trueItem.name!!.contains(rightFlag.toString())) {
                                        trueItem.choiceStatus = 3
                                    } else {
                                        trueItem.choiceStatus = 5
                                    }
                                } else {
                                    if (trueItem.name!!.contains(rightFlag.toString())) {
                                        trueItem.choiceStatus = 3
                                    } else {
                                        trueItem.choiceStatus = 6
                                    }
                                }
                            } else {
                                trueItem.choiceStatus = 6
                            }
                            beanItems.add(trueItem)

                            val falseItem = QuestionBankAnswerBean.QuestionBankItem()
                            falseItem.viewType = 14
                            falseItem.fontSize = fontSize
                            falseItem.content = "错误"
                            falseItem.name = "0"
                            falseItem.checked = (if (answer.contains(falseItem.name!!)) Byte.MAX_VALUE else (-128).toByte())
                            if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                                if (CodeConstant.isTrue(falseItem.checked)) {
                                    if (falseItem.name!!.contains(rightFlag.toString())) {
                                        falseItem.choiceStatus = 3
                                    } else {
                                        falseItem.choiceStatus = 5
                                    }
                                } else {
                                    if (falseItem.name!!.contains(rightFlag.toString())) {
                                        falseItem.choiceStatus = 3
                                    } else {
                                        falseItem.choiceStatus = 6
                                    }
                                }
                            } else {
                                falseItem.choiceStatus = 6
                            }
                            beanItems.add(falseItem)

                            builder1.append("|")
                            // This records the raw rightFlag value, such as "|1". Below, any "1"
                            // in this string makes the correct answer shown as 正确.
                            builder1.append(answerBean.getString("rightFlag"))
                        }
                        if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                            val questionStatusItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionStatusItem.viewType = 6
                            beanItems.add(questionStatusItem)

                            val rightcheck = QuestionBankAnswerBean.QuestionBankItem()
                            rightcheck.viewType = 7
                            rightcheck.name = if (builder1.toString().contains("1")) "正确" else "错误"
                            rightcheck.fontSize = fontSize
                            beanItems.add(rightcheck)

                            val oneAnswer1 = QuestionBankAnswerBean.QuestionBankItem()
                            oneAnswer1.viewType = 8
                            // The user's choice is read as 正确 whenever the answer string contains
                            // "1".
                            oneAnswer1.name = if (answer.contains("1")) "正确" else "错误"
                            oneAnswer1.fontSize = fontSize
                            oneAnswer1.rightFlag = (if (TextUtils.equals(rightcheck.name, oneAnswer1.name)) Byte.MAX_VALUE else (-128).toByte())
                            beanItems.add(oneAnswer1)
                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = 9
                            analysisBean.name = bankAnswerBean.analysis
                            analysisBean.fontSize = fontSize
                            beanItems.add(analysisBean)
                            if(TextUtils.isEmpty(bankAnswerBean.analysis)){
                                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                                lastItem.viewType = 15
                                lastItem.name = ""
                                lastItem.fontSize = fontSize
                                beanItems.add(lastItem)
                            }
                        }
                    } else if (questionType.toInt() == 4) {
                        for (j in 0 until jsonArray2.length()) {
                            val answerBean = jsonArray2.getJSONObject(j)
                            val questionOptionItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionOptionItem.viewType = 12
                            questionOptionItem.blankPosition = j.toByte()
                            questionOptionItem.fontSize = fontSize
                            beanItems.add(questionOptionItem)

                            val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                            blankItem.viewType = 13
                            blankItem.blankPosition = j.toByte()
                            blankItem.fontSize = fontSize
                            blankItem.content = answer
                            blankItem.enable = (if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) (-128).toByte() else Byte.MAX_VALUE)
                            beanItems.add(blankItem)
                            builder1.append("|")
                            builder1.append(answerBean.getString("content"))
                        }
                        // Answered type 4 questions show only the analysis, with no right-answer
                        // or user-answer rows.
                        if (!CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                            val questionStatusItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionStatusItem.viewType = 4
                            questionStatusItem.fontSize = fontSize
                            beanItems.add(questionStatusItem)
                        } else {
                            val analysisTitle = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitle.viewType = 6
                            beanItems.add(analysisTitle)

                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = 9
                            analysisBean.name = bankAnswerBean.analysis
                            analysisBean.fontSize = fontSize
                            beanItems.add(analysisBean)
                            if(TextUtils.isEmpty(bankAnswerBean.analysis)){
                                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                                lastItem.viewType = 15
                                lastItem.name = ""
                                lastItem.fontSize = fontSize
                                beanItems.add(lastItem)
                            }
                        }
                    } else if (questionType.toInt() == 3) {
                        //用户答案
                        val arr = answer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (j in 0 until jsonArray2.length()) {
                            val answerBean = jsonArray2.getJSONObject(j) // 服务端的正确答案
                            val questionOptionItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionOptionItem.viewType = 11
                            questionOptionItem.blankPosition = j.toByte()
                            questionOptionItem.fontSize = fontSize
                            beanItems.add(questionOptionItem) //标题
                            val blankItem = QuestionBankAnswerBean.QuestionBankItem()
                            blankItem.viewType = 10
                            blankItem.blankPosition = j.toByte()
                            blankItem.enable = (if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) (-128).toByte() else Byte.MAX_VALUE)
                            blankItem.fontSize = fontSize
                            // Every blank is given arr[0], never its own part, and only once the
                            // question is answered.
                            if (arr.isEmpty()) {
                                blankItem.content = ""
                            } else {
                                blankItem.content =
                                    if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) arr[0] else ""
                            }
                            //内容
                            beanItems.add(blankItem)
                            builder1.append("|") //服务端的答案
                            builder1.append(answerBean.getString("content"))
                        }
                        if (!CodeConstant.isTrue(bankAnswerBean.submitStatus)) { //如果是未答题
                            val questionStatusItem = QuestionBankAnswerBean.QuestionBankItem()
                            questionStatusItem.viewType = 4
                            questionStatusItem.fontSize = fontSize
                            beanItems.add(questionStatusItem)
                        } else { //已经答题则显示自己答题的结果
                            val analysisTitle = QuestionBankAnswerBean.QuestionBankItem()
                            analysisTitle.viewType = 6
                            beanItems.add(analysisTitle)
                            // builder1 starts with "|", so element 0 is empty; that is why the
                            // loop starts at 1 and blank n reads arr[n-1]. For example, "|x|y"
                            // gives blanks 1 and 2.
                            val rightAnswer = builder1.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //服务端的答案
                            val builderTitle = StringBuilder()
                            val builderAnswer = StringBuilder()
                            for (ishow in 1 until rightAnswer.size) {
                                builderTitle.append("第")
                                builderTitle.append(ishow)
                                builderTitle.append("空（")
                                builderTitle.append(rightAnswer[ishow])
                                builderTitle.append("）")

                                builderAnswer.append("第")
                                builderAnswer.append(ishow)
                                builderAnswer.append("空（")
                                // If the user gave fewer parts than there are blanks, this index
                                // is out of range, the exception is caught below, and the whole
                                // question is skipped.
                                builderAnswer.append(arr[ishow-1])
                                builderAnswer.append("）")
                            } //正确答案
                            val rightAnswerView = QuestionBankAnswerBean.QuestionBankItem()
                            rightAnswerView.viewType = 7
                            rightAnswerView.name = builderTitle.toString()
                            rightAnswerView.fontSize = fontSize
                            beanItems.add(rightAnswerView)
                            val userAnswer = QuestionBankAnswerBean.QuestionBankItem()
                            userAnswer.viewType = 8
                            userAnswer.name = builderAnswer.toString()
                            userAnswer.fontSize = fontSize
                            userAnswer.rightFlag =
                                (if (TextUtils.equals(rightAnswerView.name, userAnswer.name)) Byte.MAX_VALUE else (-128).toByte())
                            beanItems.add(userAnswer)
                            val analysisBean = QuestionBankAnswerBean.QuestionBankItem()
                            analysisBean.viewType = 9
                            analysisBean.name = bankAnswerBean.analysis
                            analysisBean.fontSize = fontSize
                            beanItems.add(analysisBean)

                            if(TextUtils.isEmpty(bankAnswerBean.analysis)){
                                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                                lastItem.viewType = 15
                                lastItem.name = ""
                                lastItem.fontSize = fontSize
                                beanItems.add(lastItem)
                            }
                        }
                    }
                }
                bankAnswerBean.correctAnswer = builder1.toString()
                // 设置答题卡状态
                if (bankAnswerBean.questionMode.toInt() == 0) { //考试
                    if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                        if (bankAnswerBean.isCorrect) {
                            questionAnswerBean.answerStatus = 3
                        } else {
                            questionAnswerBean.answerStatus = 2
                        }
                    } else {
                        questionAnswerBean.answerStatus = 1
                    }
                    questionAnswerBean.correct =
                        (if (bankAnswerBean.isCorrect) Byte.MAX_VALUE else (-128).toByte())
                } else {
                    questionAnswerBean.answerStatus = 1
                }
                //答题卡
                saCard!![questionType.toInt()].add(questionAnswerBean)
                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                // Every question ends with a viewType 5 row.
                lastItem.viewType = 5
                beanItems.add(lastItem)
                bankAnswerBean.questionItems = beanItems
                testBankItems.add(bankAnswerBean)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", "${i}题解析问题\n$e")
            }
        }
        // If no question could be built, including when the array is empty, the user sees a
        // message and the screen closes.
        if (testBankItems.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(testBankItems)
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())
            // This compares collectionFlag with 1 before testing it, so the icon changes only when
            // that value is 1.
            if ((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean?)!!.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean?)!!.collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            }
            val answerBeans = ArrayList<QuestionBankAnswerCardBean>()
            // SparseArray keys are already kept in ascending order; sorting here makes sure the
            // card groups appear by question type in ascending order, whatever order the types
            // were first seen in.
            val realIndex = ArrayList<Byte>()
            for (i in 0 until saCard!!.size()) {
                realIndex.add(saCard!!.keyAt(i).toByte())
            }
            realIndex.sort()
            for (aByte in realIndex) {
                answerBeans.addAll(saCard!!.get(aByte.toInt()))
            }
            cardPop.setNewData(answerBeans)
            // The clear option on the card popup is shown only when questionMode is 0.
            cardPop.setShowClear(if (questionMode.toInt() == 0) 1.toByte() else 0.toByte())
        }
        // The loading dialog is cancelled on both outcomes, but an exception thrown outside the
        // per-question catch, such as invalid JSON in data, would skip this.
        ldialog!!.cancel()
    }

}
