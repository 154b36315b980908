package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Handles the reply to an error report; errorMark and errorType are kept so that a retry sends the
 * same report again.
 */
class ErrorCorrectionCallback(val activity:QuestionBankAnswerActivity,val errorMark:String,val errorType:Int) : StringCallback(){
    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers().get("token")
        // The normal path runs when the reply has no "token" header or it is empty or "null"; any
        // other value goes to the else branch.
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            // If verifyJson returns false, nothing below runs; onRefreshSuccess sends the same
            // report again.
            if (!activity.verifyJson(response.body(), object : RequestCallback {
                    override fun onSuccess(response: Response<String>) {

                    }

                    override fun onError(response: Response<String>) {

                    }

                    override fun onStart() {

                    }

                    override fun onFinish() {

                    }

                    override fun onRefreshSuccess() {
                        activity.errorCorrectionApi(errorMark,errorType)
                    }
                })) {
                return
            }
            activity.getErrorCorrectionSubmitSuccessPop().setContentMessage("感谢您的反馈。\n您反馈的问题我们将会认真确认！")
            // The thank-you popup is centred on the window by anchoring it to tvIndex.
            activity.getErrorCorrectionSubmitSuccessPop().showAtLocation(activity.tvIndex, Gravity.CENTER,0,0)
            // Dims the activity to half opacity behind the popup.
            LibUtils.setBackgroundAlpha(0.5f, activity)
        } else {
            // the server sent a new token: save it and send the request again
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.errorCorrectionApi(errorMark,errorType)
        }
    }
}
