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
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.constant.CodeConstant
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankAnswerCardPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.QuestionBankDirectoryPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {
    private var tvCard: TextView? = null
    internal var tvIndex: TextView? = null

    private var ivCollection: ImageView? = null
    private var directoryPop: QuestionBankDirectoryPop?=null
    private var timeDisposable: Disposable? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    /**
     * Elapsed exam seconds. A Short holds up to 32767, which covers the 7200-second limit checked
     * in refreshTimer.
     */
    private var timer: Short = 0

    private var index: Short = 0
    private var cardPop: QuestionBankAnswerCardPop? = null

    private var iv_right: ImageView? = null

    internal var ldialog: LoadingDialog? = null
     private var questionMode: Byte = 0

    internal var dialogConfirmStatus: Byte = 0
    internal val DIALOG_CONFIRM_STATUS_SCORING: Byte = 1

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // Shift the dropdown 45dp to the left of the anchor icon.
            R.id.iv_right-> rightPop.showAsDropDown(iv_right, -DensityTool.dip2px(this, 45f), 0)
            // 模式弹窗
            R.id.ll_mode -> modePop.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
            // 查看答题卡
            R.id.ll_card -> {
                cardPop!!.showAtLocation(tvIndex, Gravity.BOTTOM, 0, 0)
                LibUtils.setBackgroundAlpha(0.5f, this@QuestionHomeWorkAnswerActivity)
            }
            // 计时模式下交卷, 其余模式显示目录
            R.id.ll_directory -> {
                if (questionMode.toInt() == 1) {
                    // 统计未提交的题目数
                    var unfinishedCount: Short = 0
                    val itemCount = mAdapter!!.itemCount
                    for (i in 0 until itemCount) {
                        // An item counts as unfinished when its submitStatus is not true by
                        // CodeConstant.isTrue.
                        if (!CodeConstant.isTrue((mAdapter!!.getItem(i) as QuestionBankAnswerBean).submitStatus)) {
                            unfinishedCount++
                        }
                    }
                    // Mark the pending confirmation as scoring before either path, so the dialog's
                    // confirm handling knows this is a hand-in.
                    dialogConfirmStatus = DIALOG_CONFIRM_STATUS_SCORING
                    // With unanswered items the user must confirm first. When every item is
                    // submitted, the paper is submitted directly behind the loading dialog.
                    if (unfinishedCount > 0) {
                        dialog.setMessage("您还有" + unfinishedCount + "道题未完成, 您确认交卷么?")
                        dialog.show()
                    } else {
                        ldialog!!.show()
                        submitPaperApi()
                    }
                } else if (questionMode.toInt() == 0 || questionMode.toInt() == 2) {
                    // The directory popup may never have been created. In that case a snackbar is
                    // shown instead of a popup.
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
                // Request type 1 means collect, when the item is not currently collected.
                // Otherwise it is 0, meaning cancel.
                val collectionType: Byte = (if (!CodeConstant.isTrue(bean.collectionFlag)) 1 else 0).toByte()
                // The local flag, icon and toast are updated right after this call, based on the
                // requested type, without waiting for the server response.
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
        // Stop any earlier interval and zero the counter before deciding whether to start a new
        // one, so two tickers never increment the same timer.
        if (timeDisposable != null) {
            if (!timeDisposable!!.isDisposed) {
                timeDisposable!!.dispose()
                timeDisposable=null
                timer=0
            }
        }
        if (questionMode.toInt() == 1) {
            timeDisposable = io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(Consumer {
                        // Reset again on subscribe, so counting always starts from zero for the
                        // new subscription.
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
                            // Split elapsed seconds into h:m:s. For example, 3725 gives second
                            // 3725 % 60 = 5, minute (3725 % 3600) / 60 = 1, hour 3725 / 3600 = 1,
                            // shown as "01:02:05".
                            val bigDecimal = BigDecimal(timer.toInt())
                            second = bigDecimal.remainder(BigDecimal(60))
                            minute = bigDecimal.remainder(BigDecimal(3600)).divide(BigDecimal(60), 0, BigDecimal.ROUND_DOWN)
                            hour = bigDecimal.divide(BigDecimal(3600), 0, BigDecimal.ROUND_DOWN)
                            setTitleText(decimalFormat.format(hour.toLong())
                                    + ":" + decimalFormat.format(minute.toLong())
                                    + ":" + decimalFormat.format(second.toLong()))
                        } else {
                            timeDisposable!!.dispose()
                            timeDisposable = null
                            if (questionMode.toInt() == 2) {
                                setTitleText("背题模式")
                            } else if (questionMode.toInt() == 1) {
                                setTitleText("练习模式")
                            }

                        }
                        // Auto-submit happens exactly when the counter reaches 7200 seconds (two
                        // hours). The title is pinned to 02:00:00 and the status is set to scoring
                        // before the submit call, matching the manual hand-in path.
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

    internal fun getQuestionofId(item: QuestionListBean, pos: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("chapterId", item.chapterId) // 章节id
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
                                // The item at pos is replaced only when the body code is 200. Any
                                // other code leaves the existing item unchanged.
                                mAdapter!!.setData(pos,response.body().data)
                            }
                        }

                        override fun onStart(request: Request<BaseEntity<QuestionBankAnswerBean>, out Request<Any, Request<*, *>>>) {
                            super.onStart(request)
                            // Detach the click listener while the detail request is in flight, so
                            // the right-side popup cannot be opened on stale data. It is
                            // reattached in onFinish.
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
}
