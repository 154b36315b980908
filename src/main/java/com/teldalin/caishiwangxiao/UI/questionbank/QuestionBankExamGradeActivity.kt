/*
 * Turns the server's answer sheet for a finished exam into per-question display items and a
 * grouped answer card, then totals the scores by question type and renders the grade screen.
 * initData reads the JSON array under "object" into QuestionBankAnswerBean entries, each with a
 * list of QuestionBankItem rows, and fills saCard and cardData with QuestionBankAnswerCardBean
 * entries. It calls initGrade only when at least one question was read. initGrade calls
 * calculatingScore, which fills the per-type score fields, and then showFraction, which reads
 * them, so that order must hold. The pass or fail look comes from the IS_PASS intent extra, not
 * from the computed score.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.jaeger.library.StatusBarUtil

/**
 * The layout comes from initLayout, and initView wires the single analysis button to onClick.
 */
class QuestionBankExamGradeActivity : BaseBackActivity(), View.OnClickListener {
    /**
     * Keyed by question type (0 to 5). Each list starts with one header card whose viewType is
     * -128, followed by one card per question of that type with viewType 127.
     */
    private val saCard by lazy { SparseArray<ArrayList<QuestionBankAnswerCardBean>>() }

    private val examId by lazy { intent.getStringExtra("EXAM_ID") }

    /**
     * Holds one QuestionBankAnswerBean per question, in server order. onClick serialises it for
     * the analysis screen, and calculatingScore iterates it.
     */
    private val data by lazy { ArrayList<QuestionBankAnswerBean>() }
    /**
     * Flattened answer card built from saCard with type keys in ascending order, so the cards are
     * grouped by question type.
     */
    private val cardData by lazy { ArrayList<QuestionBankAnswerCardBean>() }
    private val examTitle by lazy { intent.getStringExtra("TITLE") }
    /**
     * calculatingScore appends every question whose isCorrect() is false, across all six types.
     */
    private val errorBean by lazy { ArrayList<QuestionBankAnswerBean>() }

    /**
     * Indexed directly by the numeric question type, so only types 0 to 5 have a name. Any other
     * value makes the array lookup in initData throw.
     */
    private val questionTypeName = arrayOf(
        "【单项选择题】",
        "【多项选择题】",
        "【不定项选择题】",
        "【填空题】",
        "【简答题】",
        "【判断题】"
    )

    /**
     * Points earned per question type. Each is the sum of fraction over the correct questions of
     * that type, filled by calculatingScore.
     */
    private var singlescore: Short = 0
    private var multipleScore: Short = 0
    private var indefiniteScore: Short = 0
    private var fillScore: Short = 0
    private var answerScore: Short = 0
    private var judgeScore: Short = 0

    /**
     * Points available per question type. Each is the sum of fraction over all questions of that
     * type. showFraction hides a type's section when its total stays 0.
     */
    private var singlescoreAll: Short = 0
    private var multipleAll: Short = 0
    private var indefiniteAll: Short = 0
    private var fillAll: Short = 0
    private var answerAll: Short = 0
    private var judgeAll: Short = 0
    /**
     * Sum of the six earned-score fields only, not the available totals. It is shown as the final
     * score.
     */
    private var totalFraction: Short = 0

    /**
     * Copied into every display item that initData creates, except the trailing viewType 5 item.
     */
    private var fontSize: Byte = 45

    override fun initLayout() = R.layout.question_bank_exam_grad_activity

    override fun initView() {
        findViewById<TextView>(R.id.tv_lookAnalysis).setOnClickListener(this)
    }

