package com.teldalin.caishiwangxiao.UI.questionbank

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.Tools.Util
import com.teldalin.caishiwangxiao.UI.questionbank.adapter.QuestionBankAnswerAdapter
import com.teldalin.caishiwangxiao.UI.questionbank.bean.AnalysisPushBus
import com.teldalin.caishiwangxiao.UI.questionbank.widget.SubmitAnalysisPop
import com.teldalin.caishiwangxiao.UI.widget.BrushQuestionRightPop
import com.teldalin.caishiwangxiao.base.old.BaseBackActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class QuestionBankAnswerActivity : BaseBackActivity(), View.OnClickListener {

    private val IsErrorNewset: Boolean by lazy { intent.getBooleanExtra("IsErrorNewset", false) }
    private var submitAnalysisPop: SubmitAnalysisPop? = null
    /**
     * Built on first use and reused, so the listener is attached only once.
     */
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
    private fun getRightPop(): BrushQuestionRightPop {
        if (rightPop == null) {
            rightPop = BrushQuestionRightPop(this)
            rightPop!!.setOnRightListener(object : BrushQuestionRightPop.OnRightListener {
                override fun click(type: Int) {
                    // The menu closes before the chosen popup opens so that the two are never
                    // shown together.
                    rightPop!!.dismiss()
                    when (type) {
                        1 -> {
                            getSetPop().showAtLocation(findViewById<View>(R.id.ll_question) as View?, Gravity.BOTTOM, 0, 0)
                            // Dims the window behind the popup; whatever closes the popup has to
                            // restore the alpha.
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

    private fun errorCorrectionApi(errorMark: String, errorType: Int) {
        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            json.put("testPageRuleId", columnId)
            json.put("classroomId", ClassRoomId)
            // Type 3 looks up the chapter by question position, so ChapterIds must be non-null and
            // at least as long as the adapter's list, or this throws.
            json.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            json.put("errorMark", errorMark)
            json.put("errorType", errorType)
            // The `!!` makes this throw if there is no adapter or no item at the current index;
            // the JSONException catch does not cover that.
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
    private var mAdapter: QuestionBankAnswerAdapter? = null

    /**
     * Index of the current question, shared by chapter and question lookups; Short caps it at
     * 32767.
     */
    private var index = 0.toShort()
    private var columnId: String? = null
    private var rvQuestion: RecyclerView? = null
    private var CourseId: String? = null
    private var ClassRoomId: String? = null
    private var api: IWXAPI? = null

    override fun isUseEventBus() = true
    /**
     * Delivered on the main thread because it shows a popup; isUseEventBus above lets the base
     * class register this subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun AnalysisBus(bus: AnalysisPushBus) {
        getSubmitAnalysisPop().showAtLocation(findViewById<View>(R.id.ll_question) as View?, Gravity.BOTTOM, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, this@QuestionBankAnswerActivity)
    }
    private fun addAnalysisApi(content: String) {
        val json = JSONObject()
        try {
            json.put("analysisContent", content)
            json.put("testPageRuleId", columnId)
            json.put("chapterId", if (type != 3) chapterId else ChapterIds!![index.toInt()])
            json.put("questionId", mAdapter!!.getItem(index.toInt())!!.paperId)
            // Analysis text goes to the same correction endpoint, without courseId, classroomId or
            // errorType, so the server tells the two requests apart by their fields.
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

    private var type: Int = 0

    private var rightPop: BrushQuestionRightPop? = null
    private var ChapterIds: ArrayList<String>? = null

    private var chapterId = ""

    private fun shareImg() {
        val bm1 = getViewBp(rvQuestion)
        val mlTitle = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.topshare)
        val mlerweima = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.bottomshare)
        // Both resource bitmaps are recycled inside combineImage, so mlTitle must not be drawn
        // after this call; only its width is read later, which a recycled bitmap still reports.
        val longBitmap = combineImage(mlTitle, bm1!!, mlerweima)

        // 初始化一个WXImageObject对象，填入拼接后的长图
        val imgObj = WXImageObject(longBitmap)
        // 用 WXImageObject 对象初始化一个 WXMediaMessage 对象

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        // The thumbnail takes the header image's width and a fixed 150 px height, e.g. a 1080 x
        // 3000 long image scales to 1080 x 150, which distorts the aspect ratio.
        val resouce = mlTitle
        //设置缩略图
        val wbm = Bitmap.createScaledBitmap(longBitmap, resouce.width, 150, true)
        // Safe to recycle only because WXImageObject has already consumed the pixels when it was
        // built; the scaled copy wbm is a separate bitmap.
        longBitmap.recycle()
        msg.thumbData = Util.bmpToByteArray(wbm, true)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // Throws if api was never set.
        api!!.sendReq(req)
    }

    /**
     * Stacks the bitmaps top to bottom, left-aligned, on a canvas as wide as the widest one and as
     * tall as all of them together: 1080x200, 1080x2400 and 720x300 give 1080x2900. Every input is
     * recycled, so callers must not use them afterwards.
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
            // Narrower inputs leave a transparent strip on the right, since the ARGB_8888 bitmap
            // starts out cleared.
            canvas.drawBitmap(temp, 0f, height_temp.toFloat(), null)
            height_temp += temp.height
            temp.recycle()
        }
        return bitmap
    }

    private fun buildTransaction(type: String?): String {
        // The timestamp suffix gives each share request its own transaction id; a null type yields
        // the bare timestamp.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun RemoveErrorQuestion() {

        val json = JSONObject()
        try {
            json.put("courseId", CourseId)
            // Sends an empty string instead of null, because JSONObject.put drops the key when the
            // value is null.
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
                                // A code of 1 means success; the confirmation toast only appears
                                // for type 1, so other types remove the question without any
                                // message.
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

    override fun initTitle(): String? {
        return null
    }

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
            if (null == v) {
                return null
            }
            // Enables the cache and builds it before measuring, since drawingCache is read below.
            v.isDrawingCacheEnabled = true

            v.buildDrawingCache()
            // Re-measures at the current size and keeps the view's position. The branch below is
            // for old API levels and measures the view's own wanted size.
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
            // Copies the drawing cache built before the re-measure and re-layout; the canvas then
            // paints black over the whole copy and draws the view again, so the result shows the
            // view at its measured size, not the stale cache.
            val bitmap = Bitmap.createBitmap(v.drawingCache, 0, 0,
                    v.measuredWidth, v.measuredHeight)

            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            // Draws at the origin; the view stays at this layout afterwards rather than at its
            // earlier x/y.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(canvas)
            // The cache is released once the bitmap owns its own pixels.
            v.isDrawingCacheEnabled = false
            v.destroyDrawingCache()
            return bitmap

        }
    }
}
