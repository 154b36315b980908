package com.teldalin.caishiwangxiao.UI.questionbank

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.Util
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus
import com.teldalin.caishiwangxiao.UI.questionbank.bean.QuestionBankAnswerBean
import com.teldalin.caishiwangxiao.UI.questionbank.bean.RefreshScheduleBus
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.ErrorCorrectionSubmitSuccessPop
import com.teldalin.caishiwangxiao.UI.questionbank.widget.SubmitAnalysisPop
import com.teldalin.caishiwangxiao.UI.widget.BrushQuestionRightPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionHomeWorkAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private var type: Int = 0
    private var homeworkid: String? = null
    private var index: Short = 0
    private var rvQuestion: RecyclerView? = null
    private var mAdapter: QuestionBankAnswerAdapter? = null
    private var rightPop: BrushQuestionRightPop? = null
    private var errorCorrectionPop: ErrorCorrectionPop? = null
    private var submitAnalysisPop: SubmitAnalysisPop? = null
    private var errorCorrectionSubmitSuccessPop: ErrorCorrectionSubmitSuccessPop? = null

    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var LectureId: String? = null

    //微信分享
    private var api: IWXAPI? = null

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

    internal fun getErrorCorrectionSubmitSuccessPop(): ErrorCorrectionSubmitSuccessPop {
        if (errorCorrectionSubmitSuccessPop == null) {
            errorCorrectionSubmitSuccessPop = ErrorCorrectionSubmitSuccessPop(this)
        }
        return errorCorrectionSubmitSuccessPop!!
    }

    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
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

    /**
     * Builds one image from the header resource, a snapshot of the question list and the footer
     * resource, and sends it to a WeChat chat. The list must be laid out when this runs, because a
     * null snapshot throws on the non-null assertion below.
     */
    private fun shareImg() {
        val bitmap = getViewBp(rvQuestion)
        val one = BitmapFactory.decodeResource(resources, R.mipmap.topshare)
        val three = BitmapFactory.decodeResource(resources, R.mipmap.bottomshare)
        // combineImage recycles every bitmap it is given, so one, bitmap and three must not be
        // drawn after this call. Only one.width is read later, and a recycled bitmap still reports
        // its size.
        val bmp = this@QuestionHomeWorkAnswerActivity.combineImage(one, bitmap!!, three)
        val webpage = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        // The thumbnail keeps the header's width and a fixed height of 150 px, whatever the
        // combined height. For example, a 750 x 3000 image becomes a 750 x 150 thumbnail.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, one.width, 150, true)
        // bmp is recycled right after it is wrapped in WXImageObject and scaled. Anything in the
        // share message that still reads its pixels after this point would be reading a recycled
        // bitmap.
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)  // 设置缩略图

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // api is never assigned in this class, so the non-null assertion holds only if it is set
        // elsewhere before a share is chosen.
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
        // With no arguments, width and height stay 0 and createBitmap throws.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0
        for (i in bitmaps.indices) {
            canvas.drawBitmap(bitmaps[i], 0f, top.toFloat(), null)
            top += bitmaps[i].height
            bitmaps[i].recycle()
        }
        return result
    }

    /**
     * WeChat echoes the transaction back in its response. A millisecond timestamp after a type
     * prefix keeps requests apart, for example "img" followed by the current time.
     */
    private fun buildTransaction(type: String?): String =
        when (type) {
            null -> System.currentTimeMillis().toString()
            else -> type + System.currentTimeMillis().toString()
        }

    internal inner class ClearHistoryRecordCallback(
        context: Activity,
        questionId: String
    ) : DialogCallback<String>(context) {
        private val questionId: String?

        init {
            this.questionId = questionId
        }

        /**
         * Every outcome ends in removeDialog. Parse errors and 403, 404 and unknown codes are
         * ignored without notice, and 401 goes to taskStatusNo.
         */
        override fun onSuccess(response: Response<String>) {
            try {
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getInt("code")
                when (code) {
                    200 -> {
                        // index is never changed in this class, so the log is cleared on whatever
                        // item index points to, not on questionId. After a successful clear,
                        // synchronizeTimeApi finishes the activity.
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

            removeDialog()
        }

        override fun onError(response: Response<String>) {
            super.onError(response)
        }
    }

    /**
     * questionId goes only to the callback; the request body names the homework but no question.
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

    internal fun synchronizeTimeApi() {
        finish()
    }

    private fun simulatedApi(json: JSONObject?) {
        ToastTool.show("正在赶来，敬请期待")
    }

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
                // The dim from showing the popup is undone before parsing, so a malformed response
                // still restores the window.
                LibUtils.setBackgroundAlpha(1.0f, this@QuestionHomeWorkAnswerActivity)
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getInt("code")
                when (code) {
                    200 -> {
                        // The text the user submitted is stored into the adapter item only after
                        // the server answers 200.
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

    internal fun addAnalysisApi(content: String) {
        val json = JSONObject()
        try {
            json.put("lectureId", LectureId)
            json.put("homeworkId", homeworkid)
            json.put("analysisContent", content)
            // The cast assumes item index of the adapter is a QuestionBankAnswerBean. Its paperId
            // is sent as the questionId.
            val o=mAdapter!!.getItem(index.toInt())
            json.put("questionId", (o as QuestionBankAnswerBean).paperId)

            OkGo.post<String>("https://api.school.example/v3/api/question/analysis/correction")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(AddAnalysisCallback(this,content))
        } catch (e: JSONException) {
        }

    }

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
                // The background alpha is reset before parsing for the same reason as in
                // AddAnalysisCallback.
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

    internal fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("classroomId", ClassRoomId)
            json.put("homeworkId", homeworkid)
            json.put("errorMark", errorMark)
            json.put("errorType", errorType)
            // The same cast applies as in addAnalysisApi; a different item type throws
            // ClassCastException, which the JSONException catch does not handle.
            json.put("questionId", (mAdapter!!.getItem(index.toInt()) as QuestionBankAnswerBean).paperId)

            OkGo.post<String>("https://api.school.example/v3/api/homework/error/correction")
                .headers("token", Tool_Data.getInstance().Get_Token(Utils.getApp()))
                .upJson(json)
                .execute(ErrorCorrectionCallback(this,errorMark, errorType))
        } catch (e: JSONException) {
        }

    }

    /**
     * Runs on the main thread because it shows a popup window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question), Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this)

    }

    override fun isUseEventBus() = true

    override fun initTitle(): String? = null

    /**
     * The refresh event is posted before super.onDestroy, which in a base class using EventBus may
     * unregister this activity.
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

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                v.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        v.width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY)
                )
                // Laying the view out at v.x and v.y keeps its current position on the parent
                // while the measured size is applied.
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

            // Reads from the drawing cache built above. If the cache is null, for example because
            // the view is larger than the cache allows, this throws.
            val bitmap = Bitmap.createBitmap(
                v.drawingCache, 0, 0,
                v.measuredWidth, v.measuredHeight
            )
            val canvas = Canvas(bitmap)
            // The canvas is painted black and the view drawn over it, so pixels copied from the
            // cache are overwritten. Transparent areas of the view come out black.
            canvas.drawColor(Color.BLACK)

            // This relayout at 0,0 stays in effect after the method returns; it is not undone.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            // Releases the cache so later drawing of the view is not kept in it.
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()

            return bitmap
        }
    }

}
