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
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var llDirectory: LinearLayout? = null
    private var llMode: LinearLayout? = null
    private var card: LinearLayout? = null

    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    private var tvQuestionCount: TextView? = null
    internal var ldialog: LoadingDialog? = null
    private var automaticNext: Byte = 1
    private var ivCollection: ImageView? = null

    private var questionMode: Byte = 0

    private var fontSize: Byte = 0
    private var chapterId: String? = ""

    // 标志位约定：127 为真，-128 为假
    private fun InitListQuestion(paper: String) {
        questionMode = 0
        val isReWork = intent.getBooleanExtra("TYPET", false)

        // The directory, mode and card bars are hidden in this homework view.
        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE
        card!!.visibility = View.GONE

        // The stored auto-next setting is read again on every load and passed to the popup, so the
        // popup and this screen agree.
        automaticNext = SpTool.getAutomaticStatus().toByte()
        //更新自动跳转状态
        setPop.setAutomaticJump(automaticNext)

        val jsonArray = NBSJSONArrayInstrumentation.init(paper)
        val size = jsonArray.length()
        val questionBankAnswerBeen = ArrayList<QuestionBankAnswerBean>()
        for (position in 0 until size) {
            // A parse failure on one question skips only that question and logs its index. Its
            // card group may already have been created by then. The count shown below still uses
            // the full array size.
            try {
                val questionObj: JSONObject = jsonArray.getJSONObject(position)
                if (position == 0) {
                    // chapterId comes only from the first question. If that question fails to
                    // parse, chapterId keeps its old value.
                    chapterId = jsonArray.getJSONObject(0).getString("chapterId")
                }
                var questionBank: QuestionBankAnswerBean
                var choiceStatus: Byte = 0
                // A missing or bad questionType leaves the type as 0, so the question is treated
                // as single choice.
                try {
                    choiceStatus = questionObj.getJSONObject("questionType").getInt("type").toByte()
                } catch (e: Exception) {
                }

                //用户答案
                var userAnswer = questionObj.getString("userAnswer")
                // This turns a null or empty answer into "" so the contains() and split() calls
                // below get a string to work on.
                if (TextUtils.isEmpty(userAnswer)) {
                    userAnswer = ""
                }

                /** 初始化试题数据 */
                questionBank = QuestionBankAnswerBean()
                questionBank.questionMode = questionMode
                questionBank.analysis = questionObj.getString("analysis")
                questionBank.questionType = choiceStatus
                questionBank.fraction = 1
                questionBank.paperId = questionObj.getString("id")
                // The server's collectFlag 1 becomes the 127 true flag. Any other value becomes
                // -128.
                questionBank.collectionFlag = if (questionObj.getInt("collectFlag").toByte() == 1.toByte())
                    127.toByte()
                else
                    (-128).toByte()
                if (position == 0) {
                    // The collection icon in the toolbar reflects only the first question's flag.
                    if (CodeConstant.isTrue(questionBank.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                }
                questionBank.userAnswer = userAnswer
                // In redo mode every question opens for answering again. Otherwise a question
                // starts in the submitted (review) state. It goes back to answerable whenever the
                // server already holds a non-empty userAnswer for it.
                if (isReWork) {
                    questionBank.submitStatus = (-128).toByte()
                } else {
                    questionBank.submitStatus = 127.toByte()
                    if (!TextUtils.isEmpty(userAnswer)) {
                        questionBank.submitStatus = (-128).toByte()
                        ToastTool.show("第 " + (position + 1) + " 题暂无答案 已切换为可答题")
                    }
                }
                var mQuestionBankItems: MutableList<QuestionBankAnswerBean.QuestionBankItem?> =
                        ArrayList()
                var mQuestionBankItem: QuestionBankAnswerBean.QuestionBankItem
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                mQuestionBankItem.viewType = 1
                mQuestionBankItem.fontSize = fontSize
                // questionTypeName is indexed by the type byte. A type outside its range throws,
                // and the catch below skips that question.
                mQuestionBankItem.name = questionTypeName[choiceStatus.toInt()]
                mQuestionBankItems.add(mQuestionBankItem)
                // 题目
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                mQuestionBankItem.viewType = 2
                mQuestionBankItem.name = questionObj.getString("stem")
                mQuestionBankItem.questionType = choiceStatus
                mQuestionBankItem.fontSize = fontSize
                mQuestionBankItems.add(mQuestionBankItem)

                // Each question type gets its own card group in saCard. The first question of a
                // type creates that group and its title row (viewType -128). Later questions of
                // the type only add their number rows (viewType 127). The groups are keyed by
                // type, so the card order depends on the SparseArray key order, not on the order
                // of the questions.
                if (saCard!![choiceStatus.toInt()] == null) {
                    val mAllNumberItems = ArrayList<QuestionBankAnswerCardBean>()
                    //add card title
                    val cardTitle = QuestionBankAnswerCardBean()
                    cardTitle.viewType = -128
                    cardTitle.name = questionTypeName[choiceStatus.toInt()]
                    mAllNumberItems.add(cardTitle)
                    //  end  add card title
                    saCard!!.put(choiceStatus.toInt(), mAllNumberItems)
                }
                val questionBankAnswerCardBean = QuestionBankAnswerCardBean()
                questionBankAnswerCardBean.viewType = 127
                questionBankAnswerCardBean.fraction = questionBank.fraction
                // The card copies the question's submit state using the 127 / -128 flag
                // convention. A question reopened for answering shows as unsubmitted on the answer
                // card too.
                questionBankAnswerCardBean.submitStatus = if (CodeConstant.isTrue(questionBank.submitStatus)) 127.toByte() else (-128).toByte()
                // questionPos is the index in the JSON array, counted before any question that
                // fails to parse is skipped. When a question is skipped, this stops matching the
                // adapter's list index.
                questionBankAnswerCardBean.questionPos = position.toShort()
                var answer: String


                /**
                 * @_____________________________  开始走初始化数据流程

                 * *                        --------- 选择题开始 ---------
                 */

                //正确答案，以 | 分隔
                val answerBuffer = StringBuilder()
                val answerArray = questionObj.getJSONArray("answerList")
                val answerListSize = answerArray.length()
                // questionMode is set to 0 at the start of the method, so the answer-mode branch
                // always runs here.
                if (questionMode == 0.toByte()) {
                    //选择题
                    if (choiceStatus == 0.toByte()
                            || choiceStatus == 1.toByte()
                            || choiceStatus == 2.toByte()) {
                        for (i in 0 until answerListSize) {
                            val answerObj = answerArray.getJSONObject(i)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 3
                            mQuestionBankItem.name = answerObj.getString("option")
                            mQuestionBankItem.content = answerObj.getString("content")
                            mQuestionBankItem.rightFlag = answerObj.getInt("rightFlag").toByte()
                            // An option counts as checked when its letter appears anywhere in
                            // userAnswer. This is a substring test, so the letters in userAnswer
                            // need no set order or separator.
                            mQuestionBankItem.checked = if (userAnswer.contains(mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            mQuestionBankItem.fontSize = fontSize
                            // Review states for an option: 3 marks a right option the user picked.
                            // 5 marks a wrong option the user picked. 1 marks a plain unpicked
                            // option. A right option the user did not pick is 3 for single choice
                            // (type 0) and 4 for multiple choice. In answering mode every option
                            // stays 1.
                            if (CodeConstant.isTrue(questionBank.submitStatus)) {
                                if (CodeConstant.isTrue(mQuestionBankItem.checked)) {
                                    if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                        mQuestionBankItem.choiceStatus = 3
                                    } else {
                                        mQuestionBankItem.choiceStatus = 5
                                    }
                                } else {
                                    if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                        if (choiceStatus == 0.toByte()) {
                                            mQuestionBankItem.choiceStatus = 3
                                        } else {
                                            mQuestionBankItem.choiceStatus = 4
                                        }
                                    } else {
                                        mQuestionBankItem.choiceStatus = 1
                                    }
                                }
                            } else {
                                mQuestionBankItem.choiceStatus = 1
                            }
                            mQuestionBankItems.add(mQuestionBankItem)
                            // Only options with rightFlag 1 go into the correct answer, each
                            // written as "|" plus its letter. For example, with B and D right the
                            // buffer is "|B|D". Line 196 shows it as "BD".
                            if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                answerBuffer.append("|").append(mQuestionBankItem.name)
                            }
                        }
                        if (CodeConstant.isTrue(questionBank.submitStatus)) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 6
                            mQuestionBankItems.add(mQuestionBankItem)

                            val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                            correctItem.viewType = 7
                            correctItem.name = answerBuffer.toString().replace("|", "")
                            correctItem.fontSize = fontSize
                            mQuestionBankItems.add(correctItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 8
                            mQuestionBankItem.name = userAnswer.replace("|", "")
                            mQuestionBankItem.fontSize = fontSize
                            // This compares the correct letters in option order with the user's
                            // letters after "|" is removed. The result counts as right only when
                            // the user's letters are in that same order. For example, "DB" does
                            // not match "BD".
                            mQuestionBankItem.rightFlag = if (TextUtils.equals(correctItem.name, mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            mQuestionBankItems.add(mQuestionBankItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 9
                            mQuestionBankItem.name = questionBank.analysis
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                            // When there is no analysis text, an extra viewType 15 row is added
                            // after the empty analysis row.
                            if (TextUtils.isEmpty(questionBank.analysis)) {
                                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                mQuestionBankItem.viewType = 15
                                mQuestionBankItem.name = ""
                                mQuestionBankItem.fontSize = fontSize
                                mQuestionBankItems.add(mQuestionBankItem)
                            }
                        } else if (choiceStatus == 1.toByte() || choiceStatus == 2.toByte()) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 4
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                        }
                    }
                    //判断
                    else if (choiceStatus == 5.toByte()) {
                        // A true/false question always gets two rows: 正确 with name "1" and 错误 with
                        // name "0". The user's choice is read as "1" or "0" in userAnswer. Each
                        // row's name is matched against the entry's rightFlag. This loop adds both
                        // rows again for every entry in answerList, so the list must have exactly
                        // one entry to show a single pair.
                        for (i in 0 until answerListSize) {
                            val answerObj = answerArray.getJSONObject(i)
                            val rightFlag = answerObj.getInt("rightFlag").toByte()
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 14
                            mQuestionBankItem.content = "正确"
                            mQuestionBankItem.name="1"
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItem.checked = if (userAnswer.contains(mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            if (CodeConstant.isTrue(questionBank.submitStatus)) {
                                if (CodeConstant.isTrue(mQuestionBankItem.checked)) {
                                    // For true/false, 3 marks the row whose value equals the right
                                    // flag, whether picked or not. 5 marks a wrong row the user
                                    // picked. 6 marks a neutral row and is also used in answering
                                    // mode.
                                    if (mQuestionBankItem.name.contains(rightFlag.toString())) {
                                        mQuestionBankItem.choiceStatus = 3
                                    } else {
                                        mQuestionBankItem.choiceStatus = 5
                                    }
                                } else {
                                        if (mQuestionBankItem.name.contains(rightFlag.toString())) {
                                            mQuestionBankItem.choiceStatus = 3
                                        } else {
                                            mQuestionBankItem.choiceStatus = 6
                                        }
                                }
                            } else {
                                mQuestionBankItem.choiceStatus = 6
                            }


                            mQuestionBankItems.add(mQuestionBankItem)
                             mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 14
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItem.content = "错误"
                            mQuestionBankItem.name="0"
                            mQuestionBankItem.checked = if (userAnswer.contains(mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()


                            if (CodeConstant.isTrue(questionBank.submitStatus)) {
                                if (CodeConstant.isTrue(mQuestionBankItem.checked)) {
                                    if (mQuestionBankItem.name.contains(rightFlag.toString())) {
                                        mQuestionBankItem.choiceStatus = 3
                                    } else {
                                        mQuestionBankItem.choiceStatus = 5
                                    }
                                } else {

                                  if (mQuestionBankItem.name.contains(rightFlag.toString())) {
                                        mQuestionBankItem.choiceStatus = 3
                                    } else {
                                        mQuestionBankItem.choiceStatus = 6
                                    }
                                }
                            } else {
                                mQuestionBankItem.choiceStatus = 6
                            }
                            mQuestionBankItems.add(mQuestionBankItem)

                            // For true/false the buffer stores each entry's rightFlag text, for
                            // example "|1". Line 303 shows 正确 whenever any "1" is present.
                            answerBuffer.append("|").append(answerObj.getString("rightFlag"))
                        }
                        if (CodeConstant.isTrue(questionBank.submitStatus)) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 6
                            mQuestionBankItems.add(mQuestionBankItem)

                            val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                            correctItem.viewType = 7
                            correctItem.name = if (answerBuffer.toString().contains("1")) "正确" else "错误"
                            correctItem.fontSize = fontSize
                            mQuestionBankItems.add(correctItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 8
                            // An empty userAnswer contains no "1", so an unanswered true/false
                            // question shows 错误 as the user's answer.
                            mQuestionBankItem.name = if (userAnswer.contains("1")) "正确" else "错误"
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItem.rightFlag = if (TextUtils.equals(correctItem.name, mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            mQuestionBankItems.add(mQuestionBankItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 9
                            mQuestionBankItem.name = questionBank.analysis
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                            if (TextUtils.isEmpty(questionBank.analysis)) {
                                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                mQuestionBankItem.viewType = 15
                                mQuestionBankItem.name = ""
                                mQuestionBankItem.fontSize = fontSize
                                mQuestionBankItems.add(mQuestionBankItem)
                            }
                        }

                    }
                    else if (choiceStatus == 4.toByte()) {
                        // Type 4 gets a label row (12) and an input row (13) for each answerList
                        // entry. Every input row is prefilled with the whole userAnswer, not a
                        // split piece. Input is disabled once the question is submitted.
                        for (i in 0 until answerListSize) {
                            val answerObj = answerArray.getJSONObject(i)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 12
                            mQuestionBankItem.blankPosition = i.toByte()
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 13
                            mQuestionBankItem.blankPosition = i.toByte()
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItem.content = userAnswer
                            mQuestionBankItem.enable = if (CodeConstant.isTrue(questionBank.submitStatus))
                                (-128).toByte()
                            else
                                127.toByte()
                            mQuestionBankItems.add(mQuestionBankItem)
                            answerBuffer.append("|").append(answerObj.getString("content"))
                        }

                        // Unsubmitted questions end with the submit row (viewType 4). Submitted
                        // ones get the analysis header (6) and the analysis (9) instead. Type 4
                        // shows no correct-answer or user-answer rows.
                        if (!CodeConstant.isTrue(questionBank.submitStatus)) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 4
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                        } else {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 6
                            mQuestionBankItems.add(mQuestionBankItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 9
                            mQuestionBankItem.name = questionBank.analysis
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                            if (TextUtils.isEmpty(questionBank.analysis)) {
                                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                mQuestionBankItem.viewType = 15
                                mQuestionBankItem.name = ""
                                mQuestionBankItem.fontSize = fontSize
                                mQuestionBankItems.add(mQuestionBankItem)
                            }
                        }

                    } else if (choiceStatus == 3.toByte()) {
                        // Blank answers in userAnswer are split on "|", and trailing empty pieces
                        // are dropped. For example, "a|b|" gives ["a", "b"]. Each blank below is
                        // filled from answerList[0], so every blank shows the first piece.
                        val answerList = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val size2 = answerArray.length()
                        for (position2 in 0 until size2) {
                            val blankObj = answerArray.getJSONObject(position2)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 11
                            mQuestionBankItem.blankPosition = position2.toByte()
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 10
                            mQuestionBankItem.blankPosition = position2.toByte()
                            mQuestionBankItem.enable = if (CodeConstant.isTrue(questionBank.submitStatus))
                                (-128).toByte()
                            else
                                127.toByte()
                            mQuestionBankItem.fontSize = fontSize
                            if (answerList.isEmpty()) {
                                mQuestionBankItem.content = ""
                            } else {
                                mQuestionBankItem.content = if (CodeConstant.isTrue(questionBank.submitStatus))
                                    answerList[0]
                                else
                                    ""
                            }
                            mQuestionBankItems.add(mQuestionBankItem)
                            answerBuffer.append("|").append(blankObj.getString("content"))
                        }
                        if (!CodeConstant.isTrue(questionBank.submitStatus)) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 4
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                        } else {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 6
                            mQuestionBankItems.add(mQuestionBankItem)
                            val answerRight = answerBuffer.toString()
                            // answerBuffer always starts with "|", so right[0] is the empty text
                            // before it. The loop therefore starts at k = 1. For example, "|x|y"
                            // gives ["", "x", "y"], which becomes 第1空（x）第2空（y）. sbUser reads the
                            // user's pieces one step behind, at k - 1.
                            val right = answerRight.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val sbCorrect = StringBuilder()
                            val sbUser = StringBuilder()
                            for (k in 1 until right.size) {
                                sbCorrect.append("第").append(k).append("空（").append(right[k]).append("）")
                                sbUser.append("第").append(k).append("空（").append(answerList[k - 1]).append("）")
                            }
                            val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                            correctItem.viewType = 7
                            correctItem.name = sbCorrect.toString()
                            correctItem.fontSize = fontSize
                            mQuestionBankItems.add(correctItem)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 8
                            mQuestionBankItem.name = sbUser.toString()
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItem.rightFlag = if (TextUtils.equals(correctItem.name, mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            mQuestionBankItems.add(mQuestionBankItem)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 9
                            mQuestionBankItem.name = questionBank.analysis
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                            if (TextUtils.isEmpty(questionBank.analysis)) {
                                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                mQuestionBankItem.viewType = 15
                                mQuestionBankItem.name = ""
                                mQuestionBankItem.fontSize = fontSize
                                mQuestionBankItems.add(mQuestionBankItem)
                            }
                        }

                    }
                }
                answer = answerBuffer.toString()
                questionBank.correctAnswer = answer
                // Card status: 1 is unanswered, 2 is submitted and wrong, 3 is submitted and
                // right. The result comes from questionBank.isCorrect after correctAnswer has been
                // set just above, so that assignment must come first.
                if (questionBank.questionMode == 0.toByte()) {
                    if (CodeConstant.isTrue(questionBank.submitStatus)) {
                        if (questionBank.isCorrect) {
                            questionBankAnswerCardBean.answerStatus = 3
                        } else {
                            questionBankAnswerCardBean.answerStatus = 2
                        }
                    } else {
                        questionBankAnswerCardBean.answerStatus = 1
                    }
                    questionBankAnswerCardBean.correct = if (questionBank.isCorrect)
                        127.toByte()
                    else
                        (-128).toByte()
                } else {
                    questionBankAnswerCardBean.answerStatus = 1
                }
                // The group for this type was created above, so this lookup is never null here.
                saCard!![choiceStatus.toInt()].add(questionBankAnswerCardBean)
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                // Every question's item list ends with a viewType 5 row, after all the
                // type-specific rows.
                mQuestionBankItem.viewType = 5
                mQuestionBankItems.add(mQuestionBankItem)
                questionBank.questionItems = mQuestionBankItems
                questionBankAnswerBeen.add(questionBank)
            } catch (e: Exception) {

                Log.d("ErrorQuestion", "$position题解析问题")
            }

        }
        // The adapter receives only the questions that parsed, in array order.
        mAdapter!!.setNewData(questionBankAnswerBeen)


        setTitleText(if (isReWork) "试题重做" else "试题回顾")
        tvQuestionCount!!.text = size.toString()
        setTitleText("")
        // The loading dialog is closed only after the list and the counts have been set.
        ldialog!!.cancel()
    }
}
