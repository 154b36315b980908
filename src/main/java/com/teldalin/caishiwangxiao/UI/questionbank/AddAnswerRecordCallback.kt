/*
 * Handles the reply to saving one answer record. A new non-empty token is saved, and the same
 * questionId, type, answer and pos are submitted again. Otherwise the body only goes through
 * verifyJson, and nothing follows on success.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordCallback(val activity: QuestionBankAnswerActivity, val questionId: String, val type: Byte, val answer: String, val pos: Short) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            // The literal string "null" is treated like a missing token, so it triggers no resend.
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // 重新提交答题记录
            activity.addAnswerRecordApi(questionId, type, answer, pos)
            return
        }
        // Nothing runs after a passing check, so this call matters only for what verifyJson does
        // with the body and the wrapper.
        if (!activity.verifyJson(response.body(), AddAnswerRecordRequestCallback(this))) {
            return
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Network failures are reported through the activity's showError with the response
        // message.
        activity.showError(response.message());
    }
}
