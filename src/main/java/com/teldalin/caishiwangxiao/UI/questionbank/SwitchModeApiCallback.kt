/*
 * Handles the reply to a mode switch and keeps the wanted mode and question id so any resend
 * repeats the same request. If a new token header arrives, it is saved and the switch is resent at
 * once. Otherwise verifyJson checks the body, given a SwitchModeRefreshCallback that can resend
 * later.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

internal class SwitchModeApiCallback(val activity: QuestionHomeWorkAnswerActivity, val mode: Byte, val questionId : String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.switchModeApi(mode, questionId)
        } else {
            activity.verifyJson(response.body(), SwitchModeRefreshCallback(this))
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }
}
