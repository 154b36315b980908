/*
 * Handles the reply to an error-correction report given by errorMark and errorType. A token header
 * that is neither empty nor "null" is saved, and the report is re-sent unchanged, with a return so
 * this body is not checked. Otherwise a true verifyJson result fills the submit-success popup with
 * a fixed message, shows it centred over tvIndex and sets the background alpha to 0.5. Failures
 * use the inherited onError, since none is overridden here.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class ErrorCorrectionApiCallback(val activity: QuestionHomeWorkAnswerActivity, val errorMark: String, val errorType: Int) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.errorCorrectionApi(errorMark,errorType)
            return
        }
        if (activity.verifyJson(response.body(),ErrorCorrectionApiRefreshCallback(this))) {
        //提交成功后弹出感谢提示
        activity.getErrorCorrectionSubmitSuccessPop().setContentMessage("\u611f\u8c22\u60a8\u7684\u53cd\u9988\u3002\n\u60a8\u53cd\u9988\u7684\u95ee\u9898\u6211\u4eec\u5c06\u4f1a\u8ba4\u771f\u786e\u8ba4\uff01")
        activity.getErrorCorrectionSubmitSuccessPop().showAtLocation(activity.tvIndex, Gravity.CENTER, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, activity)
        }
    }
    }
