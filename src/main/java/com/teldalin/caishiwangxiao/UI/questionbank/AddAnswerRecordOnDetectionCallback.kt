/*
 * Handles the reply to saving an answer record together with its rightFlag and score. A fresh
 * token is stored, and the identical record, including position, is sent again. Otherwise the body
 * is only checked by verifyJson, and errors go to showError.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordOnDetectionCallback(val activity: QuestionBankAnswerActivity, val questionId: String, val answer: String, val rightFlag: Byte, val score: Byte, val position: Short) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            // Only a non-empty value other than "null" counts as a new token. The early return
            // means this reply's body is never checked.
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // 重新提交答题记录
            activity.addAnswerRecordOnDetectionApi(questionId, answer, rightFlag, score, position)
            return
        }
        // A passing check ends the handler with no further action.
        if (!activity.verifyJson(response.body(), AddAnswerRecordOnDetectionRequestCallback(this))) {
            return
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Failures are passed to the activity so it can show the message.
        activity.showError(response.message());
    }
}
