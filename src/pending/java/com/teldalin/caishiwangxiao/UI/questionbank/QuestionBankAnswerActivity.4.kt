package com.teldalin.caishiwangxiao.UI.questionbank

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.LoadingDialog
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankDirectoryPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {
    var ldialog: LoadingDialog? = null

    private var cardPop: QuestionBankAnswerCardPop? = null
    private var directoryPop: QuestionBankDirectoryPop? = null

    private var type = 0
    private var questionMode: Byte = 2 //1：练习模式，2：背题模式
    private var chapterId = ""  //章节id
    private var columnId: String? = null

    //班级id
    private var ClassRoomId: String? = null

    //课程id
    private var CourseId: String? = null

    private var timeDisposable: Disposable? = null
    private var timer: Short = 0
    val DIALOG_CONFIRM_STATUS_SCORING: Byte = 0 //确认交卷


    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var index: Short = 0
    private var tvCard: TextView? = null
    var tvIndex: TextView? = null
    var dialogConfirmStatus: Byte = 0
    private var ivCollection: ImageView? = null
    private var iv_right: ImageView? = null
    private var Collection_Error = 0

    private var questionids: ArrayList<QuestionListBean>? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_card -> {
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
            }
            R.id.tv_index_specific_card -> if (questionMode == 1.toByte()) {
                // Items whose submitStatus is not true count as unanswered. If any are left, the
                // user must confirm before the paper is submitted. Otherwise it is submitted
                // straight away, with the loading dialog shown.
                var undoneNumber = 0.toShort()
                for (i in 0 until mAdapter!!.itemCount) {
                    if (!CodeConstant.isTrue(mAdapter!!.getItem(i).submitStatus)) {
                        undoneNumber++
                    }
                }

                // This status is set before either branch, so the confirm dialog's handler knows
                // the pending action is scoring.
                dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                if (undoneNumber > 0) {
                    dialog.setMessage("您还有" + undoneNumber + "道题未完成, 您确认交卷么?")
                    dialog.show()
                } else {
                    ldialog!!.show()
                    submitPaperApi()
                }
            } else if (questionMode == 0.toByte() || questionMode == 2.toByte()) {
                if (directoryPop != null) {
                    directoryPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                    LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
                } else {
                    showSnackBar(tvCard!!, "暂无相关的目录")
                }
            }
            R.id.tv_mode -> modePop.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            R.id.iv_collection -> {

                // On error-collection screens (type 2 or the newest-error list), this button
                // removes the question from the error set instead of toggling the collection.
                if (Collection_Error == 1) {
                    if (type == 2 || getIsErrorNewset()) {
                        RemoveErrorQuestion()
                        return
                    }
                }
                // This toggles the current item: an item not flagged as collected becomes a
                // collect request (1), otherwise it becomes an un-collect request (0).
                val collectionType: Byte = if (!CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) 1 else 0
                val questionId = mAdapter!!.getItem(index.toInt()).paperId
                collectionApi(collectionType, questionId, index)
                // The flag is set locally right after the request is sent, without waiting for a
                // response. Collecting writes 127 and un-collecting writes -128, and the icon and
                // toast below read the new value.
                mAdapter!!.getItem(index.toInt()).collectionFlag = if (collectionType == 1.toByte()) 127.toByte() else (-128).toByte()
                ivCollection!!.setImageResource(
                        if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) R.mipmap.ic_question_bank_collection_check else R.mipmap.ic_question_bank_collection_normal)
                Toast.makeText(this@QuestionBankAnswerActivity,
                        if (CodeConstant.isTrue(mAdapter!!.getItem(index.toInt()).collectionFlag)) "收藏成功" else "取消收藏成功",
                        Toast.LENGTH_SHORT).show()
            }
            R.id.iv_right -> {
                rightPop.showAsDropDown(iv_right, -DensityTool.dip2px(this@QuestionBankAnswerActivity, 45f), 0)
            }
            else -> {
            }
        }

    }

    private fun refreshTimer() {
        // Any previous interval is disposed first, so two timers never increment the same counter.
        // The counter is also reset when a new subscription starts.
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
            timeDisposable = null
            timer = 0
        }
        if (questionMode == 1.toByte()) {
            // The ticks are counted on the main thread, so timer and the title are only touched
            // from the UI thread.
            timeDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe { timer = 0 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val decimalFormat = DecimalFormat("00")
                        timer++
                        if (questionMode == 1.toByte()) {
                            val b = BigDecimal(timer.toInt())
                            // Worked example: timer 3725 gives h = 1, m = 2 and s = 5, shown as
                            // "01:02:05". The byteValue calls cannot lose digits, because the
                            // timer stops at 7200, so h stays at 2 or below and m and s stay below
                            // 60.
                            val h = b.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN).byteValue()
                            val m = b.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN).byteValue()
                            val s = b.remainder(BigDecimal(60)).byteValue()
                            setTitleText(decimalFormat.format(h.toLong()) + ":"
                                    + decimalFormat.format(m.toLong()) + ":"
                                    + decimalFormat.format(s.toLong()))
                        } else {
                            // The mode can change while the interval is still running, so the tick
                            // disposes of its own subscription and puts back the mode title
                            // instead of the clock.
                            timeDisposable!!.dispose()
                            timeDisposable = null
                            if (questionMode == 2.toByte()) {
                                setTitleText("背题模式")
                            } else if (questionMode == 1.toByte()) {
                                setTitleText("练习模式")
                            }
                        }
                        // At 7200 ticks (two hours) in practice mode, the timer stops, the title
                        // is pinned to the cap and the paper is submitted automatically. The value
                        // fits in a Short, whose maximum is 32767.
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
        val json = JSONObject()
        try {
            json.put("chapterId", chapterId)
            // A null or empty column id is sent as an empty string rather than left out.
            json.put("testPageRuleId", if (columnId.isNullOrEmpty()) "" else columnId)
            json.put("classroomId", ClassRoomId)
            json.put("courseId", CourseId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/list")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(ExaminationPaperCallback(this))

        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered, on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun QuestionIds(bus: ArrayList<QuestionListBean>) {

        questionids = bus
    }


    /**
     * 查询问题API
     */
    internal fun getQuestionofId(item: QuestionListBean, pos: Int) {
        val json = JSONObject()
        try {
            json.put("chapterId", item.chapterId)
            // A null or empty rule id is sent as an empty string, the same way as in the paper
            // list request.
            json.put("testPageRuleId", if (null == item.testPageRuleId || item.testPageRuleId.isEmpty()) "" else item.testPageRuleId)
            json.put("classroomId", item.classRoomId)
            json.put("courseId", item.courseId)
            json.put("questionId", item.questionId)

            OkGo.post<String>("https://api.quizhub.example/v3/api/question/detail")
                    .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                    .upJson(json)
                    .execute(QuestionDetailCallback(this, item, pos))
        } catch (e: JSONException) {
            ToastTool.show("暂无法请求")
            finish()
        }

    }

}
