/*
 * Shows a homework question set one question per page and records each answer with the server.
 * init reads intent extras and the ids held in PlayParameter, sets up a horizontal snapping
 * RecyclerView, and passes the "JSON" extra to initTestData. initTestData turns each question
 * object into a QuestionBankAnswerBean, whose rows are identified by viewType, and groups
 * answer-card entries by question type in saCard. When the adapter reports an answer,
 * setAnswerSuccess rewrites that question's rows to reveal the correct answer and the analysis,
 * updates the card popup, and addAnswerRecordApi posts the record. Popups are created lazily on
 * first use. One shared PromptNormalDialog runs its confirm action based on dialogConfirmStatus,
 * so callers must set that field before showing the dialog.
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
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldalin.caishiwangxiao.Tools.constants.PlayParameter
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import org.json.JSONObject
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONArray
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.teldalin.caishiwangxiao.UI.questionbank.bean.GradeBus
import com.lzy.okgo.callback.StringCallback
import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import com.teldalin.caishiwangxiao.Tools.Util
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus
import com.teldalin.caishiwangxiao.UI.questionbank.bean.RefreshScheduleBus
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener, so the single onClick below handles the bottom bar
 * buttons and the top-right menu icon.
 */
class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var tvTestName: TextView? = null
    /**
     * Shows the 1-based number of the current page. The scroll listener and initTestData write it,
     * and the popups use it as their anchor view.
     */
    var tvIndex: TextView? = null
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


    /**
     * Answer-card entries keyed by question type code (0-5). Each list starts with one header
     * entry (viewType -128) that holds the type name, followed by one entry per question (viewType
     * 127). initTestData flattens the lists in ascending key order into cardPop.
     */
    private var saCard: SparseArray<ArrayList<QuestionBankAnswerCardBean>>? = null

    private var directoryPop: QuestionBankDirectoryPop? = null
    /**
     * Created on first read with an empty list and filled later by initTestData. Its listeners
     * close over mAdapter and rvQuestion, so it must not be read before init has set them up.
     */
    private var cardPop: QuestionBankAnswerCardPop? = null
        get() {
            if (field == null) {
                field = QuestionBankAnswerCardPop(this, ArrayList())
                field!!.setOnCardClickListener(object : QuestionBankAnswerCardPop.OnCardClickListener {
                    // position is the card entry's questionPos, which is used directly as the
                    // adapter position to scroll to. After scrolling, ChangeState refreshes the
                    // page and the collection icon.
                    override fun click(position: Short) {
                        rvQuestion!!.scrollToPosition(position.toInt())
                        mAdapter!!.notifyItemChanged(position.toInt())
                        ChangeState()
                    }
                })
                field!!.setOnClearHistoryClickListener(object : QuestionBankAnswerCardPop.OnClearHistoryClickListener {
                    override fun click() {
                        // Clearing history is offered only in practice mode (0). Status 6 must be
                        // set before show() so that the confirm callback routes to
                        // clearHistoryRecord.
                        if (questionMode.toInt() == 0) {
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT
                            dialog!!.setMessage("亲，确定要清除本章做题记录吗？清除后将无法恢复喔！")
                            dialog!!.show()
                            ChangeState()
                        }
                    }
                })
            }
            return field!!
        }
    /**
     * Created on first read, for example by InitListQuestion's call to setAutomaticJump. The
     * settings popup reports one byte, and that byte means either the auto-next choice or a font
     * size.
     */
    private var setPop: QuestionBankAnswerSetPop? = null
        get() {
            if (field == null) {
                field = QuestionBankAnswerSetPop(this)
                field!!.setOnQuestionBankAnswerListener(object : QuestionBankAnswerSetPop.OnQuestionBankAnswerListener {
                    override fun response(b: Byte) {
                        // Values 1 and 2 are the auto-next setting, which is saved through SpTool.
                        // Any other value is taken as a font size. For example, b = 1 stores
                        // automaticNext = 1, while b = 60 sets fontSize to 60 and setFontSize
                        // redraws every row.
                        if (b.toInt() == 1 || b.toInt() == 2) {
                            automaticNext = b
                            SpTool.saveAutomaticStatus(automaticNext.toInt())
                        } else {
                            fontSize = b
                            setFontSize()
                        }
                    }
                })
            }
            return field!!
        }
    private var modelPop: QuestionBankAnswerModePop? = null

    /**
     * One confirmation dialog is shared by every flow. The confirm branch is chosen from
     * dialogConfirmStatus, which each caller writes just before show(). Reading an unrelated
     * status value does nothing on confirm.
     */
    private var dialog: PromptNormalDialog? = null
        get() {
            if (field == null) {
                field = PromptNormalDialog(this)
                field!!.setOnConfirmListener(object : PromptNormalDialog.OnConfirmListener {
                    override fun confirm() {
                        // Status 1 is set when leaving exam mode through the mode popup. It
                        // submits the paper, and submitPaperApi's callback handles the rest.
                        if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                            ldialog!!.show()
                            submitPaperApi()
                            ldialog!!.cancel()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {

                            try {
                                // index is the current page, so the question that is on screen is
                                // the one sent with the record.
                                val questionId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                                addHistoryRecordApi( questionId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                this@QuestionHomeWorkAnswerActivity.finish()
                            }
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {// 提交并退出
                            ldialog!!.show()
                            submitPaperApi()
                            closeActivity()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
                            ldialog!!.show()
                            try {
                                val questionId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                                addHistoryRecordApi(questionId)
                            } catch (e: Exception) {
                                ToastTool.show("保存失败")
                                this@QuestionHomeWorkAnswerActivity.finish()
                            }

                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT) {
                            ldialog!!.show()
                            val id = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            clearHistoryRecord(id)// 清除本章做题记录
                            ldialog!!.cancel()
                        } else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SCORING) {
                            ldialog!!.show()
                            submitPaperApi()
                        }
                    }
                })
            }
            return field!!
        }
    /**
     * Loading indicator. init shows it, and initTestData cancels it once the list is built. The
     * confirm branches and the request callbacks show and cancel it again.
     */
    var ldialog: LoadingDialog? = null


    private var mAdapter: QuestionBankAnswerAdapter? = null

    private var card: LinearLayout? = null

    /**
     * Read from the "TYPE" extra, or -1 when absent. collectionApi uses the per-page ChapterIds
     * entry when this is 3.
     */
    internal var type: Int = 0

    private var rightPop: BrushQuestionRightPop? = null
    private var submitAnalysisPop: SubmitAnalysisPop? = null

    private var Collection_Error: Int = -1
    /**
     * Indexed by the current page in collectionApi when type is 3, so it must have at least as
     * many entries as there are pages in that case.
     */
    private var ChapterIds = ArrayList<String>()

    private var directoryData: List<QuestionBankSelectChapterBean>? = null

    private var errorCorrectionPop: ErrorCorrectionPop? = null
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    /**
     * The time the screen was opened, formatted by nowTime.
     */
    private var beginTime: String? = null
    private var testName: String? = null
    private var columnId: String? = null
    private var ClassRoomId: String? = null
    private var courseName: String? = null
    /**
     * Sent as "id" to the hand-in request and as "examLogId" to the mode-switch request.
     */
    private var memberExamLogId: String? = null
    private var homeworkid: String? = null
    /**
     * Starts empty. It is later set from the "CHAPTER_ID" extra, from the directory popup, or from
     * the first question in InitListQuestion, and it is sent as "chapterId" in several requests.
     */
    private var chapterId: String? = ""
    private var CourseId: String? = null
    /**
     * These four ids are copied from PlayParameter in init, and every homework request sends these
     * copies.
     */
    private var LectureId: String? = null

    private var api: IWXAPI? = null

    /**
     * setAnswerSuccess moves to the next page after an answer only when this is 1.
     * InitListQuestion loads it from SpTool, and the settings popup changes it.
     */
    private var automaticNext: Byte = 1

    /**
     * The list position most recently chosen in the directory popup.
     */
    private var directoryJsonDefault: Int = 0

    /**
     * Copied into every row's fontSize when rows are built. init sets it to 50 before initTestData
     * runs, so the first build uses 50.
     */
    private var fontSize: Byte = 0

    /**
     * The mode that was picked in the mode popup, stored before the user confirms the switch.
     */
    var wantGoMode: Byte = 0// 想进入的模式

    /**
     * Besides 0 and 1, value 2 is also checked in onClick and in the timer callback. Back
     * handling, the timer, card marking and row building all branch on this value.
     */
    private var questionMode: Byte = 0//做题方式 0-普通练习  1-模拟考试

    /**
     * Codes for dialogConfirmStatus. Each one selects one branch of the dialog's confirm listener.
     */
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE: Byte = 1
    val DIALOG_CONFIRM_STATUS_SWITCH_EXIT: Byte = 2
    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 3
    val DIALOG_CONFIRM_STATUS_SUBMIT_EXIT: Byte = 4
    val DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE: Byte = 5
    private val DIALOG_CONFIRM_STATUS_CLEAR_HISTORY_EXIT: Byte = 6

    /**
     * Written immediately before dialog!!.show(). A stale value would run the wrong action on
     * confirm.
     */
    var dialogConfirmStatus: Byte = 0

    /**
     * Indexed by question type code 0-5. A type outside that range throws
     * ArrayIndexOutOfBoundsException while a question is being built, and the per-question catch
     * then drops that question.
     */
    private val questionTypeName = arrayOf("【单项选择题】", "【多项选择题】", "【不定项选择题】", "【填空题】", "【简答题】", "【判断题】")

    /**
     * Current page position, stored as a Short. The scroll listener, auto-next and scrollToNext
     * update it. Clicks, requests and callbacks read it to find the current question.
     */
    private var index: Short = 0
    /**
     * Elapsed exam seconds. refreshTimer resets it and increments it once per tick, and it is sent
     * as "timer" with the mode-switch, hand-in and history requests.
     */
    private var timer: Short = 0

    /**
     * Id of the question on screen when a mode switch was requested, captured before the
     * confirmation dialog appears.
     */
    var nowPaperId: String? = null
    private var questionids = ArrayList<QuestionListBean>()
    /**
     * Handle for the exam interval. refreshTimer disposes of it before starting a new one, so at
     * most one ticker runs at a time.
     */
    private var timeDisposable: Disposable? = null

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" using a new SimpleDateFormat with the
     * default locale on each read.
     */
    private val nowTime: String
        get() {
            val date = Date(System.currentTimeMillis())
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return simpleDateFormat.format(date)
        }

    /**
     * Created on first read. Picking the current mode does nothing. Leaving exam mode asks to
     * submit, leaving practice mode asks to save, and any other current mode calls switchModeApi
     * directly with the current question id.
     */
    private val modePop: QuestionBankAnswerModePop
        get() {
            if (modelPop == null) {
                modelPop = QuestionBankAnswerModePop(this)
                modelPop!!.setOnModelChangeListener(object : QuestionBankAnswerModePop.OnModelChangeListener {
                    override fun mode(mode: Byte) {
                        if (questionMode == mode) return
                        wantGoMode = mode
                        if (questionMode.toInt() == 1) {
                            nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE
                            dialog!!.setMessage("离开当前模式需要提交答案, 您确认需要提交答案么?")
                            dialog!!.show()
                        } else if (questionMode.toInt() == 0) {
                            nowPaperId = (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE
                            dialog!!.setMessage("离开当前模式需要保存记录, 您确认切换么?")
                            dialog!!.show()
                        } else {
                            switchModeApi(mode, (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)
                        }
                    }
                })
            }
            return modelPop as QuestionBankAnswerModePop
        }

    override fun initLayout(): Int? {

        // Layout inflated for this screen, used by BaseBackActivity.
        return R.layout.question_bank_answer_activity
    }

    /**
     * Binds the views and registers click handlers. It runs before init, which fills these views.
     */
    override fun initView() {

        // WeChat API handle used only by shareImg to send the screenshot.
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


        // The same ll_card view that gets a click listener below, also kept so InitListQuestion
        // can hide it.
        card = findViewById<View>(R.id.ll_card) as LinearLayout

        llDirectory!!.setOnClickListener(this)
        findViewById<View>(R.id.ll_card).setOnClickListener(this)
        findViewById<View>(R.id.ll_collection).setOnClickListener(this)
        findViewById<View>(R.id.ll_mode).setOnClickListener(this)
        findViewById<View>(R.id.iv_right).setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key opens the exit confirmation
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        // Returning true consumes the back key, so the activity closes only through the dialog
        // flows or through super.onBack for other modes.
        onBack()
        return true
    }

    /**
     * Practice mode warns that unfinished work is kept in the records. Exam mode warns that this
     * attempt will not be saved. Both set the confirm status first, and any other mode goes
     * straight back.
     */
    override fun onBack() {
        when (questionMode) {
            0.toByte() -> {
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SWITCH_EXIT
                dialog!!.setMessage("退出后未完成的练习会保存在做题记录中,是否确定退出")
                dialog!!.show()
            }
            1.toByte() -> {
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SUBMIT_EXIT
                dialog!!.setMessage("将不会保存该次考试记录,是否确认退出")
                dialog!!.show()
            }
            else -> super.onBack()
        }
    }

    /**
     * Order matters here. ldialog is created first because initTestData cancels it. saCard and
     * mAdapter must exist before initTestData runs at the end, and fontSize must be set before
     * rows are built.
     */
    override fun init() {
        ldialog = LoadingDialog(this)
        ldialog!!.show()
        type = intent.getIntExtra("TYPE", -1)
        beginTime = nowTime
        testName = intent.getStringExtra("TEST_NAME")
        chapterId = intent.getStringExtra("CHAPTER_ID")
        columnId = intent.getStringExtra("COLUMN_ID")
        courseName = intent.getStringExtra("COURSE_NAME")
        Collection_Error = intent.getIntExtra("ERROR_COLLECTION", -1)
        /**都能切换目录*/
        if (null != directoryData) {
            if (!directoryData!!.isEmpty())
                if (intent.getBooleanExtra("DIRECTORY_JSON", false)) {
                    // The directory popup is built only when directory data is present and the
                    // "DIRECTORY_JSON" extra is true. Otherwise the directory button shows a "no
                    // directory" snackbar.
                    directoryPop = QuestionBankDirectoryPop(this, directoryData!!, intent.getByteExtra("DIRECTORY_JSON_DEFAULT", 0), intent.getStringExtra("COURSE_NAME"))
                    directoryPop!!.setOnDirectoryChangeListener(object : QuestionBankDirectoryPop.OnDirectoryChangeListener {
                        // Choosing a chapter changes the title and the chapterId that later
                        // requests send. It does not reload the questions.
                        override fun change(name: String, chapter: String, position: Int) {
                            directoryJsonDefault = position
                            testName = name
                            tvTestName!!.text = name
                            chapterId = chapter
                        }
                    })
                }
        }

        // This title is overwritten near the end of init by the "CHAPTERNAME" extra.
        tvTestName!!.text = testName
        CourseId = PlayParameter.CourseId
        homeworkid = PlayParameter.HomeWorkId
        LectureId = PlayParameter.LectureId
        ClassRoomId = PlayParameter.ClassRoomId
        // Debug logs of the four ids copied from PlayParameter.
        Log.d("-------------", "\n$CourseId\n$homeworkid\n$LectureId\n$ClassRoomId")
        Log.e("-------------", "\n" + PlayParameter.CourseId + "\n" + PlayParameter.HomeWorkId + "\n" + PlayParameter.LectureId + "\n" + PlayParameter.ClassRoomId)
        saCard = SparseArray()
        fontSize = 50
        // A horizontal LinearLayoutManager with a PagerSnapHelper shows exactly one question per
        // page and snaps to it after a fling.
        rvQuestion!!.layoutManager = LinearLayoutManager(this@QuestionHomeWorkAnswerActivity, RecyclerView.HORIZONTAL, false)
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(rvQuestion)
        (rvQuestion!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = QuestionBankAnswerAdapter(this@QuestionHomeWorkAnswerActivity, ArrayList())
        rvQuestion!!.adapter = mAdapter
        // Called by the adapter when a question is answered. It derives a 1/0 correctness flag and
        // the answer text, and only practice mode (0) records it.
        mAdapter!!.setOnAnswerListener(object : QuestionBankAnswerAdapter.OnAnswerListener {
            override fun answer(position: Short) {
                val itemBean = mAdapter!!.getItem(position.toInt())
                // 1 = answered correctly, 0 = wrong
                val flag: Byte = if (!TextUtils.isEmpty(itemBean.userAnswer) && itemBean.isCorrect) {
                    val scale = itemBean.fraction
                    1
                } else {
                    0
                }
                // For types 0, 1, 2, 3 and 5 the first character of the stored answer is dropped,
                // so a value like "|B" is sent as "B". An empty answer is sent as "". Other types
                // send the stored text unchanged.
                val userAnswer: String? = when (itemBean.questionType.toInt()) {
                    // choice-type and fill-in answers carry a leading character that is stripped
                    1, 2, 0, 5, 3 -> {
                        if (TextUtils.isEmpty(itemBean.userAnswer)) "" else itemBean.userAnswer!!.substring(1)
                    }
                    else -> itemBean.userAnswer
                }
                if (questionMode.toInt() == 0)
                    // userAnswer and paperId are force-unwrapped, so a null value here throws
                    // inside the adapter callback.
                    addAnswerRecordApi(itemBean.paperId!!, flag, userAnswer!!, position)
            }
        })
        // Keeps index in step with the page on screen while the list scrolls.
        rvQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first visible item is the current page, because only one page is visible
                // after snapping.
                index = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().toShort()
                // Converts the 0-based index to the 1-based number shown. For example, index 4
                // shows "5".
                tvIndex!!.text = String.format("%d", +1 + index)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once the scroll settles, the index is clamped, the page is redrawn, and the
                // collection icon is updated for that question.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If index equals itemCount, it is moved back one. For example, with 10 items
                    // an index of 10 becomes 9. With no items it stays at 0.
                    if (index.toInt() == mAdapter!!.itemCount) {
                        if (index <= 0) {
                            index = 0
                        } else {
                            index--
                        }
                    }
                    mAdapter!!.notifyItemChanged(index.toInt())
                    ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                }
            }
        })
        // On this homework screen the directory, mode and collection buttons are hidden, and the
        // title reads practice mode.
        val ll_directory = findViewById<LinearLayout>(R.id.ll_directory)
        ll_directory.visibility = View.GONE
        val ll_mode = findViewById<LinearLayout>(R.id.ll_mode)
        ll_mode.visibility = View.GONE
        setTitleText("练习模式")
        val ll_collection = findViewById<LinearLayout>(R.id.ll_collection)
        ll_collection.visibility = View.GONE
        tvTestName!!.text = intent.getStringExtra("CHAPTERNAME")
        val json1 = intent.getStringExtra("JSON")
        // The "JSON" extra is required. A missing extra throws here, and malformed JSON throws
        // inside initTestData before any question is parsed.
        initTestData(json1!!)
    }
    /**
     * Performs the same clamp, redraw and icon update as the idle scroll handler, and runs after a
     * card click or a clear request. Any exception, such as reading from an empty adapter, is
     * silently ignored.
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
        ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
        }catch (e:Exception){

        }
    }

    // 标志位约定：127 为真，-128 为假
    private fun InitListQuestion(paper: String) {
        // Builds the pages from a question array for review or redo. It always uses practice mode,
        // hides the directory, mode and card buttons, and otherwise follows the same row layout as
        // initTestData.
        questionMode = 0
        // The "TYPET" extra selects redo. In redo every question starts unsubmitted and editable.
        val isReWork = intent.getBooleanExtra("TYPET", false)

        llDirectory!!.visibility = View.GONE
        llMode!!.visibility = View.GONE
        card!!.visibility = View.GONE

        // Loads the saved auto-next setting and passes it to the settings popup. Reading setPop
        // here creates that popup.
        automaticNext = SpTool.getAutomaticStatus().toByte()
        //更新自动跳转状态
        setPop!!.setAutomaticJump(automaticNext)

        // Parses the paper string into a JSONArray through the network-monitoring wrapper. Invalid
        // JSON throws out of this method.
        val jsonArray = NBSJSONArrayInstrumentation.init(paper)
        val size = jsonArray.length()
        val questionBankAnswerBeen = ArrayList<QuestionBankAnswerBean>()
        for (position in 0 until size) {
            try {
                val questionObj: JSONObject = jsonArray.getJSONObject(position)
                if (position == 0) {
                    // chapterId is taken from the first question only, and a missing field there
                    // drops question 0 through the catch.
                    chapterId = jsonArray.getJSONObject(0).getString("chapterId")
                }
                var questionBank: QuestionBankAnswerBean
                var choiceStatus: Byte = 0
                // A missing or malformed questionType leaves the type at 0, so the question is
                // built as single choice.
                try {
                    choiceStatus = questionObj.getJSONObject("questionType").getInt("type").toByte()
                } catch (e: Exception) {
                }

                //用户答案
                var userAnswer = questionObj.getString("userAnswer")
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
                // A collectFlag of 1 maps to 127 and anything else maps to -128, following the
                // 127/-128 flag convention noted above.
                questionBank.collectionFlag = if (questionObj.getInt("collectFlag").toByte() == 1.toByte())
                    127.toByte()
                else
                    (-128).toByte()
                // Only the first page's collection icon is set during loading. Other pages update
                // it when scrolling stops.
                if (position == 0) {
                    if (CodeConstant.isTrue(questionBank.collectionFlag)) {
                        ivCollection!!.setImageResource(R.mipmap.ic_question_bank_collection_check)
                    }
                }
                questionBank.userAnswer = userAnswer
                // In redo every question is unsubmitted. Otherwise each question starts submitted,
                // except that a question with a non-empty stored answer becomes unsubmitted and
                // shows a toast with its 1-based number.
                if (isReWork) {
                    questionBank.submitStatus = (-128).toByte()
                } else {
                    questionBank.submitStatus = 127.toByte()
                    if (!TextUtils.isEmpty(userAnswer)) {
                        questionBank.submitStatus = (-128).toByte()
                        ToastTool.show("第 " + (position + 1) + " 题暂无答案 已切换为可答题")
                    }
                }
                // Row order per question is 1 (type header), 2 (stem), then the type-specific
                // rows, then 5, which is always last. setAnswerSuccess depends on row 5 being
                // last.
                var mQuestionBankItems = ArrayList<QuestionBankAnswerBean.QuestionBankItem>()
                var mQuestionBankItem: QuestionBankAnswerBean.QuestionBankItem
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                mQuestionBankItem.viewType = 1
                mQuestionBankItem.fontSize = fontSize
                mQuestionBankItem.name = questionTypeName[choiceStatus.toInt()]
                mQuestionBankItems.add(mQuestionBankItem)
                // 题目
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                mQuestionBankItem.viewType = 2
                mQuestionBankItem.name = questionObj.getString("stem")
                mQuestionBankItem.questionType = choiceStatus
                mQuestionBankItem.fontSize = fontSize
                mQuestionBankItems.add(mQuestionBankItem)

                // The card list for a type is created once, with its header entry, the first time
                // that type appears.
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
                // The card copies the question's submitted state using the same 127/-128 values.
                questionBankAnswerCardBean.submitStatus = if (CodeConstant.isTrue(questionBank.submitStatus)) 127.toByte() else (-128).toByte()
                // questionPos is the JSON index. It matches the adapter position only while no
                // earlier question has been dropped by the catch.
                questionBankAnswerCardBean.questionPos = position.toShort()
                var answer: String


                /**
                 * @_____________________________  开始走初始化数据流程

                 * *                        --------- 选择题开始 ---------
                 */

                //正确答案，以 | 分隔
                val answerBuffer = StringBuilder()
                // answerBuffer collects each correct value behind a "|" separator. For example,
                // correct options A and C give "|A|C", and correctAnswer stores that string.
                val answerArray = questionObj.getJSONArray("answerList")
                val answerListSize = answerArray.length()
                // Option and answer rows are built only in mode 0. In other modes a question has
                // just its header, stem and last row.
                if (questionMode == 0.toByte()) {
                    //选择题
                    if (choiceStatus == 0.toByte()
                            || choiceStatus == 1.toByte()
                            || choiceStatus == 2.toByte()) {
                        // One type-3 row per option. An option counts as checked when the stored
                        // user answer contains its name, so a user answer of "A|C" checks options
                        // A and C.
                        for (i in 0 until answerListSize) {
                            val answerObj = answerArray.getJSONObject(i)
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 3
                            mQuestionBankItem.name = answerObj.getString("option")
                            mQuestionBankItem.content = answerObj.getString("content")
                            mQuestionBankItem.rightFlag = answerObj.getInt("rightFlag").toByte()
                            mQuestionBankItem.checked = if (userAnswer.contains(mQuestionBankItem.name))
                                127.toByte()
                            else
                                (-128).toByte()
                            mQuestionBankItem.fontSize = fontSize
                            // choiceStatus codes: 3 means right and shown as right, 5 means chosen
                            // but wrong, 4 means a right option that was missed in a multi-answer
                            // question, and 1 means neutral. For example, correct options A and C
                            // with user answer "A|B" give A=3, B=5, C=4, D=1.
                            if (CodeConstant.isTrue(questionBank.submitStatus)) {
                                if (CodeConstant.isTrue(mQuestionBankItem.checked)) {
                                    if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                        mQuestionBankItem.choiceStatus = 3
                                    } else {
                                        mQuestionBankItem.choiceStatus = 5
                                    }
                                } else {
                                    if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                        // In single choice a missed right option is still shown as
                                        // 3, so the correct choice is highlighted.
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
                            if (mQuestionBankItem.rightFlag == 1.toByte()) {
                                answerBuffer.append("|").append(mQuestionBankItem.name)
                            }
                        }
                        // A submitted question shows, in order: 6 (analysis header), 7 (correct
                        // answer), 8 (the user's answer with a right/wrong flag), 9 (analysis),
                        // and 15 only when the analysis is empty.
                        if (CodeConstant.isTrue(questionBank.submitStatus)) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 6
                            mQuestionBankItems.add(mQuestionBankItem)

                            val correctItem = QuestionBankAnswerBean.QuestionBankItem()
                            correctItem.viewType = 7
                            // Removing the separators turns "|A|C" into "AC" for display.
                            correctItem.name = answerBuffer.toString().replace("|", "")
                            correctItem.fontSize = fontSize
                            mQuestionBankItems.add(correctItem)

                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 8
                            mQuestionBankItem.name = userAnswer.replace("|", "")
                            mQuestionBankItem.fontSize = fontSize
                            // The user's answer is compared with the separators removed. For
                            // example, "A|C" becomes "AC", equals the correct "AC", and is flagged
                            // 127.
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
                        } else if (choiceStatus == 1.toByte() || choiceStatus == 2.toByte()) {
                            mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                            mQuestionBankItem.viewType = 4
                            mQuestionBankItem.fontSize = fontSize
                            mQuestionBankItems.add(mQuestionBankItem)
                        }
                    }
                    //判断
                    else if (choiceStatus == 5.toByte()) {
                        // True/false: each answerList entry adds a pair of type-14 rows, named "1"
                        // (true) and "0" (false). A row counts as right when its name contains the
                        // entry's rightFlag.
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
                                    // Worked case: with rightFlag 1, the "1" row gets 3 whether or
                                    // not it is checked, and the "0" row gets 5 if checked and 6
                                    // if not. With rightFlag 0 the roles swap.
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

                            // The buffer collects rightFlag values, so an entry with rightFlag 1
                            // gives "|1". The correct-answer row then reads true if any "1" is
                            // present.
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
                            // The user's answer counts as true when it contains "1" anywhere, and
                            // as false otherwise, including when it is empty.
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
                        // Type 4: each answerList entry adds a title row (12) and an input row
                        // (13). Every input row is pre-filled with the whole stored answer and is
                        // editable only while the question is unsubmitted.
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

                        // An unsubmitted type-4 question gets a type-4 row. A submitted one gets
                        // only rows 6 and 9, plus 15 for an empty analysis, with no correct-answer
                        // or user-answer rows.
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
                        // are dropped. For example, "a|b|" gives ["a", "b"]. Each blank shows its
                        // own piece.
                        val answerList = userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Fill-in-the-blank: each blank adds a title row (11) and an input row
                        // (10). The buffer collects each blank's correct content.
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
                            // An input shows its answer piece only when the question is submitted.
                            // An unsubmitted question starts with empty inputs.
                            if (answerList.isEmpty()) {
                                mQuestionBankItem.content = ""
                            } else {
                                mQuestionBankItem.content = if (CodeConstant.isTrue(questionBank.submitStatus))
                                    answerList.getOrElse(position2) { "" }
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
                            // Splitting "|x|y" gives ["", "x", "y"], so k starts at 1 to skip the
                            // empty first piece, and the user's pieces are read from k - 1. If the
                            // user has fewer pieces than there are blanks, that read throws and
                            // the catch drops the question.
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
                            // Worked case: correct "|x|y" and user "x|z" give "第1空（x）第2空（y）" and
                            // "第1空（x）第2空（z）". The strings differ, so the row is flagged -128.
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
                // Card status in mode 0: 3 when submitted and correct, 2 when submitted and wrong,
                // 1 when unanswered. The correct byte mirrors isCorrect. Other modes always use 1.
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
                saCard!![choiceStatus.toInt()].add(questionBankAnswerCardBean)
                // Row 5 closes every question. Later insertions in setAnswerSuccess go at size - 1
                // so that this row stays last.
                mQuestionBankItem = QuestionBankAnswerBean.QuestionBankItem()
                mQuestionBankItem.viewType = 5
                mQuestionBankItems.add(mQuestionBankItem)
                questionBank.questionItems = mQuestionBankItems
                questionBankAnswerBeen.add(questionBank)
            } catch (e: Exception) {

                Log.d("ErrorQuestion", "${position}题解析问题")
            }

        }
        mAdapter!!.setNewData(questionBankAnswerBeen)


        // The title is set to review or redo and then cleared straight away, so it ends up empty.
        setTitleText(if (isReWork) "试题重做" else "试题回顾")
        tvQuestionCount!!.text = size.toString()
        setTitleText("")
        ldialog!!.cancel()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // Opens the top-right menu under the icon, shifted 45dp to the left.
            R.id.iv_right-> getRightPop().showAsDropDown(iv_right, -DensityTool.dip2px(this, 45f), 0)
            // 模式弹窗
            R.id.ll_mode -> modePop.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            // 查看答题卡
            R.id.ll_card -> {
                // Dims the window to half alpha while the answer card is open. The popup is
                // responsible for restoring it.
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
            }
            // 计时模式下交卷, 其余模式显示目录
            R.id.ll_directory -> {
                // In exam mode this button hands in the paper. It counts unsubmitted questions,
                // for example 3 of 20, and asks for confirmation. With none left it submits at
                // once.
                if (questionMode.toInt() == 1) {
                    // 统计未提交的题目数
                    var unfinishedCount: Short = 0
                    val itemCount = mAdapter!!.itemCount
                    for (i in 0 until itemCount) {
                        if (!CodeConstant.isTrue((mAdapter!!.getItem(i) as QuestionBankAnswerBean).submitStatus)) {
                            unfinishedCount++
                        }
                    }
                    dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                    if (unfinishedCount > 0) {
                        dialog!!.setMessage("您还有" + unfinishedCount + "道题未完成, 您确认交卷么?")
                        dialog!!.show()
                    } else {
                        ldialog!!.show()
                        submitPaperApi()
                    }
                } else if (questionMode.toInt() == 0 || questionMode.toInt() == 2) {
                    // In practice mode and mode 2 it opens the directory if one was built, and
                    // otherwise shows a snackbar.
                    if (directoryPop!=null){
                        directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                        LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                    }else{
                        showSnackBar(tvCard!!,"暂无相关的目录")
                    }
                }
            }
            // 收藏
            R.id.ll_question_bank_answer_collection -> {
                val bean = mAdapter!!.getItem(index.toInt())
                val questionId = bean.paperId
                // Toggles collection: send 1 when not currently collected, and 0 when collected.
                val collectionType: Byte = (if (!CodeConstant.isTrue(bean.collectionFlag)) 1 else 0).toByte()
                collectionApi(collectionType, questionId, index)
                (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag =
                    if (collectionType.toInt() == 1) 0x7F.toByte() else 0x80.toByte()
                ivCollection!!.setImageResource(
                    if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag))
                        R.mipmap.ic_question_bank_collection_check
                    else
                        R.mipmap.ic_question_bank_collection_normal)
                Toast.makeText(this, if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).collectionFlag))
                    "收藏成功"
                else
                    "取消收藏成功",Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 考试计时器
    private fun refreshTimer() {
        // A running ticker is disposed and the counter reset first, so repeated calls never stack
        // intervals.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) {
                timeDisposable!!.dispose()
                timeDisposable=null
                timer=0
            }
        }
        if (questionMode.toInt() == 1) {
            // Counts seconds on a new thread and updates the title on the main thread.
            // doOnSubscribe zeroes the counter when the interval starts.
            timeDisposable = io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(Consumer {
                        timer = 0
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { l ->
                        val decimalFormat = DecimalFormat("00")
                        val hour: BigDecimal
                        val minute: BigDecimal
                        val second: BigDecimal
                        timer++

                        if (questionMode.toInt() == 1) {
                            // Splits the elapsed seconds into h:m:s. For example, 3725 gives
                            // second = 3725 % 60 = 5, minute = (3725 % 3600) / 60 = 2, hour = 3725
                            // / 3600 = 1, and the title reads "01:02:05".
                            val bigDecimal = BigDecimal(timer.toInt())
                            second = bigDecimal.remainder(BigDecimal(60))
                            minute = bigDecimal.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN)
                            hour = bigDecimal.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN)
                            setTitleText(decimalFormat.format(hour.toLong())
                                    + ":" + decimalFormat.format(minute.toLong())
                                    + ":" + decimalFormat.format(second.toLong()))
                        } else {
                            // If the mode is no longer exam, the ticker stops itself and the title
                            // is restored from the mode.
                            timeDisposable!!.dispose()
                            timeDisposable = null
                            if (questionMode.toInt() == 2) {
                                setTitleText("背题模式")
                            } else if (questionMode.toInt() == 1) {
                                setTitleText("练习模式")
                            }

                        }
                        // At 7200 seconds (2 × 60 × 60) in exam mode the timer stops, the title
                        // shows "02:00:00", and the paper is handed in automatically.
                        if (timer.toInt() == 60 * 60 * 2 && questionMode.toInt() == 1) {
                            // 考试时间到时间, 自动交卷
                            timeDisposable!!.dispose()
                            setTitleText("02:00:00")
                            dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                            submitPaperApi()
                        }
                    }
        }
    }

    /**
     * Fetches one question's details and, on code 200, puts the result into adapter position pos.
     * The top-right menu is disabled from request start to finish, so it cannot be opened during
     * the load.
     */
    internal fun getQuestionofId(item: QuestionListBean, pos: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("chapterId", item.ChapterId) // 章节id
            jsonObject.put("testPageRuleId", item.testPageRuleId) // 试卷设定id
            jsonObject.put("classroomId", item.classRoomId) // 课程子课id
            jsonObject.put("courseId", item.courseId) // 课程id
            jsonObject.put("questionId", item.questionId) // 题目ID
            OkGo.post<BaseEntity<QuestionBankAnswerBean>>("https://api.questionbank.example/v3/api/question/detail")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(jsonObject)
                    .execute(object : JsonCallback<BaseEntity<QuestionBankAnswerBean>>() {
                        override fun onSuccess(response: Response<BaseEntity<QuestionBankAnswerBean>>) {
                            if (response.body().code == 200) {
                                mAdapter!!.setData(pos,response.body().data)
                            }
                        }

                        override fun onStart(request: Request<BaseEntity<QuestionBankAnswerBean>, out Request<Any, Request<*, *>>>) {
                            super.onStart(request)
                            iv_right!!.setOnClickListener(null)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            iv_right!!.setOnClickListener(this@QuestionHomeWorkAnswerActivity)
                        }
                    })
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }

    /*加载考试数据*/
    private fun initTestData(data: String) {
        // Clearing saCard lets a second call rebuild the card from scratch instead of adding
        // duplicates.
        saCard!!.clear()
        val testBankItems = ArrayList<QuestionBankAnswerBean>()
        val jsonArray = JSONArray(data)
        val length = jsonArray.length()
        // Loading always starts on the first question and shows the total count from the JSON
        // length, including any questions that the catch later drops.
        index = 0
        tvIndex!!.text = String.format("%d", index + 1)
        tvQuestionCount!!.text = "$length"
        for (i in 0 until length) {
            try {
                val questionBean = jsonArray.getJSONObject(i)
                var questionType: Byte = 0
                try {
                    val questionTypeBean = questionBean.getJSONObject("questionType")
                    questionType = questionTypeBean.getInt("type").toByte()
                } catch (e: Exception) { }
                // getString throws when "userAnswer" is absent, which drops the question. A JSON
                // null reads as "null", which counts as a non-empty answer.
                var answer: String = questionBean.getString("userAnswer")
                if (TextUtils.isEmpty(answer)) {
                    answer = ""
                }
                /*创建考题的数据*/
                val bankAnswerBean = QuestionBankAnswerBean()
                bankAnswerBean.questionMode = questionMode
                // optString gives "" for a missing analysis, so such a question keeps loading and
                // later shows the type-15 row.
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
                // The card entry stores the JSON index i as the position to scroll to when the
                // entry is tapped.
                questionAnswerBean.questionPos = i.toShort()
                //正确答案
                val builder1 = StringBuilder()
                val jsonArray2 = questionBean.getJSONArray("answerList")
                // From here the rows are built exactly as in InitListQuestion. Options, true/false
                // pairs, type-4 inputs and blanks follow the same viewType and choiceStatus codes.
                if (questionMode.toInt() == 0) {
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
                            if (questionOptionItem.rightFlag.toInt() == 1) { //正对
                                builder1.append("|")
                                builder1.append(questionOptionItem.name)
                            }
                        }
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

                            if(TextUtils.isEmpty(bankAnswerBean.analysis)){
                                val lastItem = QuestionBankAnswerBean.QuestionBankItem()
                                lastItem.viewType = 15
                                lastItem.name = ""
                                lastItem.fontSize = fontSize
                                beanItems.add(lastItem)
                            }
                        }
                    } else if (questionType.toInt() == 5) {
                        jsonArray.getJSONObject(i).getJSONArray("answerList")
                        for (j in 0 until jsonArray2.length()) {
                            val answerBean = jsonArray2.getJSONObject(j)
                            val rightFlag = answerBean.getInt("rightFlag").toByte()
                            val trueItem = QuestionBankAnswerBean.QuestionBankItem()
                            trueItem.viewType = 14
                            trueItem.content = "正确"
                            trueItem.name = "1"
                            trueItem.fontSize = fontSize
                            // With a user answer of "1", the true row is checked. An answer of
                            // "10" would contain both "1" and "0" and check both rows.
                            trueItem.checked = (if (answer.contains(trueItem.name!!)) Byte.MAX_VALUE else (-128).toByte())
                            if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) {
                                if (CodeConstant.isTrue(trueItem.checked)) {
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
                        // Blank i shows piece i of the stored answer once submitted. A piece that
                        // is missing shows as "" through getOrElse.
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
                            // Each blank shows its own piece, once the question is answered.
                            if (arr.isEmpty()) {
                                blankItem.content = ""
                            } else {
                                blankItem.content =
                                    if (CodeConstant.isTrue(bankAnswerBean.submitStatus)) arr.getOrElse(j) { "" } else ""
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
                            // The correct string "|x|y" splits into ["", "x", "y"], so the loop
                            // starts at 1 and reads the user's piece at ishow - 1. A user array
                            // that is too short throws here and drops the question.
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
                // Stored with its leading separator, for example "|A|C". setAnswerSuccess later
                // splits it or strips the separators.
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
                lastItem.viewType = 5
                beanItems.add(lastItem)
                bankAnswerBean.questionItems = beanItems
                testBankItems.add(bankAnswerBean)
            } catch (e: Exception) {
                Log.d("ErrorQuestion", "${i}题解析问题\n$e")
            }
        }
        // If every question failed to parse, the user sees a "no questions found" toast and the
        // screen closes.
        if (testBankItems.size == 0) {
            Toast.makeText(this, "没有找到相关试题", Toast.LENGTH_SHORT).show()
            closeActivity()
        } else {
            mAdapter!!.setNewData(testBankItems)
            // Shows the first page and redraws it.
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())
            if ((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean?)!!.collectionFlag.toInt() == 1) {
                ivCollection!!.setImageResource(if (CodeConstant.isTrue((mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean?)!!.collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
            }
            val answerBeans = ArrayList<QuestionBankAnswerCardBean>()
            val realIndex = ArrayList<Byte>()
            // SparseArray keys are gathered and sorted, so the card lists types in ascending code
            // order. For example, keys {5, 0, 3} give single choice, then fill-in, then
            // true/false, each header followed by its questions.
            for (i in 0 until saCard!!.size()) {
                realIndex.add(saCard!!.keyAt(i).toByte())
            }
            realIndex.sort()
            for (aByte in realIndex) {
                answerBeans.addAll(saCard!!.get(aByte.toInt()))
            }
            cardPop!!.setNewData(answerBeans)
            // The card's clear button is shown (1) only in practice mode.
            cardPop!!.setShowClear(if (questionMode.toInt() == 0) 1.toByte() else 0.toByte())
        }
        ldialog!!.cancel()
    }

    /**
     * Copies the current fontSize into every row of every question and redraws the whole list.
     */
    private fun setFontSize() {
        for (i in 0 until mAdapter!!.itemCount) {
            for (questionItem in (mAdapter!!.getItem(i) as QuestionBankAnswerBean).questionItems) {
                questionItem.fontSize = fontSize
            }
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Sends a collect (1) or uncollect (0) request for questionId. On code 200 it shows a toast,
     * sets collectionFlag from Tool_Data constants and redraws itemPos.
     */
    internal fun collectionApi(collectionType: Byte, questionId: String, itemPos: Short) {
        val para = JSONObject()
        try {
            para.put("courseId", CourseId)
            para.put("lectureId", LectureId)
            para.put("classroomId", ClassRoomId)
            para.put("homeworkId", homeworkid)
            para.put("testPageRuleId", columnId)
            // With type 3 the chapter id comes from the per-page list at the current index, so
            // index must be within ChapterIds.
            para.put("chapterId",if (type == 3) ChapterIds!![index.toInt()] else chapterId)
            para.put("collectType", collectionType)
            para.put("questionId", questionId)
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/member/collect")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(para)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            // fastjson parsing. A null body or a missing "code" throws, and the
                            // catch below handles it.
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                if (collectionType != Tool_Data.COLLECTION) {
                                    ToastTool.show("取消收藏成功")
                                } else {
                                    ToastTool.show("收藏成功")
                                }
                                (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collectionFlag = if (collectionType == Tool_Data.COLLECTION)
                                    Tool_Data.COLLECTION_COLLECTION
                                else
                                    Tool_Data.COLLECTION_DEL
                                mAdapter!!.notifyItemChanged(itemPos.toInt())
                            } else {
                                // 还原收藏状态
                                (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                                ToastTool.show(response_obj.getString("msg"))
                            }
                        } catch (e: Exception) {
                            (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                            ToastTool.show("请求失败")
                        }

                    }

                    override fun onError(response: Response<String>) {
                        (mAdapter!!.getItem(itemPos.toInt()) as QuestionBankAnswerBean).collect = (collectionType.toInt() xor 3).toByte()
                        ToastTool.show("请求失败")
                    }
                })
    }

    internal fun addAnswerRecordApi(questionId: String, succeed: Byte, answer: String, itemPos: Short) {
        // The page is updated to show the result before the request is built, so the reveal
        // happens even when the request cannot be sent or fails.
        setAnswerSuccess(itemPos)

        val para = JSONObject()
        try {
            para.put("answer", answer)// 答案
            para.put("courseId", CourseId)
            para.put("lectureId", LectureId)
            para.put("classroomId", ClassRoomId)
            para.put("homeworkId", homeworkid)//作业id
            para.put("questionId", questionId)// 问题ID
            // succeed is the 1/0 correctness flag from the answer listener.
            para.put("rightFlag", succeed)// 是否成功
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/homework/add/member/question/log")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(para)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                // A successful save shows the server message only for a wrong
                                // answer. For a right answer it stays silent.
                                if (succeed.toInt() != 1) {
                                    ToastTool.show("" + response_obj.getString("msg"))
                                }
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                            }
                        } catch (ignored: Exception) {
                            if (succeed.toInt() != 1) {
                                ToastTool.show("请求失败")
                            }
                        }

                    }
                })
    }

    /**
     * Asks the server to move from the current mode (preAnswerModel) to mode, sending the elapsed
     * timer. questionMode changes only after the server replies with code 200.
     */
    internal fun switchModeApi(mode: Byte, questionId: String) {
        val param = JSONObject()
        try {
            param.put("courseId", CourseId)
            param.put("classroomId", ClassRoomId)
            param.put("testPageRuleId", columnId)
            param.put("chapterId", chapterId)
            param.put("examLogId", memberExamLogId)
            param.put("answerModel", mode)
            Log.d("Module", "answerModule->" + mode +
                    "\npreAnswerModel" + questionMode)
            param.put("preAnswerModel", questionMode)
            param.put("questionId", questionId)
            param.put("timer",timer.toInt() )
        } catch (e: JSONException) {
            ToastTool.show("切换失败")
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/change/module")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(param)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                ToastTool.show("")
                                questionMode = mode
                                // Tool_Data.QUESTION_NORMAL refreshes the card, closes this screen
                                // and opens the grade screen. The other two modes keep the screen
                                // open and move to the next question when auto-next equals
                                // Tool_Data.AUTOMATIC_SWITCH.
                                when (questionMode.toInt()) {
                                    Tool_Data.QUESTION_NORMAL -> {
                                        cardPop!!.setRefresh(questionId, memberExamLogId)
                                        ldialog!!.cancel()
                                        setPop!!.setMode(questionMode)
                                        finish()
                                        openQuestionBankGradeActivity(1)
                                    }
                                    Tool_Data.QUESTION_PRACTICE, Tool_Data.QUESTION_ANSWER -> {
                                        ldialog!!.cancel()
                                        setPop!!.setMode(questionMode)
                                        if (automaticNext == Tool_Data.AUTOMATIC_SWITCH) {// 开启自动下一题
                                            scrollToNext()
                                        }
                                    }
                                }
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                                if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                    ldialog!!.cancel()
                                }
                            }
                        } catch (e: Exception) {
                            ToastTool.show("切换失败")
                            if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                ldialog!!.cancel()
                            }
                        }

                    }

                    override fun onError(response: Response<String>) {

                        // The loading dialog is cancelled on error only in mode 0.
                        if (questionMode == 0.toByte()) {
                            ldialog!!.cancel()
                        }
                        ToastTool.show("请求失败")
                        super.onError(response)
                    }
                })
    }

    /**
     * Hands in the exam log with the elapsed seconds. On code 200 it opens the grade screen with
     * the byte returned in "data" and closes this screen.
     */
    internal fun submitPaperApi() {
        val param = JSONObject()
        try {
            param.put("id", memberExamLogId)
            param.put("timer",timer.toInt() )
        } catch (e: JSONException) {
            return
        }

        OkGo.post<String>("https://api.school.example/v3/api/question/exam/over")//
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))//
                .upJson(param)//
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val response_obj = JSON.parseObject(response.body())
                            assert(response_obj != null)
                            if (response_obj.getInteger("code") == 200) {
                                ToastTool.show("")
                                openQuestionBankGradeActivity(response_obj.getByte("data"))
                                finish()
                            } else {
                                ToastTool.show(response_obj.getString("msg"))
                                // On a non-200 reply or a parse failure the loading dialog is
                                // cancelled only when the mode equals QUESTION_NORMAL.
                                if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                    ldialog!!.cancel()
                                }
                            }
                        } catch (e: Exception) {
                            ToastTool.show("提交失败")
                            if (questionMode.toInt() == Tool_Data.QUESTION_NORMAL) {
                                ldialog!!.cancel()
                            }
                        }

                    }

                    override fun onError(response: Response<String>) {

                        if (questionMode == 0.toByte()) {
                            ldialog!!.cancel()
                        }
                        ToastTool.show("请求失败")
                        super.onError(response)
                    }
                })
    }

    /**
     * Serialises all question beans and card entries to JSON and posts them as a sticky GradeBus
     * before starting the grade screen. Because the event is sticky, it is still delivered if that
     * screen subscribes after the post.
     */
    internal fun openQuestionBankGradeActivity(isPass: Byte) {
        val intent = Intent(this, QuestionBankGradeActivity::class.java)
        val data = JSON.toJSONString(
                mAdapter!!.getData())
        val card = JSON.toJSONString(cardPop!!.getmData())
        intent.putExtra("CATEGORY_ID", columnId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("TITLE", testName)
        // The elapsed exam seconds are passed as a Short extra.
        intent.putExtra("TIMER", timer)
        intent.putExtra("IS_PASS", isPass)
        val gradeBus = GradeBus()
        gradeBus.data = data
        gradeBus.card = card
        EventBus.getDefault().postSticky(gradeBus)
        openActivity(intent)

        // Closes this screen after the grade screen has been started.
        synchronizeTimeApi()
    }

    /**
     * 历史记录接口
     */
    internal fun addHistoryRecordApi(questionId: String) {
        // Saves the current position as a history record for the chapter and rule.
        // AddHistoryRecordApiCallback handles the reply with the questionId. A JSONException skips
        // the request silently.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("questionId", questionId)
            jsonObject.put("classroomId", ClassRoomId)
            jsonObject.put("courseId", CourseId)
            jsonObject.put("chapterId", chapterId)
            jsonObject.put("timer", timer)
            jsonObject.put("testPageRuleId", columnId)
            // 发送记录请求
            OkGo.post<String>("https://api.school.example/v3/api/question/member/rollback/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(jsonObject)
                .execute(AddHistoryRecordApiCallback(this, questionId))
        } catch (ignored: JSONException) {
        }
    }

    /**
     * 答题后更新题目状态、答题卡标记与答案解析
     */
    private fun setAnswerSuccess(pos: Short) {
        // Marks the question submitted and inserts its result rows. Every insert uses index size -
        // 1, so the type-5 row stays last and the new rows keep the order in which they are added.
        val group = mAdapter!!.getItem(pos.toInt())
        group.submitStatus = 127
        val items = group.questionItems
        when (questionMode) {
            0.toByte() -> {
                var bankItem: QuestionBankAnswerBean.QuestionBankItem
                when (group.questionType) {
                    1.toByte(),  // 多选题
                    2.toByte(),
                    0.toByte() -> { // 单选题
                        /*题目答案选择后做对号错号的提示,答案解析的展示*/
                        var i = 0
                        while (i < items.size) {
                            val answerItem = items[i]
                            if (answerItem.viewType.toInt() == 3) {
                                // A name is correct if correctAnswer contains it. For example,
                                // "|A|C" contains "A" and "C", so a checked C becomes 3 and an
                                // unchecked C in multiple choice becomes 4.
                                if (group.correctAnswer.contains(answerItem.name)) {
                                    if (group.questionType == 0.toByte()) { // 单选题的正确选项
                                        answerItem.choiceStatus = 3
                                    } else if (CodeConstant.isTrue(answerItem.checked)) { // 多选题的正确选项
                                        answerItem.choiceStatus = 3
                                    } else {
                                        answerItem.choiceStatus = 4
                                    }
                                } else {
                                    if (CodeConstant.isTrue(answerItem.checked)) {
                                        answerItem.choiceStatus = 5
                                    } else {
                                        answerItem.choiceStatus = 1
                                    }
                                }
                            } else if (answerItem.viewType.toInt() == 4) {
                                items.removeAt(i)
                                i--
                            }
                            i++
                        }
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        // Adding at size - 1 places each row just before the final type-5 row, so
                        // the rows end up as 6, 7, 8, then 5.
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = group.correctAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = group.userAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        // items[size - 2] is the type-7 row that was just inserted, because adding
                        // at size - 1 left it directly before row 5. For example, with [..., 6, 7,
                        // 5], index size - 2 holds row 7. Equal texts flag the answer 127.
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                    3.toByte() -> { // 填空题
                        /*填空题解析*/
                        var i = 0
                        while (i < items.size) {
                            val answerItem = items[i]
                            // Every row is locked (enable -128), so the blanks can no longer be
                            // edited.
                            answerItem.enable = -128
                            if (answerItem.viewType.toInt() == 4) {
                                items.remove(answerItem)
                                i--
                            }
                            i++
                        }

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        // As for types 0-2 and 5, the view-type-6 row is inserted before the last
                        // row, and rows 7 and 8 below follow it.
                        items.add(items.size - 1, bankItem)

                        // Both split arrays are indexed from 1. For example, correct "|x|y" and
                        // user "|x|z" give blanks x/x and y/z. A user array shorter than the
                        // correct one makes userAnswer[i] throw.
                        val correctAnswer = group.correctAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val userAnswer = group.userAnswer.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        val sb = StringBuilder()
                        val answerSb = StringBuilder()
                        i = 1
                        while (i < correctAnswer.size) {
                            answerSb.append("第").append(i).append("空（")
                                .append(correctAnswer[i])
                                .append("）")
                            sb.append("第").append(i).append("空（")
                                .append(userAnswer[i])
                                .append("）")
                            i++
                        }
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = answerSb.toString()
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = sb.toString()
                        bankItem.fontSize = fontSize
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                    // For type 4, rows 7 and 8 come first and row 6 is inserted after them, so the
                    // header follows the answers. The size - 2 check still compares against row 7.
                    4.toByte() -> {// 材料题
                        /*材料题解析*/
                        var i = 0
                        while (i < items.size) {
                            val answerItem = items[i]
                            answerItem.enable = -128
                            if (answerItem.viewType.toInt() == 4) {
                                items.remove(answerItem)
                                i--
                            }
                            i++
                        }

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        bankItem.name = group.correctAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = group.userAnswer.replace("|", "")
                        bankItem.fontSize = fontSize
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        items.add(items.size - 1, bankItem)
                    }
                    5.toByte() -> {// 判断题
                        /*题目答案选择后做对号错号的提示,答案解析的展示*/
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 6
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 7
                        // True when the stored correct string contains "1". The same rule applies
                        // to the user's answer below.
                        bankItem.name = if (group.correctAnswer.contains("1")) "正确" else "错误"
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)

                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 8
                        bankItem.name = if (group.userAnswer.contains("1")) "正确" else "错误"
                        bankItem.fontSize = fontSize
                        if (TextUtils.equals(bankItem.name, items[items.size - 2].name))
                            bankItem.rightFlag = 127
                        else
                            bankItem.rightFlag = -128
                        items.add(items.size - 1, bankItem)
                    }
                }

                // 只有已知题型才追加解析
                if (group.questionType in 0..5) {
                    /*解析*/
                    bankItem = QuestionBankAnswerBean.QuestionBankItem()
                    bankItem.viewType = 9
                    bankItem.name = group.analysis
                    bankItem.fontSize = fontSize
                    items.add(items.size - 1, bankItem)
                    if (TextUtils.isEmpty(group.analysis)) {
                        bankItem = QuestionBankAnswerBean.QuestionBankItem()
                        bankItem.viewType = 15
                        bankItem.name = ""
                        bankItem.fontSize = fontSize
                        items.add(items.size - 1, bankItem)
                    }
                }

                // The card entry at pos is marked correct or wrong, based on the bean's isCorrect.
                if (group.isCorrect()) {// 正确：应该把这一题在答案卡上标注为正确
                    cardPop!!.setCorrectItem(pos)
                } else {// 错误：应该把这一题在答案卡上标注为错误
                    cardPop!!.setErrorItem(pos)
                }

                // 刷新界面
                mAdapter!!.notifyItemChanged(pos.toInt())

                // Auto-next is applied only when it is 1 and this is not the last page. For
                // example, with 10 items, index 9 stays at 9.
                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount - 1) {
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
            // In exam mode nothing is revealed. The question is only marked done on the card, and
            // auto-next is applied.
            1.toByte() -> {

                group.submitStatus = 127
                cardPop!!.setDoneItem(pos)

                if (automaticNext.toInt() == 1 && index < mAdapter!!.itemCount - 1) {
                    index++
                    rvQuestion!!.scrollToPosition(index.toInt())
                    mAdapter!!.notifyItemChanged(index.toInt())
                }
            }
        }
    }

    /**
     * Created on first use. Submitting sends the text and the chosen error type to
     * errorCorrectionApi.
     */
    private fun getErrorCorrectionPop(): ErrorCorrectionPop {
        if (errorCorrectionPop == null) {
            errorCorrectionPop = ErrorCorrectionPop(this)
            errorCorrectionPop!!.setOnErrorCorrectionListener(object :
                ErrorCorrectionPop.OnErrorCorrectionListener {
                override fun submit(type: Int, content: String) {
                    errorCorrectionApi(content, type)
                }
            })
        }
        return errorCorrectionPop!!
    }

    /**
     * Created on first use. Submitting sends the entered analysis to addAnalysisApi.
     */
    private fun getSubmitAnalysisPop(): SubmitAnalysisPop {
        if (submitAnalysisPop == null) {
            submitAnalysisPop = SubmitAnalysisPop(this)
            submitAnalysisPop!!.setOnSubmitAnalysisListener(object :
                SubmitAnalysisPop.OnSubmitAnalysisListener {
                override fun submit(content: String) {
                    addAnalysisApi(content)
                }
            })
        }
        return submitAnalysisPop!!
    }

    /**
     * Created on first use and then reused.
     */
    internal fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop!!
    }

    /**
     * Created on first use. Menu item 1 opens settings, 2 opens error correction (both dim the
     * window), and 3 shares a screenshot.
     */
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            setPop!!.showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        2 -> {
                            getErrorCorrectionPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.CENTER, 0, 0)
                            LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
                        }
                        3 -> shareImg()
                    }
                }

            })
        }
        return rightPop!!
    }

    private fun shareImg() {
        // Snapshot of the question list. getViewBp returns null only for a null view, which the
        // force-unwrap below would reject.
        val bitmap = getViewBp(rvQuestion)
        val one = BitmapFactory.decodeResource(resources, R.mipmap.topshare)
        val three = BitmapFactory.decodeResource(resources, R.mipmap.bottomshare)
        // Stacks the header image, the snapshot and the footer image vertically. combineImage
        // recycles all three inputs.
        val bmp = this@QuestionHomeWorkAnswerActivity.combineImage(one, bitmap!!, three)
        val webpage = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        // The thumbnail is scaled to the header's width and 150px high. Its width was read before
        // combineImage recycled the header, and the full bitmap is recycled after the thumbnail is
        // made.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, one.width, 150, true)
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)  // 设置缩略图

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        // Sends to a WeChat chat session, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api!!.sendReq(req)
    }

    /**
     * 合并图片
     */
    private fun combineImage(vararg bitmaps: Bitmap): Bitmap {
        var height = 0 // 拼接图片总高度
        var width = 0 // 拼接图片最宽的宽度
        for (i in bitmaps.indices) {
            height += bitmaps[i].height
            if (width < bitmaps[i].width) {
                width = bitmaps[i].width
            }
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0
        for (i in bitmaps.indices) {
            canvas.drawBitmap(bitmaps[i], 0f, top.toFloat(), null)
            top += bitmaps[i].height
            // Each input is recycled once drawn, so callers must not use them afterwards.
            bitmaps[i].recycle()
        }
        return result
    }

    /**
     * Makes a transaction id from the type and the current milliseconds. For example, "img" gives
     * "img" followed by the time, and a null type gives the time alone.
     */
    private fun buildTransaction(type: String?): String =
        when (type) {
            null -> System.currentTimeMillis().toString()
            else -> type + System.currentTimeMillis().toString()
        }

    /**
     * Handles the reply to the clear-history request. Code 200 resets the record at the current
     * page, shows the message and closes the screen through synchronizeTimeApi. Code 401 closes
     * the screen as not answerable, 500 shows a coming-soon toast, and other codes do nothing.
     */
    internal inner class ClearHistoryRecordCallback(
        context: Activity,
        questionId: String
    ) : DialogCallback<String>(context) {
        private val questionId: String?

        init {
            this.questionId = questionId
        }

        override fun onSuccess(response: Response<String>) {
            try {
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getInt("code")
                when (code) {
                    200 -> {
                        mAdapter!!.setLog(index.toInt())
                        ToastTool.show(jsonObject.getString("msg"))
                        synchronizeTimeApi()
                    }
                    401 -> taskStatusNo()
                    403 -> {
                    }
                    404 -> {
                    }
                    500 -> simulatedApi(jsonObject)
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }

            // removeDialog runs after every success reply, including parse failures, so the
            // progress dialog never stays open.
            removeDialog()
        }

        override fun onError(response: Response<String>) {
            super.onError(response)
        }
    }

    /**
     * Removes this member's answer log for the homework. The body carries only the course,
     * classroom, lecture and homework ids, and questionId goes to the callback.
     */
    internal fun clearHistoryRecord(questionId: String) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("lectureId", LectureId)
            json.put("homeworkId", homeworkid)

            OkGo.post<String>("https://api.school.example/v3/api/homework/remove/member/question/log")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(ClearHistoryRecordCallback(this,questionId))
        } catch (e: JSONException) {
        }

    }

    /**
     * Moves to the next question, when there is one (auto-next after a mode switch).
     */
    private fun scrollToNext() {
        // Advances only when a later page exists, then scrolls there and redraws it.
        if (index < mAdapter!!.itemCount - 1) {
            index++
            rvQuestion!!.scrollToPosition(index.toInt())
            mAdapter!!.notifyItemChanged(index.toInt())
        }
    }

    /**
     * Code 401 of the homework endpoints: the homework can no longer be answered, so the screen
     * closes.
     */
    private fun taskStatusNo() {
        ToastTool.show("当前作业不可作答")
        finish()
    }

    /**
     * Only closes this screen.
     */
    internal fun synchronizeTimeApi() {
        finish()
    }

    /**
     * The json argument is not read. Code 500 shows a coming-soon toast.
     */
    private fun simulatedApi(json: JSONObject?) {
        ToastTool.show("正在赶来，敬请期待")
    }

    /**
     * Handles the reply to a submitted analysis. It restores full window alpha first. On code 200
     * it stores the content on the current page's question and shows the message. Codes 401 and
     * 500 behave as in the other callbacks.
     */
    internal inner class AddAnalysisCallback(
        context: Activity,
        content: String
    ) : DialogCallback<String>(context) {
        private val content: String?

        init {
            this.content = content
        }

        override fun onSuccess(response: Response<String>) {
            try {
                LibUtils.setBackgroundAlpha(1.0f, this@QuestionHomeWorkAnswerActivity)
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getInt("code")
                when (code) {
                    200 -> {
                        mAdapter!!.setQuestionAnalysisRecord(index.toInt(),content!!)
                        ToastTool.show(jsonObject.getString("msg"))
                    }

                    401 -> taskStatusNo()
                    403 -> {
                    }
                    404 -> {
                    }
                    500 -> simulatedApi(jsonObject)
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }

            removeDialog()
        }
    }

    /**
     * Posts user-written analysis for the current page's question. A JSONException skips the
     * request silently.
     */
    internal fun addAnalysisApi(content: String) {
        val json = JSONObject()
        try {
            json.put("lectureId", LectureId)
            json.put("homeworkId", homeworkid)
            json.put("analysisContent", content)
            val o=mAdapter!!.getItem(index.toInt())
            json.put("questionId", (o as QuestionBankAnswerBean).paperId)

            OkGo.post<String>("https://api.school.example/v3/api/question/analysis/correction")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(AddAnalysisCallback(this,content))
        } catch (e: JSONException) {
        }

    }

    /**
     * Handles the reply to an error report. It restores window alpha and shows the message on 200.
     * errorMark and errorType are kept but not read in the reply handling.
     */
    internal inner class ErrorCorrectionCallback(
        context: Activity,
        errorMark: String,
        errorType: Int
    ) : DialogCallback<String>(context) {
        private val errorMark: String?
        private val errorType: Int


        init {
            this.errorMark = errorMark
            this.errorType = errorType
        }

        override fun onSuccess(response: Response<String>) {
            try {
                LibUtils.setBackgroundAlpha(1.0f, this@QuestionHomeWorkAnswerActivity)
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getInt("code")
                when (code) {
                    200 -> {
                        ToastTool.show(jsonObject.getString("msg"))
                    }

                    401 -> taskStatusNo()
                    403 -> {
                    }
                    404 -> {
                    }
                    500 -> simulatedApi(jsonObject)
                    else -> {
                    }
                }
            } catch (e: Exception) {
            }
            removeDialog()
        }
    }

    /**
     * Reports an error in the current page's question with the chosen type and description text.
     */
    internal fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("homeworkId", homeworkid)
            json.put("errorMark", errorMark)
            json.put("errorType", errorType)
            json.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)

            OkGo.post<String>("https://api.school.example/v3/api/homework/error/correction")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(ErrorCorrectionCallback(this,errorMark, errorType))
        } catch (e: JSONException) {
        }

    }

    /**
     * Runs on the main thread when an AnalysisPushBus event arrives. It opens the analysis popup
     * at the bottom and dims the window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this)

    }

    /**
     * Tells BaseBackActivity that this screen uses EventBus. AnalysisBus is its subscriber.
     */
    override fun isUseEventBus() = true

    override fun initTitle(): String? = null

    /**
     * Each time the screen is destroyed it posts a RefreshScheduleBus with isNew false, so
     * subscribers can refresh their schedule.
     */
    override fun onDestroy() {
        //通知作业空间刷新
        val bus=RefreshScheduleBus()
        bus.isNew=false
        EventBus.getDefault().post(bus)
        super.onDestroy()
    }
    companion object {


        /**
         * 截图
         *
         * @param v 要截图的view
         * @return 得到快照
         */
        fun getViewBp(v: View?): Bitmap? {
            if (null == v) {
                return null
            }
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()

            // On Honeycomb and later the view is measured exactly at its current width and height.
            // Older versions measure it unspecified and lay it out at 0,0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                v.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        v.width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY)
                )
                v.layout(
                    v.x.toInt(), v.y.toInt(), v.x.toInt() + v
                        .measuredWidth, v.y.toInt() + v.measuredHeight
                )
            } else {
                v.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            }

            // The copy is taken from the drawing cache at the measured size. A view that has not
            // been laid out, with size 0, makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(
                v.drawingCache, 0, 0,
                v.measuredWidth, v.measuredHeight
            )
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)

            // The view is laid out again at 0,0 before drawing, so it draws at the canvas origin.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()

            return bitmap
        }
    }
}
