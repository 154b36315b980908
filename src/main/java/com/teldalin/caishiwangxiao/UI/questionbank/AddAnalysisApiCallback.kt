/*
 * Handles the reply to the analysis submission the activity sends with content. A token header
 * that is neither empty nor the text "null" is saved, and the same submission is sent again.
 * Otherwise the body goes to verifyJson along with a refresh callback. Only a true result shows
 * the fixed message in the submit-success popup, centred over tvIndex, with the background alpha
 * set to 0.5.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddAnalysisApiCallback(val activity: QuestionHomeWorkAnswerActivity, val content: String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.addAnalysisApi(content)
            // Returning here leaves this reply's body unread by verifyJson.
            return
        }
        if (activity.verifyJson(response.body(),AddAnalysisApiRefreshCallback(this))){
        activity.getErrorCorrectionSubmitSuccessPop().setContentMessage("\u611f\u8c22\u60a8\u7684\u53cd\u9988\u3002\n\u60a8\u53cd\u9988\u7684\u95ee\u9898\u6211\u4eec\u5c06\u4f1a\u8ba4\u771f\u786e\u8ba4\uff01")
        activity.getErrorCorrectionSubmitSuccessPop().showAtLocation(activity.tvIndex, Gravity.CENTER, 0, 0)
        LibUtils.setBackgroundAlpha(0.5f, activity)
        }
    }
}