    /**
     * Only the analysis button is handled. Clicks on any other view id fall through the when and
     * do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_lookAnalysis -> {
                val intent = Intent(this, QuestionBankAnalysisActivity::class.java)
                intent.putExtra("TITLE", examTitle)
                // The full question list travels as one JSON string extra. The receiving screen
                // must parse it back into QuestionBankAnswerBean entries.
                intent.putExtra("DATA", JSON.toJSONString(data))
                openActivity(intent)
            }
        }
    }

    /**
     * 在这里初始化总结页面所需要的数据
     * */
    private fun initData(value: JSONObject) {
        // Only saCard is cleared here. data and cardData keep whatever they already hold, so
        // calling this twice would append a second copy of the questions.
        saCard.clear()
        val jsonArray = value.getJSONArray("object")
        val count = jsonArray.size
        for (index in 0 until count) {
            // Each element is one question. Its "questionType.type" byte selects the branch below
            // and also indexes questionTypeName and saCard. A missing type makes the !! throw.
            val indexObject = jsonArray.getJSONObject(index)
            //拿到试题类型
            val questionType = indexObject.getJSONObject("questionType")
                .getByte("type")!!
            //拿到当前题用户答案
            var userAnswer = indexObject.getString("userAnswer")
            // A null or empty userAnswer becomes "", so the contains and split calls below never
            // see null.
            if (TextUtils.isEmpty(userAnswer)) {
                userAnswer = ""
            }
            //构建当前题的数据
            val answerBean = QuestionBankAnswerBean()
            answerBean.userAnswer = userAnswer
            answerBean.questionType = questionType
            // collectFlag 1 maps to 127 and anything else, including a missing key (getIntValue
            // returns 0), maps to -128. These are the two values this code writes for flag fields.
            answerBean.collectionFlag =
                if (indexObject.getIntValue("collectFlag") == 1)
                    127.toByte()
                else (-128).toByte()
            // Every question on this screen gets submitStatus 127. The submitStatus checks below
            // therefore all see the same value.
            answerBean.submitStatus = 127.toByte()
            answerBean.fraction = indexObject.getByte("fraction")
            answerBean.paperId = indexObject.getString("id")
            answerBean.analysis = indexObject.getString("analysis")
            // Item order per question: a type header (viewType 1), the stem (2), the type-specific
            // rows, an optional viewType 4 item, and finally a viewType 5 item.
            val items = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
            //题目类型
            val bItem = QuestionBankAnswerBean.QuestionBankItem()
            bItem.viewType = 1
            bItem.fontSize = fontSize
            bItem.name = questionTypeName[questionType.toInt()]
            items.add(bItem)

            //题干
            val qItem = QuestionBankAnswerBean.QuestionBankItem()
            qItem.viewType = 2
            qItem.name = indexObject.getString("stem")
            qItem.fontSize = fontSize
            items.add(qItem)
            //在答题卡内初始化片段
            if (saCard.get(questionType.toInt()) == null) {
                val list = ArrayList<QuestionBankAnswerCardBean>()
                val type = QuestionBankAnswerCardBean()
                type.viewType = -128
                type.name = questionTypeName[questionType.toInt()]
                list.add(type)
                saCard.put(questionType.toInt(), list)
            }
            // Each card mirrors its question's fraction and submitStatus. questionPos is the
            // question's index in the JSON array, so it matches the same question's index in data.
            val cardBean = QuestionBankAnswerCardBean()
            cardBean.viewType = 127
            cardBean.fraction = answerBean.fraction
            cardBean.submitStatus =
                if (CodeConstant.isTrue(answerBean.submitStatus)) 127.toByte()
                else (-128).toByte()
            cardBean.questionPos = index.toShort()

            // Collects the correct answer as a string in which each part is preceded by "|". Each
            // branch decides what goes into it.
            val builder = StringBuilder()
            val answerBeans = indexObject.getJSONArray("answerList")
            //填充题目的试题内容
            when (questionType) {
                // Single, multiple and indefinite choice share one path. Each option becomes a
                // viewType 3 row whose checked flag is set when userAnswer contains the option
                // name as a substring. For example, userAnswer "A|C" checks options "A" and "C".
                0.toByte(),
                1.toByte(),
                2.toByte() -> {
                    for (number in 0 until answerBeans.size) {
                        val word = answerBeans.getJSONObject(number)
                        val itemI = QuestionBankAnswerBean.QuestionBankItem()
                        itemI.viewType = 3
                        itemI.name = word.getString("option")
                        itemI.content = word.getString("content")
                        itemI.rightFlag = word.getByte("rightFlag")!!
                        //初始化用户的选择状态
                        itemI.checked =
                            if (userAnswer.contains(itemI.name)) 127.toByte()
                            else (-128).toByte()
                        itemI.fontSize = fontSize
                        // When submitStatus passes the check, a right option gets choiceStatus 3
                        // whether or not it was picked, a wrong picked option gets 5, and a wrong
                        // unpicked one gets 1. Otherwise every option gets 1.
                        if (CodeConstant.isTrue(answerBean.submitStatus)) {
                            if (CodeConstant.isTrue(itemI.checked)) {
                                if (itemI.rightFlag.toInt() == 1) {
                                    itemI.choiceStatus = 3
                                } else {
                                    itemI.choiceStatus = 5
                                }
                            } else {
                                if (itemI.rightFlag.toInt() == 1) {
                                    itemI.choiceStatus = 3
                                } else {
                                    itemI.choiceStatus = 1
                                }
                            }
                        } else {
                            itemI.choiceStatus = 1
                        }
                        items.add(itemI)

                        // Only options with rightFlag 1 join the answer string. For example, if A
                        // and C are right, correctAnswer becomes "|A|C".
                        if (itemI.rightFlag.toInt() == 1) {
                            builder.append("|")
                            builder.append(itemI.name)
                        }

                    }
                }
                // Type 4 adds two rows per expected answer: a viewType 12 row and a viewType 13
                // row. Both carry the same blankPosition.
                4.toByte() -> {
                    for (index in 0 until answerBeans.size) {
                        val word = answerBeans.getJSONObject(index)
                        //简答题需要输入的输入框
                        val bean = QuestionBankAnswerBean.QuestionBankItem()
                        bean.viewType = 12
                        bean.blankPosition = index.toByte()
                        bean.fontSize = fontSize
                        items.add(bean)

                        val fillBean = QuestionBankAnswerBean.QuestionBankItem()
                        fillBean.viewType = 13
                        fillBean.blankPosition = index.toByte()
                        fillBean.fontSize = fontSize
                        // Every viewType 13 row gets the whole userAnswer, unsplit, unlike type 3,
                        // which splits it per blank.
                        fillBean.content = userAnswer
                        fillBean.enable =
                            if (CodeConstant.isTrue(answerBean.submitStatus)) (-128).toByte()
                            else 127.toByte()
                        items.add(fillBean)

                        // The expected content of each entry is appended, so two entries "x" and
                        // "y" give "|x|y".
                        builder.append("|")
                        builder.append(word.getString("content"))
                    }
                    // The extra viewType 4 item is added only when submitStatus does not pass the
                    // check. The same rule appears in the type 3 and type 5 branches.
                    if (!CodeConstant.isTrue(answerBean.submitStatus)) {
                        val fillItem = QuestionBankAnswerBean.QuestionBankItem()
                        fillItem.viewType = 4
                        fillItem.fontSize = fontSize
                        items.add(fillItem)
                    }
                }
                // Type 3 adds a viewType 11 row and a viewType 10 row per blank. The blank index
                // ties each row to its part of the answer.
                3.toByte() -> {
                    for (index in 0 until answerBeans.size) {
                        val word = answerBeans.getJSONObject(index)
                        //填空题需要输入的输入框
                        val bean = QuestionBankAnswerBean.QuestionBankItem()
                        bean.viewType = 11
                        bean.blankPosition = index.toByte()
                        bean.fontSize = fontSize
                        items.add(bean)

                        // The user's answer is split on "|" to get one value per blank. For
                        // example, "x|y" gives blank 0 "x" and blank 1 "y", and a third blank
                        // falls back to "" through getOrElse.
                        val results = ArrayList<String>()
                        if (CodeConstant.isTrue(answerBean.submitStatus)) {
                            results.addAll(userAnswer.split("|"))
                        }
                        val answers = results.toTypedArray()
                        val fillBean = QuestionBankAnswerBean.QuestionBankItem()
                        fillBean.viewType = 10
                        fillBean.blankPosition = index.toByte()
                        fillBean.enable =
                            if (CodeConstant.isTrue(answerBean.submitStatus)) (-128).toByte()
                            else 127.toByte()
                        fillBean.fontSize = fontSize
                        fillBean.content =
                            if (answers.isEmpty()) {
                                ""
                            } else {
                                if (CodeConstant.isTrue(answerBean.submitStatus)) answers.getOrElse(index) { "" }
                                else ""
                            }
                        items.add(fillBean)

                        // The expected content of every blank is joined into correctAnswer in
                        // blank order, each part preceded by "|".
                        builder.append("|")
                        builder.append(word.getString("content"))
                    }
                    if (!CodeConstant.isTrue(answerBean.submitStatus)) {
                        val fillItem = QuestionBankAnswerBean.QuestionBankItem()
                        fillItem.viewType = 4
                        fillItem.fontSize = fontSize
                        items.add(fillItem)
                    }
                }
                // This reads the same array element as indexObject, so answerList here is the same
                // list as answerBeans.
                5.toByte() -> {
                    val bean = jsonArray.getJSONObject(index)
                    val answerList = bean.getJSONArray("answerList")
                    for (position in 0 until answerList.size) {
                        val itemObject = answerList.getJSONObject(position)
                        // Each answerList entry produces a fixed pair of rows: one named "1" and
                        // one named "0". A row counts as right when its name contains rightFlag as
                        // text. For example, rightFlag 1 marks the "1" row.
                        val rightWord = itemObject.getByte("rightFlag")!!

                        val judgeItem = QuestionBankAnswerBean.QuestionBankItem()
                        judgeItem.viewType = 14
                        judgeItem.content = "正确"
                        judgeItem.name = "1"
                        judgeItem.fontSize = fontSize
                        judgeItem.checked =
                            if (userAnswer.contains(judgeItem.name)) 127.toByte()
                            else (-128).toByte()
                        // For judgment rows, a right row gets choiceStatus 3, a picked wrong row
                        // gets 5, and an unpicked wrong row gets 6. Choice options use 1 in that
                        // last case.
                        if (CodeConstant.isTrue(answerBean.submitStatus)) {
                            if (CodeConstant.isTrue(judgeItem.checked)) {
                                if (judgeItem.name.contains(rightWord.toString())) {
                                    judgeItem.choiceStatus = 3
                                } else {
                                    judgeItem.choiceStatus = 5
                                }
                            } else {
                                if (judgeItem.name.contains(rightWord.toString())) {
                                    judgeItem.choiceStatus = 3
                                } else {
                                    judgeItem.choiceStatus = 6
                                }
                            }
                        } else {
                            judgeItem.choiceStatus = 6
                        }
                        items.add(judgeItem)

                        // The "0" row follows the same rules as the "1" row. checked is set when
                        // userAnswer contains "0".
                        val wrongItem = QuestionBankAnswerBean.QuestionBankItem()
                        wrongItem.viewType = 14
                        wrongItem.fontSize = fontSize
                        wrongItem.content = "错误"
                        wrongItem.name = "0"
                        wrongItem.checked =
                            if (userAnswer.contains(wrongItem.name)) 127.toByte()
                            else (-128).toByte()
                        if (CodeConstant.isTrue(answerBean.submitStatus)) {
                            if (CodeConstant.isTrue(wrongItem.checked)) {
                                if (wrongItem.name.contains(rightWord.toString())) {
                                    wrongItem.choiceStatus = 3
                                } else {
                                    wrongItem.choiceStatus = 5
                                }
                            } else {
                                if (wrongItem.name.contains(rightWord.toString())) {
                                    wrongItem.choiceStatus = 3
                                } else {
                                    wrongItem.choiceStatus = 6
                                }
                            }
                        } else {
                            wrongItem.choiceStatus = 6
                        }
                        items.add(wrongItem)

                        // The raw rightFlag text is appended, so a true statement gives "|1" and a
                        // false one "|0".
                        builder.append("|")
                        builder.append(itemObject.getString("rightFlag"))
                    }
                    if (!CodeConstant.isTrue(answerBean.submitStatus)) {
                        val fillItem = QuestionBankAnswerBean.QuestionBankItem()
                        fillItem.viewType = 4
                        fillItem.fontSize = fontSize
                        items.add(fillItem)
                    }
                }

            }
            // correctAnswer must be set before isCorrect() is called below. The card's correct
            // flag then depends on the string built above.
            answerBean.correctAnswer = builder.toString()

            /**
             * 在这里可以修改答题卡的正确与错误状态
             * */
            cardBean.correct =
                if (answerBean.isCorrect()) 127.toByte()
                else (-128).toByte()
            // answerStatus is 3 when the card's correct flag is 127 and 2 otherwise. It is derived
            // from correct, not computed separately.
            cardBean.answerStatus =
                if (cardBean.correct == 127.toByte()) 3 else 2
            /**
             * 到这里是对卡片的正确与错误的状态进行修改，以及试卷的正确与错误进行修改的部分结束
             * */
            //把数据加入答题卡对应的片段
            saCard.get(questionType.toInt()).add(cardBean)

            // Each question's item list ends with a viewType 5 item that has no name, content or
            // fontSize set.
            val jItem = QuestionBankAnswerBean.QuestionBankItem()
            jItem.viewType = 5
            items.add(jItem)

            answerBean.questionItems = items
            data.add(answerBean)

            // Sorts the type keys currently in saCard in ascending order and appends each type's
            // full card list to cardData in that order. This runs once per question, inside the
            // loop.
            val keys = ArrayList<Byte>()

            for (i in 0 until saCard.size()) {
                keys.add(saCard.keyAt(i).toByte())
            }

            keys.sort()

            for (key in keys) {
                cardData.addAll(saCard[key.toInt()])
            }
        }

        // An empty or all-skipped result shows a short toast and closes the screen, so scoring
        // never runs on an empty list.
        if (data.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            initGrade()
        }
    }

