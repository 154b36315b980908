/*
 * Drives one question-answering screen. init reads the TYPE extra and then does one of three
 * things: it parses a question list passed in the intent, fetches questions one by one for a redo
 * list, or posts a request for a chapter's list. The parsing methods turn each raw question into a
 * QuestionBankAnswerBean page of typed rows, plus an answer-card bean filed by question type in
 * saCard. Pages sit in a horizontal RecyclerView that snaps one question per screen, and its
 * scroll listener keeps the shared index field, the position label and the collect icon in step
 * with the visible page. When the adapter reports an answer, setAnswerSuccess rewrites that page
 * to show the result, and a record request is posted for exam answers and for practice answers
 * outside list and redo screens. questionMode decides how rows are built, whether the exam clock
 * runs and which confirmations are asked, while dialogConfirmStatus carries the pending action
 * into the one shared confirm dialog.
 */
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
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import org.json.JSONException
import com.teldalin.caishiwangxiao.Tools.SpTool
import org.json.JSONArray
import org.json.JSONObject
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.OkGo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import com.alibaba.fastjson.JSON
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerModeBean
import kotlin.text.Regex
import android.content.Intent
import com.teldalin.caishiwangxiao.UI.questionbank.bean.GradeBus
import org.greenrobot.eventbus.EventBus
import com.teldalin.caishiwangxiao.UI.questionbank.bean.RefreshScheduleBus
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.teldalin.caishiwangxiao.Tools.Util
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

