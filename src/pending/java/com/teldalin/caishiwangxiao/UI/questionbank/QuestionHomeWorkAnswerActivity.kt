package com.teldalin.caishiwangxiao.UI.questionbank

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerCardBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankSelectChapterBean
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.PromptNormalDialog
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerModePop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerSetPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankDirectoryPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.SubmitAnalysisPop
import com.teldalin.caishiwangxiao.UI.widget.BrushQuestionRightPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var tvTestName: TextView? = null
    private var tvIndex: TextView? = null
    private var tvQuestionCount: TextView? = null
    private var rvQuestion: RecyclerView? = null

    private var llDirectory: LinearLayout? = null
    private var llCard: LinearLayout? = null
    private var llCollection: LinearLayout? = null
    private var llMode: LinearLayout? = null

    private var ivDirectory: ImageView? = null
    private var ivCard: ImageView? = null
    private var ivCollection: ImageView? = null
    private var ivMode: ImageView? = null
    private var iv_right: ImageView? = null

    private var tvDirectory: TextView? = null
    private var tvCard: TextView? = null
    private var tvCollection: TextView? = null
    private var tvMode: TextView? = null


    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    private var directoryPop: QuestionBankDirectoryPop? = null
    private var cardPop: QuestionBankAnswerCardPop? = null
    private var setPop: QuestionBankAnswerSetPop? = null
    private var modelPop: QuestionBankAnswerModePop? = null

    private var dialog: PromptNormalDialog? = null
    private var ldialog: LoadingDialog? = null


    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var card: LinearLayout? = null

    internal var type: Int = 0

    private var rightPop: BrushQuestionRightPop? = null
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    private var Collection_Error: Int = -1
    private var ChapterIds = ArrayList<String>()

    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    private var errorCorrectionPop: ErrorCorrectionPop? = null
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    private var beginTime: String? = null
    private var testName: String? = null
    private var columnId: String? = null
    private var ClassRoomId: String? = null
    private var courseName: String? = null
    private var memberExamLogId: String? = null
    private var homeworkid: String? = null
    private var chapterId: String? = ""
    private var CourseId: String? = null
    private var LectureId: String? = null

    private var api: IWXAPI? = null

    private var automaticNext: Byte = 1

    private var directoryJsonDefault: Int = 0

    private var fontSize: Byte = 0

    /**
     * Stays set until a confirmed switch reads it; it only differs from questionMode while a
     * confirmation is pending.
     */
    private var wantGoMode: Byte = 0// 想进入的模式

    private var questionMode: Byte = 0//做题方式 0-普通练习  1-模拟考试

    /**
     * Values for dialogConfirmStatus, one per action that needs confirmation.
     */
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    private val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    private val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    private val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    private val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6

    /**
     * Records which action the shared confirmation dialog is asking about; it must be set before
     * the dialog is shown, since one dialog serves every case.
     */
    private var dialogConfirmStatus: Byte = 0

    private val questionTypeName = arrayOf("【单项选择题】", "【多项选择题】", "【不定项选择题】", "【填空题】", "【简答题】", "【判断题】")

    /**
     * Position of the current question in the adapter; used with getItem to find the current paper
     * id.
     */
    private var index: Short = 0
    private var timer: Short = 0

    var nowPaperId: String? = null
    private var questionids = ArrayList<QuestionListBean>()
    private var timeDisposable: Disposable? = null

    /**
     * Current local time as text, for example "2020-01-02 08:05:09", with the 24-hour clock and
     * zero-padded fields.
     */
    private val nowTime: String
        get() {
            // A new SimpleDateFormat is built on each read, so no formatter instance is shared
            // between callers.
            val date = Date(System.currentTimeMillis())
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return simpleDateFormat.format(date)
        }

    /**
     * Builds the mode popup on first access and reuses it afterwards, so the change listener is
     * attached once.
     */
    private val modePop: QuestionBankAnswerModePop
        get() {
            if (modelPop == null) {
                modelPop = QuestionBankAnswerModePop(this)
                modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {
                    override fun mode(mode: Byte) {
                        // Picking the mode already in use does nothing, so no dialog is shown and
                        // no call is made.
                        if (questionMode == mode) return
                        // The requested mode is kept here because the actual switch happens later,
                        // when the dialog is confirmed.
                        wantGoMode = mode
                        if (questionMode.toInt() == 1) {
                            // In exam mode (1) leaving the mode requires submitting answers, so
                            // the switch waits for confirmation; the paper id is captured now
                            // because the dialog callback acts later, after index may have moved.
                            nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE
                            getDialog().setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")
                            getDialog().show()
                        } else if (questionMode.toInt() == 0) {
                            // In practice mode (0) leaving the mode saves a record, so it also
                            // waits for confirmation, under its own dialog status, so the confirm
                            // handler can tell the two cases apart.
                            nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE
                            getDialog().setMessage("离开当前模式需要保存记录, 您确认切换么?")
                            getDialog().show()
                        } else {
                            // Any other mode value switches at once with no confirmation.
                            switchModeApi(mode, (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                        }
                    }
                })
            }
            return modelPop as QuestionBankAnswerModePop
        }

    override fun initLayout(): Int? {

        return R.layout.question_bank_answer_activity
    }

    override fun initView() {

        // The WeChat API object is created before the views are looked up; it is kept in api for
        // later use.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        tvTestName = findViewById<View>(R.id.tv_testName) as TextView
        tvIndex = findViewById<View>(R.id.tv_index) as TextView
        tvQuestionCount = findViewById<View>(R.id.tv_questionCount) as TextView
        rvQuestion = findViewById<View>(R.id.rv_question) as RecyclerView

        llDirectory = findViewById<View>(R.id.ll_directory) as LinearLayout
        ivDirectory = findViewById<View>(R.id.iv_directory) as ImageView
        ivCard = findViewById<View>(R.id.iv_card) as ImageView
        ivCollection = findViewById<View>(R.id.iv_collection) as ImageView
        ivMode = findViewById<View>(R.id.iv_mode) as ImageView
        tvDirectory = findViewById<View>(R.id.tv_directory) as TextView
        tvCard = findViewById<View>(R.id.tv_card) as TextView
        tvCollection = findViewById<View>(R.id.tv_collection) as TextView
        tvMode = findViewById<View>(R.id.tv_mode) as TextView
        llMode = findViewById<View>(R.id.ll_mode) as LinearLayout
        iv_right = findViewById<View>(R.id.iv_right) as ImageView


        // ll_card is looked up twice, here into card and below to attach the click listener; both
        // refer to the same view.
        card = findViewById<View>(R.id.ll_card) as LinearLayout

        // All five controls route taps to onClick in this activity.
        llDirectory!!.setOnClickListener(this)
        findViewById<View>(R.id.ll_card).setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        findViewById<View>(R.id.ll_mode).setOnClickListener(this)
        findViewById<View>(R.id.iv_right).setOnClickListener(this)
    }

    /**
     * Returning true stops the default back handling, so the activity only closes through the
     * choice made in the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key opens the exit confirmation
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        onBack()
        return true
    }

    /**
     * Back never exits directly in practice or exam mode; the dialog status chosen here tells the
     * confirm handler whether to save the practice or drop the exam record.
     */
    override fun onBack() {
        when (questionMode) {
            // In practice mode, unfinished work is kept in the answer history on exit.
            0.toByte() -> {
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_EXIT
                getDialog().setMessage("退出后未完成的练习会保存在做题记录中,是否确定退出")
                getDialog().show()
            }
            // In exam mode, leaving discards this exam attempt, so the message warns about that.
            1.toByte() -> {
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SUBMIT_EXIT
                getDialog().setMessage("将不会保存该次考试记录,是否确认退出")
                getDialog().show()
            }
            else -> super.onBack()
        }
    }
}