    /**
     * 计算并显示分数*/
    private fun initGrade() {
        // calculatingScore must run first because showFraction only reads the fields it fills.
        calculatingScore()
        showFraction()
    }

    /**
     * 计算分数
     * */
    private fun calculatingScore() {
        // Walks data once. Every bean's fraction is added to its type's available total, and to
        // its earned total only when isCorrect() is true.
        for (index in data.indices) {
            val bean = data[index]
            // Renumbers each bean to its index in data, which is also its index in the source JSON
            // array.
            bean.position = index.toShort()
            // Beans whose type is outside 0 to 5 add nothing to any total and are not added to
            // errorBean.
            when (bean.questionType) {
                0.toByte() -> {
                    // Sums are held in Short and wrap past 32767. For example, three single-choice
                    // questions worth 2 each with two correct give singlescoreAll 6 and
                    // singlescore 4.
                    singlescoreAll = (singlescoreAll + bean.fraction).toShort()
                    if (bean.isCorrect()) {
                        singlescore = (singlescore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
                1.toByte() -> {
                    multipleAll = (multipleAll + bean.fraction).toShort()

                    if (bean.isCorrect()) {
                        multipleScore = (multipleScore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
                2.toByte() -> {
                    indefiniteAll = (indefiniteAll + bean.fraction).toShort()

                    if (bean.isCorrect()) {
                        indefiniteScore = (indefiniteScore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
                3.toByte() -> {
                    fillAll = (fillAll + bean.fraction).toShort()

                    if (bean.isCorrect()) {
                        fillScore = (fillScore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
                4.toByte() -> {
                    answerAll = (answerAll + bean.fraction).toShort()

                    if (bean.isCorrect()) {
                        answerScore = (answerScore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
                5.toByte() -> {
                    judgeAll = (judgeAll + bean.fraction).toShort()

                    if (bean.isCorrect()) {
                        judgeScore = (judgeScore + bean.fraction).toShort()
                    } else {
                        errorBean.add(bean)
                    }
                }
            }
        }
    }

    /**
     * 显示分数
     * */
    private fun showFraction() {
        // Each type's section is hidden when no question of that type was seen. Otherwise its
        // label shows the available total and its grade shows the earned points.
        if (singlescoreAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_singleChoice).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_singleChoice).text =
                "单项选择题（${singlescoreAll.toInt()}）"
            findViewById<TextView>(R.id.tv_singleChoiceGrade).text = singlescore.toString()
        }

        if (multipleAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_multipleChoice).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_multipleChoice).text = "多项选择题（${multipleAll.toInt()}）"
            findViewById<TextView>(R.id.tv_multipleChoiceGrade).text = multipleScore.toString()
        }

        if (indefiniteAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_indefiniteChoice).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_indefiniteChoice).text =
                "不定项选择题（${indefiniteAll.toInt()}）"
            findViewById<TextView>(R.id.tv_indefiniteChoiceGrade).text = indefiniteScore.toString()
        }

        if (fillAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_fullChoice).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_fullChoice).text = "填空题（${fillAll.toInt()}）"
            findViewById<TextView>(R.id.tv_fullChoiceGrade).text = fillScore.toString()
        }

        if (answerAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_answer).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_answer).text = "问答题（${answerAll.toInt()}）"
            findViewById<TextView>(R.id.tv_answerGrade).text = answerScore.toString()
        }

        if (judgeAll == 0.toShort()) {
            findViewById<FrameLayout>(R.id.fl_judge).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_judge).text = "判断题（${judgeAll.toInt()}）"
            findViewById<TextView>(R.id.tv_judgeGrade).text = judgeScore.toString()
        }

        // Only earned points are summed. With 4 single-choice points and 3 judgment points earned,
        // totalFraction is 7.
        totalFraction =
            (singlescore + multipleScore + indefiniteScore + fillScore + answerScore + judgeScore).toShort()

        // Pass or fail is read from the IS_PASS extra. Only the value 1 counts as a pass, and a
        // missing extra defaults to 0, which counts as a fail.
        val isPass = intent.getByteExtra("IS_PASS", 0.toByte())
        if (isPass == 1.toByte()) {
            findViewById<TextView>(R.id.tv_notPassMessage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_fraction).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_notPass).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_passFraction).text = totalFraction.toString()
        } else {
            findViewById<TextView>(R.id.tv_notPassMessage).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_fraction).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_notPass).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pass).visibility = View.GONE
            findViewById<TextView>(R.id.tv_passFraction).text = totalFraction.toString()
            findViewById<TextView>(R.id.tv_notPassFraction).text = totalFraction.toString()
        }

