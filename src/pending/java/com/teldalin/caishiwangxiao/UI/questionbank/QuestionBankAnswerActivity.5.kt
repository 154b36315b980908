package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private lateinit var rvQuestion: RecyclerView
    private lateinit var mAdapter: QuestionBankAnswerAdapter
    private var questionMode: Byte = 2
    private var index: Short = 0
    private var fontSize: Byte = 0
    private var automaticNext: Byte = 0
    private lateinit var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>
    private lateinit var questionids: ArrayList<QuestionListBean>
    private lateinit var ChapterIds: ArrayList<String>
    private lateinit var ivCollection: ImageView
    fun initQuestionAdd(jsonObject: JSONObject, add: Int) {
        try {
            automaticNext = SpTool.getAutomaticStatus().toByte()
            setPop.setAutomaticJump(automaticNext)
            val jsonObject1 = JSONObject(jsonObject)
            ChapterIds.add(jsonObject1.getString("chapterId"))
            var questionStyle = 0.toByte()
            try {
                val questionType = jsonObject1.getJSONObject("questionType")
                // A missing or malformed questionType leaves questionStyle at 0, so the question
                // is built as single choice.
                questionStyle = questionType.getByte("type")!!
            } catch (e: Exception) {
            }
            var answer = jsonObject1.getString("userAnswer")
            if (TextUtils.isEmpty(answer)) {
                answer = ""
            }
            val questionBean = QuestionBankAnswerBean()
            questionBean.questionMode = questionMode
            questionBean.analysis = jsonObject1.getString("analysis")
            //题型
            questionBean.questionType = questionStyle
            questionBean.fraction = 1
            questionBean.paperId = jsonObject1.getString("id")
            val tempFlag = jsonObject1.getByte("collectFlag")

            // Flags on the beans use 127 for true and -128 for false, tested with
            // CodeConstant.isTrue.
            questionBean.collectionFlag = if (tempFlag == 1.toByte()) {
                127
            } else {
                -128
            }
            // Only the question at position 0 sets the collection icon here; later questions do
            // not change it.
            if (add==0){
                if (CodeConstant.isTrue(questionBean.collectionFlag)){
                    ivCollection.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }
            }

            questionBean.userAnswer = answer
            // A question counts as submitted exactly when a saved user answer exists; that choice
            // decides whether results, answer and analysis are shown or a submit row is added.
            if (!TextUtils.isEmpty(answer)) {
                questionBean.submitStatus = 127
            } else {
                questionBean.submitStatus = -128
            }

            //此题所有item项
            val questionItems = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
            //判断题目类型
            val titleItem = QuestionBankAnswerBean.QuestionBankItem()
            titleItem.viewType = 1
            titleItem.fontSize = fontSize
            // questionStyle indexes questionTypeName directly; a type outside that array throws
            // and the catch below skips the question.
            titleItem.name = questionTypeName[questionStyle.toInt()]
            questionItems.add(titleItem)
            //判断题干类型
            val title = QuestionBankAnswerBean.QuestionBankItem()
            title.viewType = 2
            title.name = jsonObject1.getString("stem")
            title.questionType = questionStyle
            title.fontSize = fontSize
            questionItems.add(title)

            //当前题目的所有 答题卡 item
            var questionCards: ArrayList<QuestionBankAnswerCardBean>?
            //若不存在，则生成题型标题，例：单选题、判断题等等
            if (saCard.get(questionStyle.toInt()) == null) {
                questionCards = ArrayList()
                val cardBean = QuestionBankAnswerCardBean()
                cardBean.viewType = -128
                cardBean.name = questionTypeName[questionStyle.toInt()]
                questionCards.add(cardBean)
                saCard.put(questionStyle.toInt(), questionCards)
            }
            val cardItem = QuestionBankAnswerCardBean()
            cardItem.viewType = 127
            cardItem.fraction = questionBean.fraction
            cardItem.submitStatus = if (CodeConstant.isTrue(questionBean.submitStatus)) 127 else -128
            // questionPos stores the add argument, so the card entry points at the position this
            // call was given.
            cardItem.questionPos = add.toShort()
            //试题答案
            val correctAnswer = StringBuilder()
            //答案选项
            val options = jsonObject1.getJSONArray("answerList")
            when (questionStyle) {
                //单选题、多选题、不定项选择题
                0.toByte(), 1.toByte(), 2.toByte() -> {
                    val messageBeans = options
                    for (i in 0 until options.size) {
                        val message = messageBeans.getJSONObject(i)
                        val item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 3
                        item.name = message.getString("option")
                        item.content = message.getString("content")
                        item.rightFlag = message.getByte("rightFlag")!!
                        // Selection is a substring test on the raw answer string, so an option
                        // name that is contained in another name would also show as checked.
                        item.checked = if (answer.contains(item.name)) 127 else -128
                        item.fontSize = fontSize
                        if (CodeConstant.isTrue(questionBean.submitStatus)) {
                            if (CodeConstant.isTrue(item.checked)) {
                                if (item.rightFlag == 1.toByte()) {
                                    //用户选中了此选项且正确
                                    item.choiceStatus = 3
                                } else {
                                    //用户选中了此选项且错误
                                    item.choiceStatus = 5
                                }
                            } else {
                                if (item.rightFlag == 1.toByte()) {
                                    // For a single-choice question the right option is marked
                                    // correct even when not chosen; for multiple or indefinite
                                    // choice an unchosen right option is marked as missed (4).
                                    if (questionStyle == 0.toByte()) {
                                        //用户没选中此项，但此为单选，且此选项是正确项（即用户已选中了错误项），因此直接标记为正确选择
                                        item.choiceStatus = 3
                                    } else {
                                        //用户没选中此项，且为多选或不定项选择，此选项正确但用户没有选中，即漏选
                                        item.choiceStatus = 4
                                    }
                                } else {
                                    //用户没选中，且此选项错误
                                    item.choiceStatus = 1
                                }
                            }
                        } else {
                            item.choiceStatus = 1
                        }
                        questionItems.add(item)
                        //若为正确答案，则给予标记，若为多选或者不定项选择，则多个答案之间以|分隔
                        if (item.rightFlag == 1.toByte()) {
                            correctAnswer.append("|").append(item.name)
                        }
                    }
                    if (CodeConstant.isTrue(questionBean.submitStatus)) {
                        //分割线
                        val line = QuestionBankAnswerBean.QuestionBankItem()
                        line.viewType = 6
                        questionItems.add(line)

                        //正确答案
                        val itemRightTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemRightTitle.viewType = 7
                        // correctAnswer holds "|A|C" for options A and C; removing the separators
                        // gives "AC", which is compared as text with the user's answer after the
                        // same removal.
                        itemRightTitle.name = correctAnswer.toString().replace("|", "")
                        itemRightTitle.fontSize = fontSize
                        questionItems.add(itemRightTitle)
                        //用户作答
                        val itemStrTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemStrTitle.viewType = 8
                        itemStrTitle.name = answer.replace("|", "")
                        itemStrTitle.fontSize = fontSize
                        // The answer counts as right only when the joined strings match exactly,
                        // so the user's options must be stored in the same order as the options in
                        // answerList.
                        itemStrTitle.rightFlag = if (TextUtils.equals(itemRightTitle.name, itemStrTitle.name)) 127 else -128
                        questionItems.add(itemStrTitle)

                        //解析
                        val analysis = QuestionBankAnswerBean.QuestionBankItem()
                        analysis.viewType = 9
                        analysis.name = questionBean.analysis
                        analysis.fontSize = fontSize
                        questionItems.add(analysis)
                        //如果没有解析的话，则需要添加一个页脚
                        if (TextUtils.isEmpty(questionBean.analysis)) {
                            //底部
                            val footerItem = QuestionBankAnswerBean.QuestionBankItem()
                            footerItem.viewType = 15
                            footerItem.name = ""
                            footerItem.fontSize = fontSize
                            questionItems.add(footerItem)
                        }
                    } else if (questionStyle == 1.toByte() || questionStyle == 2.toByte()) {
                        //多选或不定项选择未作答时
                        val submitItem = QuestionBankAnswerBean.QuestionBankItem()
                        submitItem.viewType = 4
                        submitItem.fontSize = fontSize
                        questionItems.add(submitItem)
                    }
                }
                //填空题
                4.toByte() -> {
                    for (i in 0 until options.size) {
                        val message = options.getJSONObject(i)
                        //空名
                        val item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 12
                        item.blankPosition = i.toByte()
                        val pos = item.blankPosition
                        item.fontSize = fontSize
                        questionItems.add(item)
                        //空时是否可用
                        val itemTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemTitle.viewType = 13
                        itemTitle.blankPosition = pos
                        itemTitle.fontSize = fontSize
                        itemTitle.content = answer
                        // Blanks can be edited only before submission.
                        itemTitle.enable = if (CodeConstant.isTrue(questionBean.submitStatus)) -128 else 127
                        questionItems.add(itemTitle)

                        //正确答案拼接
                        correctAnswer.append("|").append(message.getString("content"))
                    }
                    if (!CodeConstant.isTrue(questionBean.submitStatus)) {
                        val submitItem = QuestionBankAnswerBean.QuestionBankItem()
                        submitItem.viewType = 4
                        submitItem.fontSize = fontSize
                        questionItems.add(submitItem)
                    } else {
                        /** 分割线*/
                        val itemLine = QuestionBankAnswerBean.QuestionBankItem()
                        itemLine.viewType = 6
                        questionItems.add(itemLine)

                        /**解析*/
                        val analysis = QuestionBankAnswerBean.QuestionBankItem()
                        analysis.viewType = 9
                        analysis.name = questionBean.analysis
                        analysis.fontSize = fontSize
                        questionItems.add(analysis)
                        //如果没有解析的话，则需要添加一个页脚
                        if (TextUtils.isEmpty(questionBean.analysis)) {
                            //底部
                            val footerItem = QuestionBankAnswerBean.QuestionBankItem()
                            footerItem.viewType = 15
                            footerItem.name = ""
                            footerItem.fontSize = fontSize
                            questionItems.add(footerItem)
                        }
                    }
                }
                //简答题
                3.toByte() -> {
                    //用户各空答案
                    val answers = answer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (i in 0 until options.size) {
                        val message = options.getJSONObject(i)
                        //空名
                        val item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 11
                        item.blankPosition = i.toByte()
                        val pos = item.blankPosition
                        item.fontSize = fontSize
                        questionItems.add(item)
                        val itemTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemTitle.viewType = 10
                        itemTitle.enable = if (CodeConstant.isTrue(questionBean.submitStatus)) -128 else 127
                        itemTitle.blankPosition = pos
                        itemTitle.fontSize = fontSize

                        if (!answers.isEmpty()) {
                            // Every blank box is given answers[0], not its own part of the split
                            // answer, and only once the question is submitted; unsubmitted boxes
                            // stay empty.
                            itemTitle.content = if (CodeConstant.isTrue(questionBean.submitStatus)) answers[0] else ""
                        } else {
                            itemTitle.content = ""
                        }
                        questionItems.add(itemTitle)
                        correctAnswer.append("|").append(message.getString("content"))
                    }
                    if (!CodeConstant.isTrue(questionBean.submitStatus)) {
                        val submitItem = QuestionBankAnswerBean.QuestionBankItem()
                        submitItem.viewType = 4
                        submitItem.fontSize = fontSize
                        questionItems.add(submitItem)
                    } else {
                        /** 分割线*/
                        val itemLine = QuestionBankAnswerBean.QuestionBankItem()
                        itemLine.viewType = 6
                        questionItems.add(itemLine)

                        /** 正确答案*/
                        val itemRightTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemRightTitle.viewType = 7
                        val optionNumber = correctAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val sbRight = StringBuilder()
                        val sbUser = StringBuilder()
                        // Starts at 1 because correctAnswer begins with a leading "|", so
                        // splitting it gives an empty first element; with contents "a","b" the
                        // string is "|a|b", optionNumber is ["","a","b"] and two blanks are
                        // printed.
                        for (i in 1 until optionNumber.size) {
                            sbRight.append("第").append(i).append("空（").append(optionNumber[i]).append("）")
                            // answers has no leading empty element, so blank i reads answers[i -
                            // 1]; if the user answer has fewer parts than there are blanks this
                            // index throws and the catch below drops the whole question.
                            sbUser.append("第").append(i).append("空（").append(answers[i - 1]).append("）")
                        }
                        itemRightTitle.name = sbRight.toString()
                        itemRightTitle.fontSize = fontSize
                        questionItems.add(itemRightTitle)
                        /**用户答案*/
                        val itemStrTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemStrTitle.viewType = 8
                        itemStrTitle.name = sbUser.toString()
                        itemStrTitle.fontSize = fontSize
                        itemStrTitle.rightFlag = if (TextUtils.equals(itemRightTitle.name, itemStrTitle.name)) 127 else -128
                        questionItems.add(itemStrTitle)

                        /**解析*/
                        val analysis = QuestionBankAnswerBean.QuestionBankItem()
                        analysis.viewType = 9
                        analysis.name = questionBean.analysis
                        analysis.fontSize = fontSize
                        questionItems.add(analysis)
                        //如果没有解析的话，则需要添加一个页脚
                        if (TextUtils.isEmpty(questionBean.analysis)) {
                            //底部
                            val footerItem = QuestionBankAnswerBean.QuestionBankItem()
                            footerItem.viewType = 15
                            footerItem.name = ""
                            footerItem.fontSize = fontSize
                            questionItems.add(footerItem)
                        }
                    }
                }
                //判断题
                5.toByte() -> {
                    val messageBeans = options
                    // Each entry of answerList adds both the true and the false option, so the
                    // list is expected to hold one entry; more entries would repeat the pair.
                    for (i in 0 until options.size) {
                        val message = messageBeans.getJSONObject(i)
                        val rightFlag = message.getByte("rightFlag")!!
                        val item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 14
                        /** 正确*/
                        item.content = "正确"
                        item.name = "1"

                        item.fontSize = fontSize
                        item.checked = if (answer.contains(item.name)) 127 else -128

                        if (CodeConstant.isTrue(questionBean.submitStatus)) {
                            if (CodeConstant.isTrue(item.checked)) {
                                // rightFlag is 1 when the statement is true and 0 when false, so
                                // only the option whose name "1" or "0" equals it gets
                                // choiceStatus 3.
                                if (item.name.contains(rightFlag.toString())) {
                                    item.choiceStatus = 3
                                } else {
                                    item.choiceStatus = 5
                                }
                            } else {
                                if (item.name.contains(rightFlag.toString())) {
                                    item.choiceStatus = 3
                                } else {
                                    item.choiceStatus = 6
                                }
                            }
                        } else {
                            item.choiceStatus = 6
                        }
                        questionItems.add(item)
                        //错误
                        val itemError = QuestionBankAnswerBean.QuestionBankItem()
                        itemError.viewType = 14
                        itemError.fontSize = fontSize

                        itemError.content = "错误"
                        itemError.name = "0"
                        itemError.checked = if (answer.contains(itemError.name)) 127 else -128

                        if (CodeConstant.isTrue(questionBean.submitStatus)) {
                            if (CodeConstant.isTrue(itemError.checked)) {
                                if (itemError.name.contains(rightFlag.toString())) {
                                    itemError.choiceStatus = 3
                                } else {
                                    itemError.choiceStatus = 5
                                }
                            } else {
                                if (itemError.name.contains(rightFlag.toString())) {
                                    itemError.choiceStatus = 3
                                } else {
                                    itemError.choiceStatus = 6
                                }
                            }
                        } else {
                            itemError.choiceStatus = 6
                        }
                        questionItems.add(itemError)
                        correctAnswer.append("|").append(message.getString("rightFlag"))
                    }
                    if (CodeConstant.isTrue(questionBean.submitStatus)) {
                        /**分隔线*/
                        val itemLine = QuestionBankAnswerBean.QuestionBankItem()
                        itemLine.viewType = 6
                        questionItems.add(itemLine)

                        /**正确答案*/
                        val itemRightTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemRightTitle.viewType = 7
                        // The right answer is read as true when any collected rightFlag contains
                        // "1".
                        itemRightTitle.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                        itemRightTitle.fontSize = fontSize
                        questionItems.add(itemRightTitle)
                        /**用户答案*/
                        val itemStrTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemStrTitle.viewType = 8
                        // The user's answer is shown as true whenever it contains "1"; any other
                        // non-empty answer shows as false.
                        itemStrTitle.name = if (answer.contains("1")) "正确" else "错误"
                        itemStrTitle.fontSize = fontSize
                        itemStrTitle.rightFlag = if (TextUtils.equals(itemRightTitle.name, itemStrTitle.name)) 127 else -128
                        questionItems.add(itemStrTitle)

                        /**解析*/
                        val analysis = QuestionBankAnswerBean.QuestionBankItem()
                        analysis.viewType = 9
                        analysis.name = questionBean.analysis
                        analysis.fontSize = fontSize
                        questionItems.add(analysis)
                        //如果没有解析的话，则需要添加一个页脚
                        if (TextUtils.isEmpty(questionBean.analysis)) {
                            //底部
                            val footerItem = QuestionBankAnswerBean.QuestionBankItem()
                            footerItem.viewType = 15
                            footerItem.name = ""
                            footerItem.fontSize = fontSize
                            questionItems.add(footerItem)
                        }
                    }
                }
            }
            //整道题目的正确答案
            questionBean.correctAnswer = correctAnswer.toString()
            //题目显示模式
            if (questionBean.questionMode == 0.toByte()) {
                if (CodeConstant.isTrue(questionBean.submitStatus)) {
                    if (questionBean.isCorrect) {
                        cardItem.answerStatus = 3
                    } else {
                        cardItem.answerStatus = 2
                    }
                } else {
                    cardItem.answerStatus = 1
                }
                cardItem.correct = if (questionBean.isCorrect) 127 else -128
            } else {
                cardItem.answerStatus = 1
            }

            // The list is read back from saCard because it may have been created by an earlier
            // call for the same type.
            questionCards = saCard.get(questionStyle.toInt())
            questionCards!!.add(cardItem)

            val itemView = QuestionBankAnswerBean.QuestionBankItem()
            // viewType 5 is added last to every question, after all other rows.
            itemView.viewType = 5
            questionItems.add(itemView)

            questionBean.questionItems = questionItems
            // add 0 inserts the question at the front of the adapter; any other value appends it.
            when (add) {
                0 -> {
                    mAdapter.addItem(0, questionBean)
                }
                else -> {
                    mAdapter.addItem(questionBean)
                }
            }

        } catch (e: Exception) {
        }
        // Runs after the try block even when parsing failed, so the scroll and collection-icon
        // refresh happen once the adapter holds as many questions as questionids lists, whichever
        // call added the last one.
        if (questionids.size==mAdapter.data.size){
            // index starts at 0; it becomes the position whose paperId equals the QUESTIONID
            // extra, and stays unchanged when no position matches.
            if (mAdapter.data.size>=index){
                (0 until mAdapter.data.size).forEach {p->
                    if ( mAdapter.data[p].paperId ==intent.getStringExtra("QUESTIONID")){
                        index=p.toShort()
                    }
                }
                rvQuestion.scrollToPosition(index.toInt())
                mAdapter.notifyItemChanged(index.toInt())
                if (mAdapter.data.size>0){
                    // The icon is updated only when collectionFlag equals 1, while flags set above
                    // are 127 or -128.
                    if ((mAdapter.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag==1.toByte()){
                        ivCollection.setImageResource(if (CodeConstant.isTrue((mAdapter.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                    }
                }
            }
        }
    }
}
