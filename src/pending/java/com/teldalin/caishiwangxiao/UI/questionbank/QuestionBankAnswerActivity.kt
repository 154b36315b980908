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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Read from the intent on first access and fixed for the rest of the activity's life; absent
     * extra gives false.
     */
    val IsErrorNewset: Boolean by lazy {
        intent.getBooleanExtra("ErrorNewest", false)
    }

    /**
     * 页面类型
     */
    internal var type: Int = 0

    /**
     * 题库条目列表
     */
    private var questionids: ArrayList<QuestionListBean> = ArrayList()

    /**
     * 当前位置
     */
    private var index: Short = 0

    private var iv_right: ImageView? = null

    /**
     * 自动下一题
     */
    private var automaticNext: Byte = 1

    /**
     * 字体大小
     */
    private var fontSize: Byte = 0

    /**
     * 要切换到的模式
     */
    var wantGoMode: Byte = 0

    /**
     * 计时器ID
     */
    private var timeDisposable: Disposable? = null

    private var submitAnalysisPop: SubmitAnalysisPop? = null

    /**
     * 当前状态 0: 练习模式, 1:模块测试模式, 2: 顺序刷题, 3: 随机刷题
     */
    private var questionMode: Byte = 2 // 0 练习, 1 模拟考试, 2 顺序刷题, 3 随机刷题.

    /**
     * 模式切换弹窗
     */
    private var modelPop: QuestionBankAnswerModePop? = null

    private var setPop: QuestionBankAnswerSetPop? = null

    /**
     * 自主练习 做题计时
     */
    private var timer: Short = 0

    /**
     * 章节
     */
    private var chapterId = ""

    private var tvTestName: TextView? = null

    private var tvIndex: TextView? = null

    private var tvQuestionCount: TextView? = null

    private var rvQuestion: RecyclerView? = null

    private var llDirectory: LinearLayout? = null

    private var llCard: LinearLayout? = null

    private var card: LinearLayout? = null

    private var llCollection: LinearLayout? = null

    private var llMode: LinearLayout? = null

    private var ivDirectory: ImageView? = null

    private var ivCard: ImageView? = null

    private var ivCollection: ImageView? = null

    private var ivMode: ImageView? = null

    private var tvDirectory: TextView? = null

    private var tvCard: TextView? = null

    private var tvCollection: TextView? = null

    private var tvMode: TextView? = null

    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var directoryPop: QuestionBankDirectoryPop? = null

    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    private var directoryJsonDefault: Int = 0

    private var cardPop: QuestionBankAnswerCardPop? = null

    private var rightPop: BrushQuestionRightPop? = null

    private var errorCorrectionPop: ErrorCorrectionPop? = null

    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    private var dialog: PromptNormalDialog? = null

    /**
     * Holds one of the DIALOG_CONFIRM_STATUS_* values to tell which action the shared confirm
     * dialog is confirming.
     */
    var dialogConfirmStatus: Byte = 0

    val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1

    val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2

    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3

    val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4

    val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5

    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6

    private var ldialog: LoadingDialog? = null

    private var api: IWXAPI? = null

    /**
     * 试卷id
     */
    var nowPaperId: String? = null

    private var memberExamLogId: String? = null

    private var beginTime: String? = null

    private var testName: String? = null

    private var columnId: String? = null

    private var courseName: String? = null

    private var ClassRoomId: String? = null

    private var CourseId: String? = null

    private var Collection_Error = -1
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null


    /**
     * Question type labels; the position in the array is what selects the label.
     */
    private val questionTypeName = arrayOf("【单项选择题】"
            , "【多项选择题】"
            , "【不定项选择题】"
            , "【填空题】"
            , "【简答题】"
            , "【判断题】")

    private var ChapterIds: ArrayList<String> = ArrayList()

    /**
     * Builds a local-time timestamp in the form "2024-01-05 09:03:07".
     */
    private fun getNowTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
    }

    /**
     * The pop and its listener are built once on first use; later calls return the same instance.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)

            modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {

                // Re-picking the mode already active returns early, so wantGoMode and the confirm
                // dialog are left untouched.
                override fun mode(b: Byte) {
                    if (questionMode == b) {
                        return
                    }
                    wantGoMode = b
                    // Mock exam (1) and practice (0) ask for confirmation first; the switch then
                    // runs from the dialog, which reads dialogConfirmStatus, wantGoMode and
                    // nowPaperId, so all three are set before show().
                    if (questionMode.toInt() == 1) {
                        // The paper id is taken from the question at the current index, so the
                        // adapter must already hold at least index + 1 items.
                        nowPaperId = mAdapter!!.getItem(index.toInt()).paperId
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE
                        getDialog().setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")
                        getDialog().show()
                    } else if (questionMode.toInt() == 0) {
                        nowPaperId = mAdapter!!.getItem(index.toInt()).paperId
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE
                        getDialog().setMessage("离开当前模式需要保存记录, 您确认切换么?")
                        getDialog().show()
                    } else {
                        // 刷题模式无需确认, 直接切换
                        switchModeApi(b, mAdapter!!.getItem(index.toInt()).paperId)
                    }
                }
            })
        }
        return modelPop as QuestionBankAnswerModePop
    }


    override fun initLayout(): Int? {
        return R.layout.question_bank_answer_activity
    }

    override fun onBack() {
        // Exits from mode 0 (except page types 2 and 3) and from mode 1 go through the confirm
        // dialog; the brush-question modes 2 and 3 leave at once through the base class.
        when (questionMode.toInt()) {
            0 -> {
                // Page types 2 and 3 finish directly in practice mode without the save prompt.
                if (type == 3 || type == 2) {
                    finish()
                } else {
                    dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_EXIT
                    getDialog().setMessage("退出后未完成的练习会保存在做题记录中,是否确定退出")
                    getDialog().show()
                }
            }
            1 -> {
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SUBMIT_EXIT
                getDialog().setMessage("将不会保存该次考试记录,是否确认退出")
                getDialog().show()
            }
            else -> {
                super.onBack()
            }
        }

    }


    override fun initView() {
        api = WXAPIFactory.createWXAPI(this@QuestionBankAnswerActivity, "YOUR_WECHAT_APP_ID", false)
        tvTestName = findViewById(R.id.tv_testName)
        tvIndex = findViewById(R.id.tv_index)
        tvQuestionCount = findViewById(R.id.tv_questionCount)
        rvQuestion = findViewById(R.id.rv_question)
        llDirectory = findViewById(R.id.ll_directory)
        card = findViewById(R.id.ll_card)
        llMode = findViewById(R.id.ll_mode)
        ivDirectory = findViewById(R.id.iv_directory)
        ivCard = findViewById(R.id.iv_card)
        ivCollection = findViewById(R.id.iv_collection)
        ivMode = findViewById(R.id.iv_mode)
        tvDirectory = findViewById(R.id.tv_directory)
        tvCard = findViewById(R.id.tv_card)
        tvCollection = findViewById(R.id.tv_collection)
        tvMode = findViewById(R.id.tv_mode)
        iv_right = findViewById(R.id.iv_right)
        llDirectory!!.setOnClickListener(this)
        // ll_card is looked up again here because the click listener goes on the view found by
        // that id, while llCard itself is left null.
        findViewById<View>(R.id.ll_card).setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        findViewById<View>(R.id.ll_mode).setOnClickListener(this)
        findViewById<View>(R.id.iv_right).setOnClickListener(this)

    }

    /**
     * Back is handled here so the hardware key follows the same mode-dependent exit path as
     * onBack; returning true stops the default finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        onBack()
        return true
    }



    /**
     * Sticky with the main thread, so a chapter list posted before this activity subscribed is
     * still delivered, on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Analysis(bus: ArrayList<QuestionBankSelectChapterBean>) {
        directoryData = ArrayList()
        // The subscriber keeps the posted list itself as the directory data, replacing the list
        // created on the line before.
        directoryData = bus
    }
}