        // These score texts are set regardless of the pass state, after the pass or fail branch
        // above.
        findViewById<TextView>(R.id.tv_fraction).text = totalFraction.toString()
        findViewById<TextView>(R.id.tv_fractionBest).text = "${totalFraction.toInt()}分"
        // The TIMER extra must be present, or the !! throws. Each "时" and "分" becomes ":", so
        // "02时15分" is shown as "02:15:".
        findViewById<TextView>(R.id.tv_useTime).text =
            intent.getStringExtra("TIMER")!!.replace("时", ":").replace("分", ":")

        // A second IS_PASS check switches the images, message text, colours and status bar colour.
        // The visibility changes were already made by the first check.
        if (isPass == 1.toByte()) {
            findViewById<ImageView>(R.id.iv_gradeBg).setImageResource(R.mipmap.ic_grade_pass_bg)
            findViewById<ImageView>(R.id.iv_medal).setImageResource(R.mipmap.ic_grade_pass)
            findViewById<TextView>(R.id.tv_showMessage).text = "哎哟，不错哟！继续保持~"
            findViewById<TextView>(R.id.tv_fraction).setTextColor(Color.parseColor("#FF3DCD8A"))
            findViewById<TextView>(R.id.tv_fractionN).setTextColor(Color.parseColor("#FF3DCD8A"))
            findViewById<TextView>(R.id.tv_qualified).setTextColor(Color.parseColor("#FF44D190"))
            findViewById<TextView>(R.id.tv_qualified).text = "合格"
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.pass_status))
        } else {
            findViewById<ImageView>(R.id.iv_gradeBg).setImageResource(R.mipmap.ic_grade_failed_bg)
            findViewById<ImageView>(R.id.iv_medal).setImageResource(R.mipmap.ic_grade_failed)
            findViewById<TextView>(R.id.tv_showMessage).text = "哎呀！一定是手滑点错了~"
            findViewById<TextView>(R.id.tv_fraction).setTextColor(Color.parseColor("#FFF64B55"))
            findViewById<TextView>(R.id.tv_fractionN).setTextColor(Color.parseColor("#FFF64B55"))
            findViewById<TextView>(R.id.tv_qualified).setTextColor(Color.parseColor("#FFF64B56"))
            findViewById<TextView>(R.id.tv_qualified).text = "不合格"
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.failed_status))
        }
    }

    /**
     * No setup runs here. Loading the data and grading happen only through initData.
     */
    override fun init() {

    }

    /**
     * The screen title is the empty string.
     */
    override fun initTitle() = ""
}
