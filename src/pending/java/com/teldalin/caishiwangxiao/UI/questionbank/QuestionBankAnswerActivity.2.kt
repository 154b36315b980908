package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankDirectoryPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import org.json.JSONException

// Question answering screen; the TYPE extra decides how the questions are loaded.
class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var courseName: String? = null
    private var testName: String? = null
    private var tvTestName: TextView? = null
    private var tvQuestionCount: TextView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var rvQuestion: RecyclerView? = null
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null
    private var card: LinearLayout? = null
    private var ivCollection: ImageView? = null
    private var beginTime: String? = null
    private var type: Int = 0
    private var llMode: LinearLayout? = null
    private var index: Short = 0
    private var llDirectory: LinearLayout? = null
    private var directoryData: List<QuestionBankSelectChapterBean>? = null
    private var directoryJsonDefault: Int = 0
    private var directoryPop: QuestionBankDirectoryPop? = null
    private var fontSize: Byte = 0
    private var questionMode: Byte = 2
    private var chapterId: String? = ""
    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var questionids: ArrayList<QuestionListBean>? = null
    private var Collection_Error: Int = 0
    private var columnId: String? = null
    var tvIndex: TextView? = null
    var ldialog: LoadingDialog? = null

    override fun init() {
        ldialog = LoadingDialog(this)
        ldialog!!.show()
        type = intent.getIntExtra("TYPE", -1)
        beginTime = getNowTime()
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID")
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        // Collection_Error defaults to -1 when the extra is missing, so only an explicit 1
        // switches the icon to "remove".
        if (Collection_Error == 1 && (type == 2 || getIsErrorNewset())) {
            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
            val textView = findViewById<TextView>(R.id.tv_collection)
            textView.text = "移除"
        }

        // directoryData is still null at this point in init, so the directory popup is only built
        // if it was assigned before init runs.
        if (directoryData != null) {
            if (!directoryData!!.isEmpty() && intent.getBooleanExtra("DIRECTORY_JSON", false)) {
                directoryPop = QuestionBankDirectoryPop(this, directoryData, intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0.toByte()), intent.getStringExtra("COURSE_NAME"))
                directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                    override fun change(select: String?, chapterId: String?, position: Int) {
                        directoryJsonDefault = position
                        testName = select
                        tvTestName!!.text = select
                        this@QuestionBankAnswerActivity.chapterId = chapterId
                        // Picking a chapter in the popup reloads the paper for the new chapterId.
                        getExaminationPaperApi()
                    }
                })
            }
        }
        tvTestName!!.text = testName
        CourseId = PlayParameter.CourseId
        ClassRoomId = PlayParameter.ClassRoomId
        saCard = SparseArray()
        // fontSize and questionMode are kept as Byte; questionMode starts at 2, which submits
        // nothing, until a mode is chosen.
        fontSize = 50
        //适配器
        rvQuestion!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // PagerSnapHelper makes the horizontal list page one question at a time.
        PagerSnapHelper().attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = QuestionBankAnswerAdapter(this, ArrayList<QuestionBankAnswerBean>())
        rvQuestion!!.adapter = mAdapter
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                val item = mAdapter!!.getItem(position.toInt())
                // The answer counts as right when the stored correct answer contains the user's
                // answer as a substring; an empty user answer therefore always matches.
                val isRightAnswer = item.correctAnswer.contains(item.userAnswer)
                val isRight: Byte = if (isRightAnswer) {
                    item.fraction
                } else {
                    0
                }
                val userAnswer: String
                if (item.questionType == 1 || item.questionType == 2 || item.questionType == 0 || item.questionType == 5) {
                    if (TextUtils.isEmpty(item.userAnswer)) {
                        userAnswer = ""
                    } else {
                        // For question types 0, 1, 2 and 5 the first character of userAnswer is
                        // dropped before sending; only the rest is submitted.
                        userAnswer = item.userAnswer.substring(1)
                    }
                } else {
                    userAnswer = item.userAnswer
                }
                // questionMode picks the submit path: 0 records a plain answer, 1 records a
                // detection answer with the score, and 2 submits nothing.
                if (questionMode.toInt() == 0) {
                    //提交答案
                    addAnswerRecordApi(item.paperId, if (isRightAnswer) 1 else 0, userAnswer, position)
                } else if (questionMode.toInt() == 1) {
                    addAnswerRecordOnDetectionApi(item.paperId, userAnswer, if (isRightAnswer) 1 else 0, isRight, position)
                } else if (questionMode.toInt() == 2) {
                }
                // In error or collection review the icon stays "remove"; otherwise ChangeState
                // shows the current item's collection flag.
                if (Collection_Error == 1 && (getType() == 2 || getIsErrorNewset())) {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                    val textView = findViewById<TextView>(R.id.tv_collection)
                    textView.text = "移除"
                } else {
                    ChangeState()
                }
            }
        })
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                index = linearLayoutManager!!.findFirstVisibleItemPosition().toShort()
                tvIndex!!.text = String.format("%d", index + 1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A settled scroll (state 0, idle) re-renders the current page and refreshes the
                // collection icon and title; onScrolled only updates the counter.
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    // index can equal itemCount one past the last page; it is pulled back by one
                    // so notifyItemChanged and getItem stay in range, and held at 0 when the list
                    // is empty.
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index = (index - 1).toShort()
                        }
                    }
                    mAdapter!!.notifyItemChanged(index.toInt())
                    if (Collection_Error == 1 && (getType() == 2 || getIsErrorNewset())) {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                        val textView = findViewById<TextView>(R.id.tv_collection)
                        textView.text = "移除"
                        // questionids is only read here when this branch runs, so it must be set
                        // for the error-newset or TYPE 3 cases.
                        if (getIsErrorNewset() || Collection_Error == 0 && getType() == 3) {
                            columnId = questionids!![index.toInt()].testPageRuleId
                        }
                    } else {
                        ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt())).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                    }
                    if (getType() == 3) {
                        tvTestName!!.text = questionids!![index.toInt()].source
                    }
                }
            }
        })
        //开始考试
        when (type) {
            1 -> {
                try {
                    // A missing JSON extra throws a NullPointerException here, which the
                    // JSONException catch does not handle.
                    val jsonObject = NBSJSONObjectInstrumentation.init(intent.getStringExtra("JSON")!!)
                    simulatedApi(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            2 -> {
                val QuestionList: String? = intent.getStringExtra("JSON")
                Log.d("aaaaaaa", QuestionList!!)
                // An empty JSON array means no questions, so the screen closes before the list is
                // built.
                if (intent.getStringExtra("JSON") == "[]") {
                    ToastTool.show("无法获取试题")
                    finish()
                    return
                }
                InitListQuestion(intent.getStringExtra("JSON"))
                tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
            }
            3 -> {
                // TYPE 3 redo forces mode 0, so every answer is recorded, and hides the directory,
                // mode and card controls.
                questionMode = 0
                llDirectory!!.visibility = View.GONE
                llMode!!.visibility = View.GONE
                card!!.visibility = View.GONE
                setTitleText("试题重做")
                if (Collection_Error == 1 && (type == 2 || getIsErrorNewset())) {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                    val textView = findViewById<TextView>(R.id.tv_collection)
                    textView.text = "移除"
                }
                // POSITION must be a valid index into questionids, which must already be non-null,
                // or the next line throws.
                index = intent.getIntExtra("POSITION", 0).toShort()
                tvTestName!!.text = questionids!![index.toInt()].source
                tvQuestionCount!!.text = questionids!!.size.toString()
                if (getIsErrorNewset() || Collection_Error == 0 && type == 3) {
                    columnId = questionids!![index.toInt()].testPageRuleId
                }
                // Each question is fetched on its own, passing its list position so results can be
                // placed in order.
                for (i in questionids!!.indices) {
                    val item = questionids!![i]
                    getQuestionofId(item, i)
                }
            }
            else -> {
                getExaminationPaperApi()
            }
        }
    }

    private fun ChangeState() {
        try {
            // Same clamp as the scroll listener: an index equal to itemCount drops to the last
            // item, and never goes below 0.
            if (index.toInt() == mAdapter!!.itemCount) {
                if (index <= 0) {
                    index = 0
                } else {
                    index--
                }
            }

            mAdapter!!.notifyItemChanged(index.toInt())
            ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt())).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            if (type == 3) {
                tvTestName!!.text = questionids!![index.toInt()].source
            }
        } catch (e: Exception) {

        }

    }
}
