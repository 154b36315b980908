/*
 * Handles the reply to clearing a question's history record. A new token is saved and
 * clearHistoryRecord is called again with the same questionId. A body that passes verifyJson leads
 * to synchronizeTimeApi.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class ClearHistoryRecordCallback(val activity: QuestionBankAnswerActivity, val questionId: String) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            // 保存新token后重新清除历史记录
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // The return skips the body check and time sync for this reply, because the resent
            // request gets its own reply.
            activity.clearHistoryRecord(questionId)
            return
        }
        if (!activity.verifyJson(response.body(),ClearHistoryRecordRequestCallback(this))) {
            return
        }
        // Time is synchronised only after the clear is confirmed by verifyJson.
        activity.synchronizeTimeApi()
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Unlike the other handlers here, a network error is shown as a toast rather than through
        // the activity.
        ToastTool.show(response.message())
    }
}
