/*
 * Handles the server's reply to a feedback text sent for a question. If the reply carries a fresh
 * token, the token is stored and the same text is sent again. Otherwise the body is checked by
 * verifyJson, and a confirmation popup is shown only if that check passes.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import android.view.Gravity
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddAnalysisCallback(val activity: QuestionBankAnswerActivity, val content: String) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            // An empty header or the literal text "null" counts as no new token. Only a real value
            // is saved and causes a resend, and the return keeps this reply's body from being
            // checked.
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // 重新提交纠错反馈
            activity.addAnalysisApi(content)
            return
        }
        // Passing AddAnalysisRequestCallback lets a refresh resend the same content. A false
        // result stops here, so no popup appears.
        if (!activity.verifyJson(response.body(), AddAnalysisRequestCallback(this))) {
            return
        }
        activity.getErrorCorrectionSubmitSuccessPop().setContentMessage("感谢您的反馈。\n您反馈的问题我们将会认真确认！")
        activity.getErrorCorrectionSubmitSuccessPop().showAtLocation(activity.tvIndex, Gravity.CENTER, 0, 0)
        // Dims the window to half opacity behind the centred popup.
        LibUtils.setBackgroundAlpha(0.5f, activity)
        // 反馈成功
    }
}