// Question answering screen; the TYPE extra decides how the questions are loaded.
class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    /**
     * Read once from the ErrorNewest extra, on first access. Together with Collection_Error == 1
     * it turns the collect button into a remove-from-error-list button in init, the scroll
     * listener, the answer listener and onClick. It also makes the settled page take columnId from
     * its questionids entry.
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

    /**
     * Anchor for the right-hand menu pop. onClick shows the pop as a drop-down shifted 45dp to the
     * left of this icon.
     */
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

    /**
     * Created by getSubmitAnalysisPop when an AnalysisPushBus event arrives. Its submit callback
     * posts the typed text through addAnalysisApi.
     */
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    /**
     * 当前状态 0: 练习模式, 1:模块测试模式, 2: 顺序刷题, 3: 随机刷题
     */
    private var questionMode: Byte = 2 // 0 练习, 1 模拟考试, 2 顺序刷题, 3 随机刷题.

    /**
     * 模式切换弹窗
     */
    private var modelPop: QuestionBankAnswerModePop? = null

    /**
     * Settings pop for font size and automatic next question, built by getSetPop. Each
     * question-building path calls getSetPop to push the saved auto-next choice into it before the
     * rows are made.
     */
    private var setPop: QuestionBankAnswerSetPop? = null

    /**
     * 自主练习 做题计时
     */
    private var timer: Short = 0

    /**
     * 章节
     */
    private var chapterId: String? = ""

    /**
     * Title line above the pager. Its text comes from testName, the CHAPTERNAME extra, the chapter
     * picked in the directory pop or, on redo screens, the current question's source.
     */
    private var tvTestName: TextView? = null

    /**
     * Shows the 1-based number of the visible question. It is also the view that the card,
     * directory and mode pops are shown against at the bottom of the window.
     */
    var tvIndex: TextView? = null

    /**
     * Total number of questions, shown next to the position label.
     */
    private var tvQuestionCount: TextView? = null

    /**
     * Horizontal pager with one adapter item per question, snapped one page at a time. Its scroll
     * listener is the main writer of the index field.
     */
    private lateinit var rvQuestion: RecyclerView

    /**
     * Directory button. In exam mode initTestData relabels it as the hand-in button; it is hidden
     * on list and redo screens.
     */
    private var llDirectory: LinearLayout? = null

    private var llCard: LinearLayout? = null

    /**
     * The ll_card container. It is hidden together with the directory and mode buttons on list
     * (type 2) and redo (type 3) screens.
     */
    private var card: LinearLayout? = null

    private var llCollection: LinearLayout? = null

    /**
     * Mode button, which opens the mode pop; it is hidden on list and redo screens.
     */
    private var llMode: LinearLayout? = null

    /**
     * Switched by initTestData between the submit image (exam mode) and the directory image (other
     * modes).
     */
    private var ivDirectory: ImageView? = null

    private var ivCard: ImageView? = null

    /**
     * Collect icon. It is swapped between the checked and normal images whenever the visible
     * question changes, and replaced by a delete image on error-list screens.
     */
    private lateinit var ivCollection: ImageView

    private var ivMode: ImageView? = null

    /**
     * Switched by initTestData between the hand-in label (exam mode) and the directory label.
     */
    private var tvDirectory: TextView? = null

    /**
     * Also the anchor for the snack bar shown when no directory pop exists.
     */
    private var tvCard: TextView? = null

    private var tvCollection: TextView? = null

    private var tvMode: TextView? = null

    /**
     * Holds one QuestionBankAnswerBean per question, and its positions match the page positions.
     * Answer, collect, correction and removal actions all find the current question through
     * getItem(index).
     */
    private lateinit var mAdapter: QuestionBankAnswerAdapter

    /**
     * Built in init only when a sticky chapter list has arrived and the DIRECTORY_JSON extra is
     * true. While it is null, the directory button shows a snack bar instead.
     */
    private var directoryPop: QuestionBankDirectoryPop? = null

    /**
     * Chapter list delivered as a sticky EventBus event to Analysis. init reads it, so the event
     * must have been delivered before init runs.
     */
    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    /**
     * Position last picked in the directory pop, written by its change listener.
     */
    private var directoryJsonDefault: Int = 0

    /**
     * Answer-card pop. getCardPop creates it, initTestData fills it with the type-sorted saCard
     * groups, and setAnswerSuccess marks its cells right, wrong or done.
     */
    private var cardPop: QuestionBankAnswerCardPop? = null

    /**
     * Right-hand menu pop with settings, error report and share entries, built by getRightPop.
     */
    private var rightPop: BrushQuestionRightPop? = null

    /**
     * Error report pop, built by getErrorCorrectionPop; its submit callback calls
     * errorCorrectionApi.
     */
    private var errorCorrectionPop: ErrorCorrectionPop? = null

    /**
     * Confirmation pop for a submitted error report, built on first request.
     */
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    /**
     * The one confirm dialog shared by every confirmation. The caller sets the message before each
     * show, and dialogConfirmStatus decides what its confirm button does.
     */
    private var dialog: PromptNormalDialog? = null

    /**
     * Pending action for the shared dialog, one of the DIALOG_CONFIRM_STATUS_* values. It must be
     * set before getDialog().show(), because confirm() reads it only when the button is pressed.
     */
    var dialogConfirmStatus: Byte = 0

    /**
     * Exam mode left through the mode pop: confirm submits the paper.
     */
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1

    /**
     * Practice mode left with the back key: confirm saves a rollback record through
     * addHistoryRecordApi.
     */
    val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2

    /**
     * Hand-in from the directory button: confirm submits the paper. The clock also sets this
     * status when it reaches two hours and submits without asking.
     */
    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3

    /**
     * Back key in exam mode: confirm submits the paper and closes the screen.
     */
    val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4

    /**
     * Practice mode left through the mode pop: confirm saves a rollback record for the current
     * question.
     */
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5

    /**
     * Clear-history action from the answer card: confirm calls clearHistoryRecord for the current
     * question.
     */
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6

    /**
     * Loading dialog shown at the start of init. InitListQuestion cancels it once the list is in
     * the adapter, and the hand-in paths show it again while the submit request runs.
     */
    var ldialog: LoadingDialog? = null

    /**
     * Share API created in initView; shareImg sends the combined long image through it.
     */
    private var api: IWXAPI? = null

    /**
     * 试卷id
     */
    var nowPaperId: String? = null

    /**
     * Exam log id read by initTestData in exam mode. It is sent as testPageId, examLogId or id by
     * the record, mode-switch and submit requests, and stays null until an exam list has been
     * parsed.
     */
    private var memberExamLogId: String? = null

    /**
     * Start time string from getNowTime, taken when init runs.
     */
    private var beginTime: String? = null

    /**
     * Title text, from the TEST_NAME extra or the chapter picked in the directory pop.
     * openQuestionBankGradeActivity passes it on as TITLE.
     */
    private var testName: String? = null

    /**
     * Column id sent as testPageRuleId with most requests; several builders send an empty string
     * when it is null or empty. On error-list screens the scroll listener re-reads it from the
     * current questionids entry when the pager settles.
     */
    private var columnId: String? = null

    /**
     * COURSE_NAME extra; the directory pop receives the same extra directly.
     */
    private var courseName: String? = null

    /**
     * Copied from PlayParameter in init, as is CourseId. Both go into nearly every request body.
     */
    private var ClassRoomId: String? = null

    private var CourseId: String? = null

    /**
     * ERROR_COLLECTION extra, -1 when the extra is absent. The value 1 on a list screen (type 2),
     * or together with IsErrorNewset, makes the collect button remove the question from the error
     * list instead of toggling the favourite.
     */
    private var Collection_Error = -1
    /**
     * Answer-card beans grouped by question type code. Each group starts with one title bean
     * (viewType -128) followed by one bean per question (viewType 127). It is created in init, so
     * the parse methods must not run before init.
     */
    private lateinit var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>


    /**
     * Display labels indexed by question type code 0 to 5. A type outside that range throws when
     * the label row is built, and the catch around the builder then drops that question.
     */
    private val questionTypeName = arrayOf("【单项选择题】"
            , "【多项选择题】"
            , "【不定项选择题】"
            , "【填空题】"
            , "【简答题】"
            , "【判断题】")

    /**
     * Chapter id of each redone question, kept in adapter order. Requests use ChapterIds[index]
     * instead of chapterId when type is 3, since each redone question carries its own chapter.
     */
    private var ChapterIds: ArrayList<String> = ArrayList()

    /**
     * Sorted questionids positions of the questions added so far by initQuestionAdd. It decides
     * where the next arriving question is inserted.
     */
    private val questionPositions: ArrayList<Int> = ArrayList()

    /**
     * Local time as year-month-day hour:minute:second in the device's default zone; init stores it
     * in beginTime.
     */
    private fun getNowTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
    }

    /**
     * Builds the mode pop once and attaches its listener. Picking the current mode does nothing.
     * Leaving exam mode (1) or practice mode (0) stores the current question id and the target
     * mode, then asks through the shared dialog. From any other mode switchModeApi is called at
     * once with the current question.
     */
    private fun getModePop(): QuestionBankAnswerModePop {
        if (modelPop == null) {
            modelPop = QuestionBankAnswerModePop(this)

            modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {

                override fun mode(b: Byte) {
                    if (questionMode == b) {
                        return
                    }
                    // Kept so the step after confirmation knows which mode was asked for; the
                    // dialog itself records only the kind of action.
                    wantGoMode = b
                    if (questionMode.toInt() == 1) {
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

    /**
     * Back handling by mode. In practice mode, list (2) and redo (3) screens close at once,
     * matching addAnswerRecordApi, which posts nothing for these types. Other practice screens ask
     * before saving a rollback record. Exam mode asks first, and its confirm path submits the
     * paper and closes. Any other mode uses the base behaviour.
     */
    override fun onBack() {
        when (questionMode.toInt()) {
            0 -> {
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


    /**
     * Binds the views and click handlers. init dereferences these fields with !!, so they must be
     * bound before it runs.
     */
    override fun initView() {
        // The share API is created here so that shareImg can use it later.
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
        // Directory, card, collect, mode and menu clicks all arrive in onClick through this
        // activity's listener.
        llDirectory!!.setOnClickListener(this)
        findViewById<View>(R.id.ll_card).setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        findViewById<View>(R.id.ll_mode).setOnClickListener(this)
        findViewById<View>(R.id.iv_right).setOnClickListener(this)

    }

    /**
     * The hardware back key is routed to onBack and consumed, so the same confirmation dialogs
     * guard this path. Every other key keeps the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        onBack()
        return true
    }



    /**
     * Sticky subscriber for the chapter list. It runs on the main thread and replaces
     * directoryData with the delivered list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Analysis(bus: ArrayList<QuestionBankSelectChapterBean>) {
        // EventBus matches on the raw ArrayList class, so both this method and QuestionIds receive
        // every sticky ArrayList posted. The element check drops lists holding anything else, but
        // an empty list passes both checks.
        if ((bus as List<*>).any { it !is QuestionBankSelectChapterBean }) return
        directoryData = ArrayList()
        directoryData = bus
    }

    /**
     * Reads the intent extras, sets up the error-list look, the optional directory pop, the pager
     * and its listeners, and then starts loading according to TYPE.
     */
    override fun init() {
        ldialog = LoadingDialog(this)
        // Shown for the whole load; InitListQuestion cancels it at its end.
        ldialog!!.show()
        type = intent.getIntExtra("TYPE", -1)
        // Start time of this session.
        beginTime = getNowTime()
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID")
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        // A missing extra gives -1, which keeps the normal favourite behaviour.
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        // Error-list look: the collect button gets a delete icon and a remove label. The same
        // check is repeated wherever the visible question changes, because ChangeState would
        // otherwise restore the favourite icon.
        if (Collection_Error == 1 && (type == 2 || IsErrorNewset)) {
            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
            val textView = findViewById<TextView>(R.id.tv_collection)
            textView.text = "移除"
        }

        if (directoryData != null) {
            // The pop is built only if the chapter list is non-empty and the caller asked for it
            // with DIRECTORY_JSON. DIRECTORY_JSON_DEFAULT picks the entry that is selected at
            // first.
            if (!directoryData!!.isEmpty() && intent.getBooleanExtra("DIRECTORY_JSON", false)) {
                directoryPop = QuestionBankDirectoryPop(this, directoryData, intent.getIntExtra("DIRECTORY_JSON_DEFAULT", 0).toByte(), intent.getStringExtra("COURSE_NAME"))
                directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                    // A new chapter updates the title and chapterId, then reloads the list through
                    // getExaminationPaperApi. That method reads chapterId, so the assignment must
                    // come before the call.
                    override fun change(select: String?, chapterId: String?, position: Int) {
                        directoryJsonDefault = position
                        testName = select
                        tvTestName!!.text = select
                        this@QuestionBankAnswerActivity.chapterId = chapterId
                        getExaminationPaperApi()
                    }
                })
            }
        }
        tvTestName!!.text = testName
        // Taken from PlayParameter once; the requests below reuse these two ids.
        CourseId = PlayParameter.CourseId
        ClassRoomId = PlayParameter.ClassRoomId
        saCard = SparseArray()
        // Default text size written into every row built afterwards. The settings pop can change
        // it, and setFontSize then rewrites the existing rows.
        fontSize = 50
        //适配器
        rvQuestion!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A horizontal layout plus PagerSnapHelper makes each question a full page that snaps into
        // place when a swipe ends. Turning off change animations stops notifyItemChanged from
        // cross-fading the page.
        PagerSnapHelper().attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Starts empty; the load paths fill it with setNewData or addItem.
        mAdapter = QuestionBankAnswerAdapter(this, ArrayList<QuestionBankAnswerBean>())
        rvQuestion!!.adapter = mAdapter
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            // Called by the adapter when the question at position is answered. The score sent in
            // exam mode is the question's fraction when the answer is right and 0 when it is
            // wrong; with fraction 1 that gives 1 or 0.
            override fun answer(position: Short) {
                val item = mAdapter!!.getItem(position.toInt())
                // The answer counts as right when the stored correct answer equals the user's
                // answer once the "|" separators are removed from both.
                val isRightAnswer = item.isCorrect
                val isRight: Byte = if (isRightAnswer) {
                    item.fraction
                } else {
                    0
                }
                val userAnswer: String
                // Every type but 4 goes through the prefix removal below; type 4 answers are sent
                // unchanged.
                if (item.questionType.toInt() == 1 || item.questionType.toInt() == 2 || item.questionType.toInt() == 0 || item.questionType.toInt() == 5 || item.questionType.toInt() == 3) {
                    // An empty answer stays empty, because substring(1) on an empty string would
                    // throw.
                    if (TextUtils.isEmpty(item.userAnswer)) {
                        userAnswer = ""
                    } else {
                        // For question types 0, 1, 2, 3 and 5 the first character of userAnswer
                        // (the leading "|") is dropped before sending; only the rest is submitted.
                        userAnswer = item.userAnswer.substring(1)
                    }
                } else {
                    userAnswer = item.userAnswer
                }
                // Practice mode posts a practice log and exam mode a testing log, and both first
                // rewrite the page through setAnswerSuccess. Any other mode sends nothing, and the
                // page is not rewritten here.
                if (questionMode.toInt() == 0) {
                    //提交答案
                    addAnswerRecordApi(item.paperId, if (isRightAnswer) 1 else 0, userAnswer, position)
                } else if (questionMode.toInt() == 1) {
                    addAnswerRecordOnDetectionApi(item.paperId, userAnswer, if (isRightAnswer) 1 else 0, isRight, position)
                } else if (questionMode.toInt() == 2) {
                }
                // The bottom bar is then refreshed: error-list screens keep the delete icon, and
                // all others let ChangeState reload the collect icon for index.
                if (Collection_Error == 1 && (type == 2 || IsErrorNewset)) {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                    val textView = findViewById<TextView>(R.id.tv_collection)
                    textView.text = "移除"
                } else {
                    ChangeState()
                }
            }
        })
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll step. The first visible item becomes the current question, so
            // during a swipe index can still point at the page being left.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                index = linearLayoutManager!!.findFirstVisibleItemPosition().toShort()
                // Display is 1-based: index 0 shows 1.
                tvIndex!!.text = String.format("%d", index + 1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is the idle state, reached after PagerSnapHelper has aligned a page, so
                // the work below runs once per settled swipe.
                if (newState == 0) {
                    // Moves index back onto the last item if it equals the item count; with no
                    // items it stays 0.
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index = (index - 1).toShort()
                        }
                    }
                    mAdapter!!.notifyItemChanged(index.toInt())
                    // On error-list screens the delete icon stays and collectionFlag is not read.
                    if (Collection_Error == 1 && (type == 2 || IsErrorNewset)) {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                        val textView = findViewById<TextView>(R.id.tv_collection)
                        textView.text = "移除"
                        if (IsErrorNewset || Collection_Error == 0 && type == 3) {
                            columnId = questionids!![index.toInt()].testPageRuleId
                        }
                    } else {
                        // On other screens the favourite icon follows the settled question's
                        // collectionFlag.
                        ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt())).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                    }
                    // Redo questions carry their own source, so the title follows the current
                    // questionids entry.
                    if (type == 3) {
                        tvTestName!!.text = questionids!![index.toInt()].source
                    }
                }
            }
        })
        //开始考试
        when (type) {
            // TYPE 1 passes the JSON extra to simulatedApi. A JSON parse error is printed, and the
            // pager stays empty.
            1 -> {
                try {
                    val jsonObject = NBSJSONObjectInstrumentation.init(intent.getStringExtra("JSON")!!)
                    simulatedApi(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // TYPE 2 builds the list from the JSON extra. The literal text "[]" means there are no
            // questions, so the screen closes with a notice before any parsing.
            2 -> {
                val QuestionList: String? = intent.getStringExtra("JSON")
                Log.d("aaaaaaa", QuestionList!!)
                if (intent.getStringExtra("JSON") == "[]") {
                    ToastTool.show("无法获取试题")
                    finish()
                    return
                }
                // The whole list is parsed synchronously here; the CHAPTERNAME extra then replaces
                // the title.
                InitListQuestion(intent.getStringExtra("JSON")!!)
                tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
            }
            // TYPE 3 redoes the questions in questionids, which must already have arrived through
            // the QuestionIds sticky subscriber. The screen is forced into practice mode and each
            // question is fetched by its own request.
            3 -> {
                questionMode = 0
                // Redo screens hide the directory, mode and card buttons.
                llDirectory!!.visibility = View.GONE
                llMode!!.visibility = View.GONE
                card!!.visibility = View.GONE
                setTitleText("试题重做")
                if (Collection_Error == 1 && (type == 2 || IsErrorNewset)) {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                    val textView = findViewById<TextView>(R.id.tv_collection)
                    textView.text = "移除"
                }
                // POSITION, default 0, is the questionids entry to start on; its source becomes
                // the title.
                index = intent.getIntExtra("POSITION", 0).toShort()
                tvTestName!!.text = questionids!![index.toInt()].source
                // The count shows every questionids entry before any detail reply has come back.
                tvQuestionCount!!.text = questionids!!.size.toString()
                if (IsErrorNewset || Collection_Error == 0 && type == 3) {
                    columnId = questionids!![index.toInt()].testPageRuleId
                }
                // One detail request per question, each tagged with its questionids position.
                // initQuestionAdd uses that position to put replies back in order, whatever order
                // they arrive in.
                for (i in questionids!!.indices) {
                    val item = questionids!![i]
                    getQuestionofId(item, i)
                }
            }
            else -> {
                // Any other TYPE, including the -1 default, loads the chapter from the server.
                getExaminationPaperApi()
            }
        }
    }

    /**
     * Re-syncs the bottom bar with index. It moves index back onto the last item when needed,
     * rebinds that page and sets the favourite icon from its collectionFlag. Any exception is
     * swallowed and leaves the icon as it was.
     */
    private fun ChangeState() {
        try {
            if (index.toInt() == mAdapter!!.itemCount) {
                if (index <= 0) {
                    index = 0
                } else {
                    index--
                }
            }

            mAdapter!!.notifyItemChanged(index.toInt())
            ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt())).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            // Redo title follows the current questionids entry, as in the scroll listener.
            if (type == 3) {
                tvTestName!!.text = questionids!![index.toInt()].source
            }
        } catch (e: Exception) {

        }

    }

    // Builds the answer list, its item rows and the answer-card data from the question JSON.
    // A question that fails to parse is logged and left out of the list.
    private fun InitListQuestion(json: String) {
        // List screens always use practice mode. The when below has only a practice branch, so no
        // rows for other modes are built here.
        questionMode = 0
        // TYPET true means redo: every question starts unsubmitted and open, even when a stored
        // answer exists. False means review, where stored answers are shown as submitted.
        val typet = intent.getBooleanExtra("TYPET", false)
        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE
        card!!.visibility = View.GONE
        // The saved auto-next choice is pushed into the settings pop so the pop shows it.
        automaticNext = SpTool.getAutomaticStatus().toByte()
        getSetPop().setAutomaticJump(automaticNext)
        // Parsed with org.json. A malformed string throws JSONException out of this method before
        // the loop starts.
        val jsonArray = JSONArray(json)
        val size = jsonArray.length()
        var i = 0
        val questionBankAnswerBeans: MutableList<QuestionBankAnswerBean> = arrayListOf()
        // The loop walks indices 0 to size - 1 and breaks after the last one; size 0 skips it
        // entirely. Each question's failure is caught inside the loop, so later questions are
        // still parsed.
        if (size > 0) {
            while (true) {
                try {
                    val obj: JSONObject = jsonArray.getJSONObject(i)
                    if (i == 0) {
                        // chapterId comes from the first question only, and later requests on this
                        // screen use it.
                        chapterId = jsonArray.getJSONObject(0).getString("chapterId")
                    }
                    // A missing or malformed questionType falls back to type 0.
                    var questionType: Byte = try {
                        val type = obj.getJSONObject("questionType").getInt("type")
                        type.toByte()
                    } catch (e1: Exception) {
                        0
                    }
                    // getString throws when userAnswer is absent, which drops the question. An
                    // empty value is kept as an empty string.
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
                    // Every question is worth 1.
                    questionBankAnswerBean.fraction = 1
                    questionBankAnswerBean.paperId = (obj.getString("id"))
                    val collect: Byte = obj.getInt("collectFlag").toByte()
                    // Server flag 1 becomes 127 and any other value -128. These are the set and
                    // cleared values this file writes for every flag and reads back through
                    // CodeConstant.isTrue.
                    questionBankAnswerBean.collectionFlag = (if (collect == 1.toByte()) 127.toByte() else (-128).toByte())
                    // Only the first question sets the icon here, since the list opens on page 0.
                    if (i == 0 && CodeConstant.isTrue(questionBankAnswerBean.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                    questionBankAnswerBean.userAnswer = (userAnswer)

                    if (typet) {
                        questionBankAnswerBean.submitStatus = -128
                    } else {
                        questionBankAnswerBean.submitStatus = 127
                        // In review mode a question with no stored answer is opened for answering,
                        // and a toast names its 1-based number.
                        if (TextUtils.isEmpty(userAnswer)) {
                            questionBankAnswerBean.submitStatus = -128
                            ToastTool.show("第 " + (i + 1) + " 题暂无答案 已切换为可答题")
                        }
                    }

                    // Each page starts with a type label row (viewType 1) and a stem row (viewType
                    // 2). Answer rows follow, and each page built here ends with a closing row
                    // (viewType 5).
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

                    // The first question of a type also creates that type's card group with its
                    // title bean.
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
                    // The card copies the question's submitted flag in the same 127/-128 form.
                    questionBankAnswerCardBean.submitStatus = if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) 127.toByte() else (-128).toByte()
                    // questionPos is the question's index in the JSON array.
                    questionBankAnswerCardBean.questionPos = (i.toShort())
                    val correctAnswerBuilder = StringBuilder()
                    // An absent answerList throws and drops the question.
                    val answerList = obj.getJSONArray("answerList")
                    val answerListLength = answerList.length()
                    when {
                        questionMode.toInt() == 0 -> {

                            when (questionType.toInt()) {
                                // Types 0, 1 and 2 get one option row (viewType 3) per answer
                                // entry. For a submitted question the status is 3 for a right
                                // option (in type 0 even when not picked) and 5 for a picked wrong
                                // one. It is 4 for a right one missed in types 1 and 2, and 1 for
                                // the rest. Unsubmitted options are all 1.
                                0, 1, 2 -> {
                                    for (k in 0 until answerListLength) {
                                        val o = answerList.getJSONObject(k)
                                        val questionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                                        questionBankItem.viewType = 3
                                        questionBankItem.name = (o.getString("option"))
                                        questionBankItem.content = (o.getString("content"))
                                        // rightFlag 1 marks a right option.
                                        questionBankItem.rightFlag = (o.getInt("rightFlag").toByte())
                                        // A plain contains test: with userAnswer "|A|C", options A
                                        // and C are checked and B is not.
                                        questionBankItem.checked = (if (userAnswer.contains(questionBankItem.name)) 127.toByte() else (-128).toByte())
                                        questionBankItem.fontSize = (fontSize)
                                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                            if (CodeConstant.isTrue(questionBankItem.checked)) {
                                                if (questionBankItem.rightFlag == 1.toByte()) {
                                                    questionBankItem.choiceStatus = 3
                                                } else {
                                                    questionBankItem.choiceStatus = 5
                                                }
                                            } else {
                                                if (questionBankItem.rightFlag == 1.toByte()) {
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
                                            // Right options are collected as "|A|C" for options A
                                            // and C, and this string becomes the bean's
                                            // correctAnswer below.
                                            correctAnswerBuilder.append("|").append(questionBankItem.name)
                                        }
                                    }
                                    // A submitted question gets the result block: divider (6),
                                    // correct answer (7), the user's answer (8) and analysis (9).
                                    // A footer row (15) is added when the analysis is empty.
                                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val userItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userItem.viewType = 6
                                        questionBankItems.add(userItem)

                                        val item2 = QuestionBankAnswerBean.QuestionBankItem()
                                        item2.viewType = 7 //正确答案
                                        // Separators are stripped for display, so "|A|C" shows as
                                        // AC.
                                        item2.name = (correctAnswerBuilder.toString().replace("|", ""))
                                        item2.fontSize = (fontSize)
                                        questionBankItems.add(item2)

                                        val item3 = QuestionBankAnswerBean.QuestionBankItem()
                                        item3.viewType = 8 //我的答案
                                        item3.name = (userAnswer.replace("|", ""))
                                        item3.fontSize = (fontSize)
                                        // Row 8 is flagged right only when the stripped texts
                                        // match exactly. AC against AC matches, while a user
                                        // answer stored as CA would not.
                                        item3.rightFlag = (if (TextUtils.equals(item2.name, item3.name)) 127.toByte() else (-128).toByte())
                                        questionBankItems.add(item3)
                                        val item4 = QuestionBankAnswerBean.QuestionBankItem()
                                        item4.viewType = 9 // 解析
                                        item4.name = (questionBankAnswerBean.analysis)
                                        item4.fontSize = (fontSize)
                                        questionBankItems.add(item4)
                                        // Footer row 15 is added only when the analysis text is
                                        // empty.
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
                                // Type 4 gets a label row (12) and an input row (13) for each
                                // answer entry. Every input is given the whole userAnswer, and the
                                // correct text is the entries' content joined with "|".
                                4 -> {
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
                                        // Inputs are locked (-128) once the question is submitted
                                        // and open (127) before that.
                                        questionBankItem1.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) (-128).toByte() else 127.toByte())
                                        questionBankItems.add(questionBankItem1)
                                        correctAnswerBuilder.append("|").append(o.getString("content"))
                                    }
                                    // The type 4 result block has no correct-answer or user-answer
                                    // rows, only the divider, the analysis and the optional
                                    // footer.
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
                                // Type 3 splits userAnswer on "|" and drops trailing empty pieces,
                                // so "x|y|" gives [x, y]. Each blank gets a label row (11) and an
                                // input row (10).
                                3 -> {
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
                                        // Locked once submitted, open before.
                                        questionBankItem1.enable = (if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) (-128).toByte() else 127.toByte())
                                        questionBankItem1.fontSize = (fontSize)
                                        // Once submitted each blank shows its own piece.
                                        // Before submission every blank starts empty.
                                        questionBankItem1.content = (if (userAns.isEmpty()) "" else if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) userAns.getOrElse(k) { "" } else "")
                                        questionBankItems.add(questionBankItem1)
                                        // The correct answer grows as "|x|y" for contents x and y.
                                        correctAnswerBuilder.append("|").append(o.getString("content"))
                                    }
                                    // Unsubmitted type 3 pages end their answer area with a submit
                                    // row.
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
                                        // Splitting "|x|y" gives ["", "x", "y"], so j starts at 1
                                        // and correct piece j is paired with user piece j - 1,
                                        // giving 第1空（x）第2空（y）. A user answer with fewer pieces
                                        // than blanks throws on userAns[j - 1], and the catch
                                        // below drops the whole question.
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
                                        // An exact match of the two formatted texts decides row
                                        // 8's right flag.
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
                                // Type 5 builds two viewType 14 rows per answer entry, named "1"
                                // and "0". The row whose name holds the entry's rightFlag is the
                                // right one. Example: rightFlag 0 with userAnswer "|0" gives the
                                // 正确 row status 6 and the 错误 row status 3.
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
                                        // Checked by plain contains: "|1" checks only the 正确 row.
                                        rightItem.checked = (if (userAnswer.contains(rightItem.name)) 127.toByte() else (-128).toByte())
                                        if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                            if (CodeConstant.isTrue(rightItem.checked)) {
                                                if (rightItem.name.contains(rightFlag.toString())) {
                                                    rightItem.choiceStatus = 3
                                                } else {
                                                    rightItem.choiceStatus = 5
                                                }
                                            } else {
                                                if (rightItem.name.contains(rightFlag.toString())) {
                                                    rightItem.choiceStatus = 3
                                                } else {
                                                    rightItem.choiceStatus = 6
                                                }
                                            }
                                        } else {
                                            // Unsubmitted true/false rows get status 6, the status
                                            // used for true/false rows that are not marked.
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
                                        // rightFlag values are appended, so correctAnswer reads
                                        // "|0" or "|1" for a single entry.
                                        correctAnswerBuilder.append("|").append(o.getString("rightFlag"))
                                    }
                                    if (CodeConstant.isTrue(questionBankAnswerBean.submitStatus)) {
                                        val userAnswerTitleItem = QuestionBankAnswerBean.QuestionBankItem()
                                        userAnswerTitleItem.viewType = 6
                                        questionBankItems.add(userAnswerTitleItem)

                                        val item6 = QuestionBankAnswerBean.QuestionBankItem()
                                        item6.viewType = 7 //正确答案
                                        // Any "1" in the collected flags shows 正确, otherwise 错误;
                                        // the user side applies the same test to userAnswer.
                                        item6.name = if (correctAnswerBuilder.toString().contains("1")) "正确" else "错误"
                                        item6.fontSize = (fontSize)
                                        questionBankItems.add(item6)

                                        val item7 = QuestionBankAnswerBean.QuestionBankItem()
                                        item7.viewType = 8 //我的答案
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
                    // Stored before the card status below reads isCorrect, which compares against
                    // this value.
                    questionBankAnswerBean.correctAnswer = (correctAnswerBuilder.toString())
                    // Card status in practice mode is 3 for a right answer, 2 for a wrong one and
                    // 1 when not answered. Other modes always use 1.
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
                        // correct is set on every practice card, whether submitted or not.
                        questionBankAnswerCardBean.correct = (if (questionBankAnswerBean.isCorrect) 127.toByte() else (-128).toByte())
                    } else {
                        questionBankAnswerCardBean.answerStatus = 1
                    }
                    // Appended to this type's group, after its title bean.
                    saCard!![questionType.toInt()].add(questionBankAnswerCardBean)
                    // The closing row goes last; setAnswerSuccess later inserts result rows just
                    // before it.
                    val item5 = QuestionBankAnswerBean.QuestionBankItem()
                    item5.viewType = 5
                    questionBankItems.add(item5)
                    questionBankAnswerBean.questionItems = (questionBankItems)
                    questionBankAnswerBeans.add(questionBankAnswerBean)
                } catch (e: Exception) {
                    // A question that throws anywhere above is logged by its index and left out,
                    // and the loop carries on.
                    Log.d("ErrorQuestion", "$i" + "题解析问题")
                }
                if (i == size - 1) {
                    break
                } else {
                    i++
                }
            }
        }
        // Replaces any previous pages with the parsed ones.
        mAdapter!!.setNewData(questionBankAnswerBeans)
        setTitleText(if (typet) "试题重做" else "试题回顾")
        tvQuestionCount!!.text = "${size}"
        setTitleText("")
        // Closes the loading dialog opened at the start of init.
        ldialog!!.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_card -> {
                // Shows the answer card from the bottom and dims the window to half alpha; cardPop
                // is created by getCardPop.
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
            }
            // In exam mode this button hands in the paper. Unsubmitted questions are counted
            // first: 10 questions with 7 submitted gives 3. With any left the user must confirm,
            // and with none the paper is submitted at once behind the loading dialog.
            R.id.ll_directory -> if (questionMode == 1.toByte()) {
                var undoneNumber = 0.toShort()
                for (i in 0 until mAdapter!!.itemCount) {
                    if (!CodeConstant.isTrue(mAdapter!!.getItem(i).submitStatus)) {
                        undoneNumber++
                    }
                }

                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                if (undoneNumber > 0) {
                    getDialog().setMessage("您还有" + undoneNumber + "道题未完成, 您确认交卷么?")
                    getDialog().show()
                } else {
                    ldialog!!.show()
                    submitPaperApi()
                }
            } else if (questionMode == 0.toByte() || questionMode == 2.toByte()) {
                // Practice and sequential modes open the chapter directory, if one was built in
                // init.
                if (directoryPop != null) {
                    directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                    LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                } else {
                    showSnackBar(tvCard!!, "暂无相关的目录")
                }
            }
            R.id.ll_mode -> getModePop().showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            R.id.ll_collection -> {

                // On error-list screens the button removes the current question from the error
                // list and skips the favourite toggle.
                if (Collection_Error == 1) {
                    if (type == 2 || IsErrorNewset) {
                        RemoveErrorQuestion()
                        return
                    }
                }
                // Toggle: collectType 1 collects an uncollected question and 0 removes a collected
                // one.
                val collectionType: Byte = if (!CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) 1 else 0
                val questionId = mAdapter!!.getItem(index.toInt()).paperId
                collectionApi(collectionType, questionId, index)
                // The local flag, icon and toast change at once, without waiting for the collect
                // request's reply.
                mAdapter!!.getItem(index.toInt()).collectionFlag = if (collectionType == 1.toByte()) 127.toByte() else (-128).toByte()
                ivCollection!!.setImageResource(
                        if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                Toast.makeText(this@QuestionBankAnswerActivity,
                        if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) "收藏成功" else "取消收藏成功",
                        Toast.LENGTH_SHORT).show()
            }
            R.id.iv_right -> {
                // Offset left by 45dp converted to pixels, so the menu lines up under the icon.
                getRightPop().showAsDropDown(iv_right, -DensityTool.dip2px(this@QuestionBankAnswerActivity, 45f), 0)
            }
            else -> {
            }
        }

    }

    /**
     * Restarts the exam clock. Any running clock is disposed and timer reset to 0. A new
     * one-second interval starts only in exam mode (1), so a call from any other mode just stops
     * the clock.
     */
    private fun refreshTimer() {
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
            timeDisposable = null
            timer = 0
        }
        if (questionMode == 1.toByte()) {
            // Ticks are delivered on the main thread, where timer is counted and the title
            // updated.
            timeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe { timer = 0 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Each tick adds one second and shows hh:mm:ss. For timer 3725: h is 3725
                        // / 3600 = 1, m is 125 / 60 = 2 and s is 5, shown as 01:02:05.
                        val decimalFormat = DecimalFormat("00")
                        timer++
                        if (questionMode == 1.toByte()) {
                            val b = BigDecimal(timer.toInt())
                            val h = b.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).toByte()
                            val m = b.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).toByte()
                            val s = b.remainder(BigDecimal(60)).toByte()
                            setTitleText(decimalFormat.format(h.toLong()) + ":"
                                    + decimalFormat.format(m.toLong()) + ":"
                                    + decimalFormat.format(s.toLong()))
                        } else {
                            // If the mode has changed away from exam, the clock stops itself on
                            // its next tick and the title is replaced.
                            timeDisposable!!.dispose()
                            timeDisposable = null
                            if (questionMode == 2.toByte()) {
                                setTitleText("背题模式")
                            } else if (questionMode == 1.toByte()) {
                                setTitleText("练习模式")
                            }
                        }
                        // At 7200 seconds (two hours) in exam mode the clock stops, the title is
                        // frozen at 02:00:00 and the paper is submitted without asking.
                        if (timer.toInt() == 7200 && questionMode == 1.toByte()) {
                            timeDisposable!!.dispose()
                            setTitleText("02:00:00")
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                            submitPaperApi()
                        }
                    }
        }
    }

    /**
     * 得到问题试卷API
     */
    internal fun getExaminationPaperApi() {
        // Requests the question list for chapterId and the current column, sending the stored
        // token as the token header. The reply goes to GetExaminationPaperCallback. A
        // JSONException while building the body closes the screen with a notice.
        val json = JSONObject()
        try {
            json.put("chapterId", chapterId)
            // A null or empty column is sent as an empty string.
            json.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("classroomId", ClassRoomId)
            json.put("courseId", CourseId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/list")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(GetExaminationPaperCallback(this))

        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }

    /**
     * Sticky subscriber for the redo list, which replaces questionids. TYPE 3 reads the list in
     * init, so the event must have been delivered before init runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun QuestionIds(bus: ArrayList<QuestionListBean>) {
        // Same element check as in Analysis; an empty list is still accepted.
        if ((bus as List<*>).any { it !is QuestionListBean }) return
        questionids = bus
    }


    /**
     * 查询问题API
     */
    internal fun getQuestionofId(item: QuestionListBean, pos: Int) {
        // Fetches one question's detail using that question's own chapter, column, classroom and
        // course ids rather than the screen's. pos travels with the callback so that the reply can
        // be slotted back into questionids order.
        val json = JSONObject()
        try {
            json.put("chapterId", item.ChapterId)
            // A null or empty column is sent as an empty string.
            json.put("testPageRuleId", if (null == item.testPageRuleId || item.testPageRuleId.isEmpty()) "" else item.testPageRuleId)
            json.put("classroomId", item.classRoomId)
            json.put("courseId", item.courseId)
            json.put("questionId", item.questionId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/detail")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(GetQuestionofIdCallback(this, item, pos))
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }
    /**
     * Builds one redo page from a detail reply and inserts it where its questionids position, add,
     * belongs. It follows the practice rules of InitListQuestion, except that any stored answer
     * marks the question submitted. Once every questionids entry is in the adapter, the pager
     * jumps to the question whose id matches the QUESTIONID extra. An exception while building the
     * page is swallowed, that question is not added, and the completion check below then stays
     * false.
     */
    fun initQuestionAdd(jsonObject: com.alibaba.fastjson.JSONObject, add: Int) {
        try {
            automaticNext = SpTool.getAutomaticStatus().toByte()
            getSetPop().setAutomaticJump(automaticNext)
            val jsonObject1 = com.alibaba.fastjson.JSONObject(jsonObject)
            val questionChapterId = jsonObject1.getString("chapterId")
            var questionStyle = 0.toByte()
            try {
                val questionType = jsonObject1.getJSONObject("questionType")
                // A missing questionType keeps the default 0.
                questionStyle = questionType.getByte("type")!!
            } catch (e: Exception) {
            }
            // A null or empty answer becomes an empty string, which leaves the question open
            // below.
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
            // getByte gives null for an absent flag, which counts as not collected.
            val tempFlag = jsonObject1.getByte("collectFlag")

            questionBean.collectionFlag = if (tempFlag == 1.toByte()) {
                127
            } else {
                -128
            }
            // Only the reply for questionids position 0 sets the icon.
            if (add==0){
                if (CodeConstant.isTrue(questionBean.collectionFlag)){
                    ivCollection.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }
            }

            questionBean.userAnswer = answer
            // Any stored answer marks the question submitted; an empty one leaves it open.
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
            // A type outside 0 to 5 throws here, and the catch at the end drops the question.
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
            // The card position is the questionids position, not the order in which replies
            // arrive.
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
                        itemRightTitle.name = correctAnswer.toString().replace("|", "")
                        itemRightTitle.fontSize = fontSize
                        questionItems.add(itemRightTitle)
                        //用户作答
                        val itemStrTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemStrTitle.viewType = 8
                        itemStrTitle.name = answer.replace("|", "")
                        itemStrTitle.fontSize = fontSize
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
                        // Each input carries the whole stored answer, as in the other builders.
                        itemTitle.content = answer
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
                            // Each blank box is given its own part of the split answer, and only
                            // once the question is submitted; unsubmitted boxes stay empty.
                            itemTitle.content = if (CodeConstant.isTrue(questionBean.submitStatus)) answers.getOrElse(i) { "" } else ""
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
                        // Same format as in InitListQuestion: piece 0 of the split is the empty
                        // text before the first "|". answers[i - 1] throws when the stored answer
                        // has fewer pieces than blanks, and the outer catch drops the question.
                        val optionNumber = correctAnswer.toString().split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val sbRight = StringBuilder()
                        val sbUser = StringBuilder()
                        for (i in 1 until optionNumber.size) {
                            sbRight.append("第").append(i).append("空（").append(optionNumber[i]).append("）")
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
                    for (i in 0 until options.size) {
                        val message = messageBeans.getJSONObject(i)
                        // An absent rightFlag throws on !! and drops the question.
                        val rightFlag = message.getByte("rightFlag")!!
                        val item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 14
                        /** 正确*/
                        item.content = "正确"
                        item.name = "1"

                        item.fontSize = fontSize
                        // Plain contains test: an answer "|1" checks only this row.
                        item.checked = if (answer.contains(item.name)) 127 else -128

                        if (CodeConstant.isTrue(questionBean.submitStatus)) {
                            if (CodeConstant.isTrue(item.checked)) {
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
                        itemRightTitle.name = if (correctAnswer.toString().contains("1")) "正确" else "错误"
                        itemRightTitle.fontSize = fontSize
                        questionItems.add(itemRightTitle)
                        /**用户答案*/
                        val itemStrTitle = QuestionBankAnswerBean.QuestionBankItem()
                        itemStrTitle.viewType = 8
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

            // The group exists here, having been created above when it was missing.
            questionCards = saCard.get(questionStyle.toInt())
            questionCards!!.add(cardItem)

            val itemView = QuestionBankAnswerBean.QuestionBankItem()
            itemView.viewType = 5
            questionItems.add(itemView)

            questionBean.questionItems = questionItems
            // The question is placed after every question already added with a smaller list
            // position, so the adapter and ChapterIds follow the order of questionids.
            val at = questionPositions.count { it < add }
            // Trace for replies arriving as 2, 0, 1: the list becomes [2], then 0 goes in at 0 for
            // [0, 2], then 1 goes in at 1 for [0, 1, 2]. ChapterIds and the adapter take the same
            // insert index, so all three stay aligned.
            questionPositions.add(at, add)
            ChapterIds.add(at, questionChapterId)
            mAdapter.addItem(at, questionBean)

        } catch (e: Exception) {
        }
        // Runs after every reply, but acts only when the adapter holds as many questions as
        // questionids, that is after the last reply.
        if (questionids.size==mAdapter.data.size){
            if (mAdapter.data.size>=index){
                (0 until mAdapter.data.size).forEach {p->
                    if ( mAdapter.data[p].paperId ==intent.getStringExtra("QUESTIONID")){
                        index=p.toShort()
                    }
                }
                rvQuestion.scrollToPosition(index.toInt())
                // Rebinds the start page so it reflects its bean's current state.
                mAdapter.notifyItemChanged(index.toInt())
                if (mAdapter.data.size>0){
                    if ((mAdapter.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag==1.toByte()){
                        ivCollection.setImageResource(if (CodeConstant.isTrue((mAdapter.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                    }
                }
            }
        }
    }

    /**
     * 解析试题数据，填充试题列表、答题卡和题号
     *
     * Turns the parsed question JSON into one adapter page per question, plus an answer card grouped
     * by question type. Mode 0 is practice, 1 is exam, and any other value is recitation.
     */
    fun initTestData(obj: com.alibaba.fastjson.JSONObject) {
        // Clearing the card groups first lets a second load, such as one after a directory change,
        // start from empty groups.
        saCard!!.clear()
        //做题模式
        val modeList = JSON.parseArray(obj.getString("list"), QuestionBankAnswerModeBean::class.java)
        // The first mode whose isDefault is 0 becomes questionMode; if none has it, the previous
        // mode stays.
        getModePop().setNewMode(modeList)
        for (bean in modeList) {
            if (bean.isDefault.toInt() == 0) {
                questionMode = bean.answerModel
                break
            }
        }

        //自动跳转
        automaticNext = SpTool.getAutomaticStatus().toByte()
        getSetPop().setAutomaticJump(automaticNext)
        //设置模式
        if (questionMode.toInt() == 1) {
            // Exam mode keeps the exam log id for the record and submit requests, turns the
            // directory button into the hand-in button and starts the clock.
            memberExamLogId = obj.getString("memberExamLogId")
            tvDirectory!!.text = "交卷"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_submit)
            refreshTimer()
        } else if (questionMode.toInt() == 0) {
            setTitleText("练习模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
            // Also called for practice mode, where it only stops any running clock.
            refreshTimer()
        } else {
            setTitleText("背题模式")
            tvDirectory!!.text = "目录"
            ivDirectory!!.setImageResource(R.mipmap.ic_question_bank_directory_normal)
        }
        // The card pop is told the mode before it receives its data.
        getCardPop().setMode(questionMode)
        val list = ArrayList<QuestionBankAnswerBean>()
        val objList = obj.getJSONArray("questionList")
        // The count is held as a Short, like index and the loop counter.
        val len = objList.size.toShort()
        // The start position comes from the reply's index field; an absent value throws here.
        index = obj.getShort("index")!!
        tvIndex!!.text = String.format("%d", index + 1)
        tvQuestionCount!!.text = len.toString()
        if (len > 0) {
            // chapterId follows the first question of the reply.
            chapterId = objList.getJSONObject(0).getString("chapterId")
        }
        var i: Short = 0.toShort()
        while (i < len) {
            var objChildQuestion: com.alibaba.fastjson.JSONObject? = null
            try {
                // An entry that is not an object is logged and skipped before anything is built.
                objChildQuestion = objList.getJSONObject(i.toInt())
            } catch (e: Exception) {
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
                // The counter is advanced before continue, since the increment at the end of the
                // loop body is skipped.
                i++
                continue
            }

            //试题类型
            var type: Byte = 0
            try {
                // A missing or unreadable type stays 0.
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
                // An absent collectFlag counts as not collected.
                bean.collectionFlag = if (collectionFlag != null && collectionFlag.toInt() == 1) 127 else -128
                // Only question 0 sets the icon here; the start page is checked again after
                // loading.
                if (i.toInt() == 0 && CodeConstant.isTrue(bean.collectionFlag)) {
                    ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                }
                // Any stored answer marks the question submitted on the next line.
                bean.userAnswer = userAnswer
                //提交标志
                bean.submitStatus = if (!TextUtils.isEmpty(userAnswer)) 127 else -128

                itemList = ArrayList()
                //题型名称
                item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 1
                item.fontSize = fontSize
                item.name = questionTypeName[type.toInt()]
                itemList.add(item)
                //试题描述
                item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 2
                item.name = objChildQuestion.getString("stem")
                item.questionType = type
                item.fontSize = fontSize
                itemList.add(item)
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
                // The card position is the JSON index i.
                cardBean.questionPos = i
                correctAnswer = StringBuilder()
                val answerArr = objChildQuestion.getJSONArray("answerList")

                // Rows depend on the mode. Practice judges answered questions, exam shows picks
                // without judging them, and any other mode shows the answers straight away.
                if (questionMode.toInt() == 0) {
                    //练习模式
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
                                if (CodeConstant.isTrue(bean.submitStatus)) {
                                    if (CodeConstant.isTrue(item.checked)) {
                                        // Same option states as in InitListQuestion: 3 right, 5
                                        // picked wrong, 4 a right option missed in types 1 and 2,
                                        // and 1 otherwise.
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
                                    correctAnswer.append("|")
                                    correctAnswer.append(item.name)
                                }
                            }
                            // Unanswered questions of types 1 and 2 get a submit row; type 0 gets
                            // none.
                            if (!CodeConstant.isTrue(bean.submitStatus)) {
                                if (type.toInt() == 1 || type.toInt() == 2) {
                                    item = QuestionBankAnswerBean.QuestionBankItem()
                                    item.viewType = 4
                                    item.fontSize = fontSize
                                    itemList.add(item)
                                }
                            } else {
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
                            // Trailing empty pieces are dropped, so "x|y|" gives [x, y].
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
                                blankItem.enable = if (CodeConstant.isTrue(bean.submitStatus)) -128 else 127
                                blankItem.fontSize = fontSize
                                // An empty answer leaves every blank empty; otherwise a blank
                                // shows its piece only once the question is submitted.
                                if (userAnswers.isEmpty()) {
                                    blankItem.content = ""
                                } else {
                                    blankItem.content = if (CodeConstant.isTrue(bean.submitStatus)) userAnswers.getOrElse(j) { "" } else ""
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
                                val correctAnswers = Regex("\\|").split(correctAnswer.toString()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                val userText = StringBuilder()
                                val correctText = StringBuilder()
                                // k starts at 1 because the correct string begins with "|".
                                // userAnswers[k - 1] throws when the stored answer has fewer
                                // pieces than blanks, and the catch below then drops the question.
                                for (k in 1 until correctAnswers.size) {
                                    correctText.append("第")
                                    correctText.append(k)
                                    correctText.append("空（")
                                    correctText.append(correctAnswers[k])
                                    correctText.append("）")
                                    userText.append("第")
                                    userText.append(k)
                                    userText.append("空（")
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
                        // Type 4 in practice: a label row (12) and an input row (13) per entry,
                        // with inputs locked once submitted.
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
                                // Each type 4 input carries the whole stored answer.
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
                        // Type 5 in practice, judged as in InitListQuestion: two rows per answer
                        // entry, with status 3 on the row named by rightFlag once the question is
                        // submitted.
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
                                if (CodeConstant.isTrue(bean.submitStatus)) {
                                    if (CodeConstant.isTrue(item.checked)) {
                                        item.choiceStatus = if (item.name.contains(rightFlag.toString())) 3 else 5
                                    } else {
                                        item.choiceStatus = if (item.name.contains(rightFlag.toString())) 3 else 6
                                    }
                                } else {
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
                            if (CodeConstant.isTrue(bean.submitStatus)) {
                                item = QuestionBankAnswerBean.QuestionBankItem()
                                item.viewType = 6
                                itemList.add(item)
                                val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                                correctItem.viewType = 7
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
                        // Exam options only show whether they were picked (2) or not (1); nothing
                        // is judged on the page.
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
                                // Exam blanks stay editable (127) even when a stored answer
                                // exists.
                                blankItem.enable = 127
                                blankItem.fontSize = fontSize
                                if (userAnswers.isEmpty()) {
                                    blankItem.content = ""
                                } else {
                                    // Even in exam mode, a blank shows its piece of the stored
                                    // answer only when the question is submitted.
                                    blankItem.content = if (CodeConstant.isTrue(bean.submitStatus)) userAnswers.getOrElse(j) { "" } else ""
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
                                // Exam true/false rows use 7 when picked and 6 when not.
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
                    // Exam pages of types 1 to 4 get a submit row; types 0 and 5 get none.
                    if (type.toInt() != 0 && type.toInt() != 5) {
                        item = QuestionBankAnswerBean.QuestionBankItem()
                        item.viewType = 4
                        item.fontSize = fontSize
                        itemList.add(item)
                    }
                } else {
                    //背题模式
                    when (type.toInt()) {
                        // Recitation mode: right options get status 3 straight away, and the
                        // correct answer and analysis are shown. There is no user-answer row.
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
                                // Type 3 blanks are locked and pre-filled with the correct
                                // content.
                                blankItem.content = option.getString("content")
                                itemList.add(blankItem)
                                correctAnswer.append("|")
                                correctAnswer.append(option.getString("content"))
                            }
                            item = QuestionBankAnswerBean.QuestionBankItem()
                            item.viewType = 6
                            itemList.add(item)
                            // The correct-answer row uses the 第n空（…） form, starting at index 1 of
                            // the split, as in the practice branch.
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
                                // Type 4 inputs are locked and left empty; row 7 shows the correct
                                // text.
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
                            // Row 7 joins all entry contents without separators, so "|ab|cd" shows
                            // abcd.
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
                                // Only the row whose name holds the rightFlag gets status 3; the
                                // other shows 6.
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

                bean.correctAnswer = correctAnswer.toString()
                // Practice cards get 3, 2 or 1 as in InitListQuestion; exam and recitation cards
                // always get 1.
                if (bean.questionMode.toInt() == 0) {
                    if (CodeConstant.isTrue(bean.submitStatus)) {
                        cardBean.answerStatus = if (bean.isCorrect) 3 else 2
                    } else {
                        cardBean.answerStatus = 1
                    }
                    // correct is set on every practice card.
                    cardBean.correct = if (bean.isCorrect) 127 else -128
                } else {
                    cardBean.answerStatus = 1
                }
                // Added after the type's title bean.
                saCard!!.get(type.toInt()).add(cardBean)
                item = QuestionBankAnswerBean.QuestionBankItem()
                item.viewType = 5
                itemList.add(item)
                bean.questionItems = itemList
                // Only fully built pages reach the list; a throw above skips the question.
                list.add(bean)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", i.toString() + "题解析问题")
            }

            i++
        }
        //添加试题
        if (list.size == 0) {
            // With no usable question the user is told, and the screen closes.
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(list)
            // Opens on the reply's saved position.
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())

            val qb = mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean
            if (qb.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue(qb.collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            }

            // Card data is the type groups in ascending type order. With groups for types 5 and 0,
            // the pop receives the type 0 title and cells first, then the type 5 title and cells.
            val beanList = ArrayList<QuestionBankAnswerCardBean>()
            val key = ArrayList<Byte>()
            for (ii in 0 until saCard!!.size()) {
                key.add(saCard!!.keyAt(ii).toByte())
            }
            key.sort()
            for (type in key) {
                beanList.addAll(saCard!!.get(type.toInt()))
            }
            getCardPop().setNewData(beanList)
            // The clear-history action is offered only in practice mode.
            getCardPop().setShowClear(if (questionMode.toInt() == 0) 1 else 0)

        }

    }
    /**
     * Builds the settings pop once. Its single callback carries two kinds of value: 1 or 2 is the
     * auto-next setting, saved through SpTool, and any other byte is a new font size. Only
     * automaticNext 1 makes setAnswerSuccess move on to the next question.
     */
    private fun getSetPop(): QuestionBankAnswerSetPop {
        if (setPop == null) {
            setPop = QuestionBankAnswerSetPop(this)
            setPop?.setOnQuestionBankAnswerListener(object :
                QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                override fun response(fontSize: Byte) {
                    this@QuestionBankAnswerActivity.apply {
                        if (fontSize == 1.toByte() || fontSize == 2.toByte()) {//自动下一题，自动翻牌
                            automaticNext = fontSize
                            SpTool.saveAutomaticStatus(automaticNext.toInt())
                        } else {                                                  //字体大小
                            // The parameter shadows the field, so this.fontSize is the activity's
                            // field and fontSize is the new value.
                            this.fontSize = fontSize
                            setFontSize()
                        }

                    }
                }

            })
        }

        return setPop!!
    }

    /**
     * Writes the new size into every row of every loaded question and redraws all pages. Rows
     * created later take the field value directly.
     */
    private fun setFontSize() {

        // The range is empty when there are no pages.
        for (i in 0..mAdapter!!.itemCount - 1) {
            ((mAdapter!!.getItem(i)) as QuestionBankAnswerBean).questionItems.forEach {
                it.fontSize = fontSize
            }


        }
        mAdapter!!.notifyDataSetChanged()


    }

    /**
     * Creates the shared confirm dialog once. Its confirm handler branches on dialogConfirmStatus,
     * which the caller sets before show(). A status with no branch does nothing.
     */
    private fun getDialog(): PromptNormalDialog {
        if (dialog == null) {
            dialog = PromptNormalDialog(this)

            dialog!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                override fun confirm() {

                    when {                                                     //切换到背题（提交）
                        // Leaving exam mode through the mode pop submits the paper.
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_MODE -> {
                            ldialog!!.show()
                            submitPaperApi()
                            ldialog!!.cancel()
                        }                        //退出
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_EXIT -> {
                            try {
                                // Saves a rollback record for the current question. If the
                                // question cannot be read, a notice is shown and the screen
                                // closes.
                                addHistoryRecordApi((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                finish()
                            }

                        }                         //提交并退出

                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SUBMIT_EXIT -> {
                            // Exit from exam: the hand-in request is posted and closeActivity runs
                            // straight after it.
                            ldialog!!.show()
                            submitPaperApi()
                            closeActivity()
                        }
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE -> {
                            // Leaving practice through the mode pop: the loading dialog is shown
                            // and a rollback record is saved for the current question. If the
                            // question cannot be read, a notice is shown and the screen closes.
                            ldialog!!.show()
                            try {
                                addHistoryRecordApi((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                finish()
                            }

                        }
                        // Clears the chapter's history; the current question's id is the one
                        // reopened locally on success.
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT -> {
                            ldialog!!.show()
                            clearHistoryRecord((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                            ldialog!!.cancel()
                        }
                        // Hand-in: the loading dialog stays up while the submit request runs.
                        dialogConfirmStatus === DIALOG_CONFIRM_STATUS_SCORING -> {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    }
                }
            })

        }

        return dialog!!
    }

    /**
     * Creates the card pop once. A card tap pages to that question. The tap's index parameter
     * shadows the field, so the field is left to the scroll listener.
     */
    private fun getCardPop(): QuestionBankAnswerCardPop {       //答题卡弹窗
        if (cardPop == null) {
            cardPop = QuestionBankAnswerCardPop(this, arrayListOf())
            cardPop?.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                override fun click(index: Short) {
                    // Pages straight to the tapped question and rebinds it.
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                    // The bottom bar is refreshed as in the answer listener.
                    if (Collection_Error == 1 && (type == 2 || IsErrorNewset)) {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                        val tvCollection = findViewById<TextView>(R.id.tv_collection)
                        tvCollection.text = "移除"
                    } else ChangeState()
                }
            })

            cardPop!!.setOnClearHistoryClickListener(object :
                QuestionBankAnswerCardPop.OnClearHistoryClickListener { //清除答题记录
                override fun click() {
                    // Clearing history is allowed only in practice mode, after confirmation in the
                    // shared dialog.
                    if (questionMode === 0x00.toByte()) {
                        dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                        getDialog().setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                        getDialog().show()
                        if (Collection_Error == 1 && (type == 2 || (IsErrorNewset))) {
                            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.delete)
                            val tvCollection = findViewById<TextView>(R.id.tv_collection)
                            tvCollection.text = "移除"
                        } else ChangeState()
                    }
                }
            })

        }
        return cardPop!!
    }

    /**
     * Posts a collect (1) or un-collect (0) for questionId; onClick has already changed the local
     * flag. Redo screens take the chapter from ChapterIds[index], other screens from chapterId.
     * itemPos is handed to the callback.
     */
    fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put(
                "testPageRuleId",
                if (columnId.isNullOrEmpty()) "" else columnId
            )
            jsonObject.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            jsonObject.put("collectType", collectionType)
            jsonObject.put("questionId", questionId)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/collect")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(CollectionCallback(this,collectionType,questionId,itemPos))
        } catch (e: JSONException) {
        }

    }

    /**
     * Records a practice answer. The page is rewritten through setAnswerSuccess first, so the
     * result shows even if the request fails. List and redo screens (types 2 and 3) stop there and
     * post nothing.
     */
    fun addAnswerRecordApi(
        questionId: String,
        rightFlag: Byte,
        answer: String,
        pos: Short
    ) {
        setAnswerSuccess(pos)
        if (type == 3 || type == 2) return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("answer", answer)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("questionId", questionId)
            jsonObject.put("testPageId", memberExamLogId)
            jsonObject.put("rightFlag", rightFlag)

            OkGo.post<String>("https://api.zalberia.com/v3/api/question/add/member/question/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(AddAnswerRecordCallback(this,questionId,rightFlag,answer,pos))
        } catch (e: JSONException) {
        }

    }

    /**
     * Records an exam answer with its score. Like addAnswerRecordApi it first marks the page
     * through setAnswerSuccess, and it posts for every screen type.
     */
    fun addAnswerRecordOnDetectionApi(
        questionId: String,
        answer: String,
        rightFlag: Byte,
        score: Byte,
        position: Short
    ) {
        setAnswerSuccess(position)
        try {

            val jsonObject = JSONObject()
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("answer", answer)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("examLogId", memberExamLogId)
            jsonObject.put("questionId", questionId)
            jsonObject.put("rightFlag", rightFlag)
            // score is the fraction for a right answer and 0 for a wrong one, as worked out in the
            // answer listener.
            jsonObject.put("score", score)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/testing/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(
                    AddAnswerRecordOnDetectionCallback(
                        this,
                        questionId,
                        answer,
                        rightFlag,
                        score,
                        position
                    )
                )

        } catch (e: JSONException) {
        }
    }

    /**
     * Asks the server to switch from questionMode to mode for this chapter, sending the clock
     * value and the current question. SwitchModeCallback handles the reply.
     */
    fun switchModeApi(mode: Byte, questionId: String) {    //切换模式
        try {
            val jsonObject = JSONObject()
            jsonObject.put("courseId", CourseId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("testPageRuleId", columnId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("examLogId", memberExamLogId)
            jsonObject.put("answerModel", mode)
            jsonObject.put("preAnswerModel", questionMode)
            Log.d("Module", "answerModule->$mode\npreAnswerModel$questionMode")
            jsonObject.put("questionId", questionId)
            // timer is the exam clock in seconds; outside exam mode it keeps the value last
            // counted.
            jsonObject.put("timer", timer)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/change/module")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(SwitchModeCallback(this,mode,questionId))
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
        }

    }


    /**
     * Hands in the exam identified by memberExamLogId, together with the elapsed seconds.
     */
    fun submitPaperApi() {//提交试卷
        val jsonObject = JSONObject()
        try {
            jsonObject.put("id", memberExamLogId)
            jsonObject.put("timer", timer)
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/exam/over")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(SubmitPaperCallback(this))
        } catch (e: JSONException) {
        }
    }

    /**
     * Opens the grade screen. The page and card data are serialized and posted as a sticky
     * GradeBus before the activity starts, so the new screen can read it when it subscribes; the
     * plain values go in the intent. synchronizeTimeApi then closes this screen.
     */
    fun openQuestionBankGradeActivity(isPass: Byte) {           //开启成绩页面

        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        // Serialized with fastjson, so the grade screen receives a snapshot of the pages and card
        // cells as they are at this moment.
        val data = JSON.toJSONString(mAdapter!!.data)
        val card = JSON.toJSONString(getCardPop().getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val gradeBus = GradeBus()
        gradeBus.data = data
        gradeBus.card = card
        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)
        synchronizeTimeApi()
    }

    /**
     * Saves a rollback record for questionId with the elapsed timer and the screen's chapter and
     * column.
     */
    fun addHistoryRecordApi(questionId: String) {
        try {
            val json= JSONObject().apply {
                put("questionId",questionId)
                put("classroomId",ClassRoomId)
                put("courseId",CourseId)
                put("chapterId",chapterId)
                put("timer",timer)
                put("testPageRuleId",columnId)
            }
            OkGo.post<String>("https://api.zalberia.com/v3/api/question/member/rollback/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(AddHistoryRecordCallback(this,questionId))
        }catch (e:JSONException){}
    }

    
    //设置答题成功
    private fun setAnswerSuccess(pos: Short) {
        // Turns the answered page at pos into its result state. In practice mode the rows are
        // rewritten: option states are set, the submit row is removed, result rows go before the
        // closing row, and the card cell is marked right or wrong. In exam mode only the card cell
        // is marked done. Other modes only get the submitted flag.
        val item = mAdapter!!.getItem(pos.toInt())
        //标记当前题目已提交
        item.submitStatus = 127
        val itemList = item.questionItems
        val correctAnswer = item.correctAnswer
        val userAnswer = item.userAnswer
        when (questionMode.toInt()) {
            0 -> {
                when (item.questionType.toInt()) {
                    0, 1, 2 -> {
                        //1.标记正确的选项
                        var i = 0
                        while (i < itemList.size) {
                            val tmpItem = itemList[i]
                            if (tmpItem.viewType.toInt() == 3) {
                                // Option letters are matched against correctAnswer, so A and C
                                // match in "|A|C". In type 0 every right option shows 3, whether
                                // picked or not.
                                if (correctAnswer.contains(tmpItem.name)) {
                                    //正确选项
                                    if (item.questionType.toInt() == 0) {
                                        tmpItem.choiceStatus = 3
                                    } else if (CodeConstant.isTrue(tmpItem.checked)) {
                                        //选中
                                        tmpItem.choiceStatus = 3
                                    } else {
                                        //未选中
                                        tmpItem.choiceStatus = 4
                                    }
                                } else {
                                    //错误选项
                                    if (CodeConstant.isTrue(tmpItem.checked)) {
                                        //选中
                                        tmpItem.choiceStatus = 5
                                    } else {
                                        //未选中
                                        tmpItem.choiceStatus = 1
                                    }
                                }
                            } else if (tmpItem.viewType.toInt() == 4) {
                                //移除提交的view
                                itemList.removeAt(i)
                                // Stepping back after the removal keeps the row that slid into
                                // place from being skipped.
                                i--
                            }
                            i++
                        }
                        //2.显示判题结果
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        // Inserting at size - 1 keeps the closing row (viewType 5) last. Trace:
                        // [1, 2, 3, 3, 3, 4, 5] loses its 4 and becomes [1, 2, 3, 3, 3, 6, 7, 8,
                        // 9, 5].
                        itemList.add(itemList.size - 1, tmpItem)
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        correctItem.name = correctAnswer.replace("|", "")
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = userAnswer.replace("|", "")
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //3.显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    3 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val o = itemList[i]
                            // Locks every row in the question; the submit row is removed as above.
                            o.enable = -128
                            if (o.viewType.toInt() == 4) {//被提交的view
                                itemList.remove(o)
                                i--
                            }
                            i++
                        }
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        // As for types 0-2, the header row 6 goes before the last row, and rows 7
                        // and 8 below follow it.
                        itemList.add(itemList.size - 1, tmpItem)
                        //正确答案与用户答案都分隔了
                        val rightAns = correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val userAns = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // The number of blanks is the split size minus the empty first piece, so
                        // "|x|y" gives 2.
                        val subOptionCnt = rightAns.size - 1
                        val correctSb = StringBuilder()
                        val userSb = StringBuilder()
                        // Both arrays are read at the same index i from 1. This relies on the
                        // stored user answer carrying the same leading "|" as the correct answer
                        // (see the answer listener). Example: "|x|y" and "|a|y" give 第1空（x）第2空（y）
                        // and 第1空（a）第2空（y）, which do not match.
                        for (i in 1..subOptionCnt){
                            correctSb.append("第").append(i).append("空（").append(rightAns[i]).append("）")
                            userSb.append("第").append(i).append("空（").append(userAns[i]).append("）")
                        }

                        //正确答案
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        correctItem.name = correctSb.toString()
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = userSb.toString()
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    4 -> {
                        var i = 0
                        while (i < itemList.size) {
                            val o = itemList[i]
                            o.enable = -128
                            if (o.viewType.toInt() == 4) {//被提交的view
                                itemList.remove(o)
                                i--
                            }
                            i++
                        }
                        //正确答案
                        val correctFillUpText = correctAnswer.replace("|", "")
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        correctItem.name = correctFillUpText
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        val fillUserAnswer = userAnswer.replace("|", "")
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = fillUserAnswer
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                    // Type 5 pages have no submit row, so nothing is removed; only the result rows
                    // are added.
                    5 -> {
                        var tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 6
                        itemList.add(itemList.size - 1, tmpItem)
                        //正确答案
                        val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                        correctItem.viewType = 7
                        // Any "1" counts as 正确, otherwise 错误; the user row below uses the same
                        // test.
                        correctItem.name = if (correctAnswer.contains("1")) "正确" else "错误"
                        correctItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, correctItem)
                        //显示用户答案
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 8
                        tmpItem.name = if (!userAnswer.contains("1")) "错误" else "正确"
                        tmpItem.fontSize = fontSize
                        tmpItem.rightFlag = if (TextUtils.equals(correctItem.name, tmpItem.name))
                            127.toByte() else (-128).toByte()
                        itemList.add(itemList.size - 1, tmpItem)
                        //显示解析
                        tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                        tmpItem.viewType = 9
                        tmpItem.name = item.analysis
                        tmpItem.fontSize = fontSize
                        itemList.add(itemList.size - 1, tmpItem)
                        if (TextUtils.isEmpty(item.analysis)) {
                            //不显示"解析"
                            tmpItem = QuestionBankAnswerBean.QuestionBankItem()
                            tmpItem.viewType = 15
                            tmpItem.name = ""
                            tmpItem.fontSize = fontSize
                            itemList.add(itemList.size - 1, tmpItem)
                        }
                    }
                }

                //答对了
                if (item.isCorrect) {
                    //设置题号为正确
                    getCardPop().setCorrectItem(pos)
                } else {
                    //答错了
                    //设置题号为错误
                    getCardPop().setErrorItem(pos)
                }

                mAdapter!!.notifyItemChanged(pos.toInt())
                //开启自动下一题时滑到下一题
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount - 1) {
                    // Auto-next stops at the last page: with 10 questions, index 8 moves to 9,
                    // while index 9 stays.
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
            1 -> {
                // In exam mode the card marks the cell done, never right or wrong.
                item.submitStatus = 127
                //设置题号为已做
                getCardPop().setDoneItem(pos)
                //开启自动下一题时滑到下一题
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount - 1) {
                    // Same auto-next rule as in practice mode.
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
        }
    }

    //历史记录回退请求
    internal fun clearHistoryRecord(questionId: String) {
        // Asks the server to roll back this chapter's practice log. A reply whose message does not
        // start with the success text is shown as it is. On success, the question questionId is
        // reopened through enableAnswers. Request errors show a retry notice.
        val params = JSONObject()
        try {
            params.put("chapterId", chapterId)
            params.put("courseId", CourseId)
            params.put("classroomId", ClassRoomId)
            params.put("testPageRuleId", columnId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/member/cancel/rollback/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(params)
                    .execute(object : StringCallback() {
                        //清除历史记录
                        override fun onSuccess(response: Response<String>) {
                            try {
                                // A reply that is not JSON or has no message lands in the catch
                                // and shows the retry notice.
                                val json = JSONObject(response.body())
                                val message = json.getString("message")
                                if (!message.startsWith("操作成功")) {
                                    ToastTool.show(message)
                                    return
                                }
                                ToastTool.show("已清空记录")
                                enableAnswers(questionId)
                            } catch (e: Exception) {
                                ToastTool.show("服务器请求失败，请重试！")
                            }
                        }

                        override fun onError(response: Response<String>) {
                            ToastTool.show("服务器请求失败，请重试！")
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    /**
     * The server has rolled the answer log back: the question questionId is shown unanswered and
     * open again.
     */
    private fun enableAnswers(questionId: String) {
        // Every page with a matching id is reset.
        for (i in 0 until mAdapter.itemCount) {
            if (mAdapter.getItem(i).paperId == questionId) {
                mAdapter.setLog(i)
            }
        }
    }

    internal fun synchronizeTimeApi() {
        // Ends this screen; openQuestionBankGradeActivity calls it after starting the grade
        // screen.
        finish()
    }

    private fun simulatedApi(obj: JSONObject) {
        // Shows a notice and loads nothing, so a TYPE 1 screen stays without questions.
        ToastTool.show("正在赶来，敬请期待")
    }

    /**
     * Posts a non-sticky RefreshScheduleBus with isNew false and stops the exam clock before the
     * base teardown.
     */
    override fun onDestroy() {
        val event = RefreshScheduleBus()
        event.isNew = false
        EventBus.getDefault().post(event)
        timeDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Error report pop, built once. Its submit callback sends the chosen type and text through
     * errorCorrectionApi.
     */
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object : ErrorCorrectionPop.OnErrorCorrectionListener{
                override fun submit(type: Int, content: String) {
                    errorCorrectionApi(content, type)
                }
            })
        }
        return errorCorrectionPop as ErrorCorrectionPop
    }

    /**
     * Created on the first request and reused afterwards.
     */
    internal fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop{
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop as ErrorCorrectionSubmitSuccessPop
    }
    private fun getSubmitAnalysisPop(): SubmitAnalysisPop {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = SubmitAnalysisPop(this)
            submitAnalysisPop!!.setOnSubmitAnalysisListener(object : SubmitAnalysisPop.OnSubmitAnalysisListener {
                override fun submit(content: String) {
                    addAnalysisApi(content)
                }
            })
        }
        return submitAnalysisPop as SubmitAnalysisPop
    }
    /**
     * Right-hand menu: 1 opens settings, 2 opens the error report pop and 3 shares the current
     * page as an image. The menu is dismissed before the chosen action runs.
     */
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            // Pops are shown over the question area (ll_question) with the window
                            // dimmed to half alpha.
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question) as View?, Gravity.BOTTOM, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                        }
                        2 -> {
                            getErrorCorrectionPop().showAtLocation(findViewById<View>(R.id.ll_question) as View?, Gravity.CENTER,0,0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                        }
                        3 -> {
                            shareImg()
                        }
                    }
                }
            })
        }
        return rightPop as BrushQuestionRightPop
    }

    /**
     * Reports an error on the question at index; redo screens take the chapter from ChapterIds.
     * The reply's msg text is shown as a long toast.
     */
    internal fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("testPageRuleId", columnId)
            json.put("classroomId", ClassRoomId)
            json.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            json.put("errorMark", errorMark)
            json.put("errorType", errorType)
            json.put("questionId", mAdapter!!.getItem(index.toInt())!!.paperId)
            OkGo.post<String>("https://api.exam-app.example/v3/api/question/error/correction")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            // A null body ends the handler quietly, and an unparsable body shows
                            // nothing.
                            val body = response.body() ?: return
                            try {
                                ToastUtils.showLong(JSONObject(body).optString("msg"))
                            } catch (e: JSONException) {
                            }
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    override fun isUseEventBus() = true
    /**
     * Non-sticky event that opens the analysis pop over the question area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question) as View?, Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
    }
    /**
     * Sends user-written analysis for the question at index and shows the reply's msg, as
     * errorCorrectionApi does.
     */
    internal fun addAnalysisApi(content: String) {
        val json = JSONObject()
        try {
            json.put("analysisContent", content)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            json.put("questionId", mAdapter!!.getItem(index.toInt())!!.paperId)
            OkGo.post<String>("https://api.exam-app.example/v3/api/question/error/correction")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            val body = response.body() ?: return
                            try {
                                ToastUtils.showLong(JSONObject(body).optString("msg"))
                            } catch (e: JSONException) {
                            }
                        }
                    })
        } catch (e: JSONException) {
        }
    }

    /**
     * Shares the current question as one tall image. A screenshot of the pager is stacked between
     * a header and a footer picture, a thumbnail is attached, and the request targets a single
     * chat (WXSceneSession). combineImage recycles the three source bitmaps.
     */
    private fun shareImg() {
        val bm1 = getViewBp(rvQuestion)
        val mlTitle = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.topshare)
        val mlerweima = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.bottomshare)
        val longBitmap = combineImage(mlTitle, bm1!!, mlerweima)

        // 初始化一个WXImageObject对象，填入拼接后的长图
        val imgObj = WXImageObject(longBitmap)
        // 用 WXImageObject 对象初始化一个 WXMediaMessage 对象

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        val resouce = mlTitle
        //设置缩略图
        val wbm = Bitmap.createScaledBitmap(longBitmap, resouce.width, 150, true)
        longBitmap.recycle()
        msg.thumbData = Util.bmpToByteArray(wbm, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    /**
     * Stacks bitmaps top to bottom on a new ARGB_8888 bitmap as wide as the widest input and as
     * tall as all of them together. Example: 720x100, 720x1200 and 600x200 give 720x1500, drawn at
     * y 0, 100 and 1300. Each input is recycled after drawing, so callers must not use them again.
     */
    private fun combineImage(vararg bitmaps: Bitmap): Bitmap {
        var height = 0
        var width = 0
        for (temp in bitmaps) {
            height += temp.height
            if (width < temp.width) {
                width = temp.width
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        var height_temp = 0
        for (temp in bitmaps) {
            canvas.drawBitmap(temp, 0f, height_temp.toFloat(), null)
            height_temp += temp.height
            temp.recycle()
        }
        return bitmap
    }

    /**
     * Transaction id made of the type followed by the current millisecond count, or the count
     * alone when type is null.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Removes the question at index from the error list; redo screens take the chapter from
     * ChapterIds.
     */
    internal fun RemoveErrorQuestion() {

        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("classroomId", ClassRoomId)
            json.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            json.put("questionId", mAdapter!!.getItem(index.toInt())!!.paperId)
            OkGo.post<String>("https://api.exam-app.example/v3/api/question/clear/error/question/log")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(object : StringCallback() {

                        override fun onSuccess(response: Response<String>) {
                            val body = response.body() ?: return
                            try {
                                val result = JSONObject(body)
                                // Code 1 means success; any other code shows the reply's msg.
                                if (result.optInt("code") == 1) {  //请求成功，没有失败
                                    if (type == 1)
                                        ToastUtils.showLong("试题已移除")
                                } else {
                                    ToastUtils.showLong(result.optString("msg"))
                                }
                            } catch (e: JSONException) {
                            }
                        }
                    })
        } catch (e: JSONException) {
        }

    }

    /**
     * No title string here; the title is set later through setTitleText.
     */
    override fun initTitle(): String? {
        return null
    }

    /**
     * The lifecycle hooks wrap the base calls with NBS tracing calls: a begin marker before super
     * and an end marker after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // onStart and onStop also report to the NBS application state monitor before calling
        // super.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        /*按控件实际宽高生成截图*/
        fun getViewBp(v: View?): Bitmap? {
            // A null view gives null. Otherwise the view is measured and laid out, cut from its
            // drawing cache and drawn onto a canvas filled with black. The cache is then turned
            // off and freed.
            if (null == v) {
                return null
            }
            v.isDrawingCacheEnabled = true

            v.buildDrawingCache()
            // API level 11 and above measure the view at its current width and height; older
            // levels measure without limits.
            if (Build.VERSION.SDK_INT >= 11) {
                v.measure(View.MeasureSpec.makeMeasureSpec(v.width,
                        View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(v.height,
                                View.MeasureSpec.EXACTLY))
                v.layout(v.x.toInt(), v.y.toInt(), v.x.toInt() + v.measuredWidth,
                        v.y.toInt() + v.measuredHeight)
            } else {
                v.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED))
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            }
            // The bitmap is cut from the drawing cache at the measured size.
            val bitmap = Bitmap.createBitmap(v.drawingCache, 0, 0,
                    v.measuredWidth, v.measuredHeight)

            val canvas = Canvas(bitmap)
            // The canvas is filled with black before the view draws on it, so transparent parts of
            // the page come out black.
            canvas.drawColor(Color.BLACK)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            // The drawing cache is switched off and freed once the capture is done.
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()
            return bitmap

        }
    }
}
