/*
 * Handles the reply to saving a question's history record, a step within the activity's
 * confirmation-dialog flow. After a fresh token, the record is submitted again. After a body that
 * passes verifyJson, the flow continues according to dialogConfirmStatus, and then ldialog is
 * cancelled.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddHistoryRecordCallback(val activity: QuestionBankAnswerActivity, val questionId: String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // 重新提交历史记录
            activity.addHistoryRecordApi(questionId)
            return
        }
        if (!activity.verifyJson(response.body(), AddHistoryRecordRequestCallback(this))) {
            return
        }
        // 根据确认弹窗的状态继续退出或切换模式
        if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_EXIT) {
            // SWITCH_EXIT continues into synchronizeTimeApi. SWITCH_MODE_FROM_PRACTICE calls
            // switchModeApi with wantGoMode and this questionId, and any other status does
            // neither.
            activity.synchronizeTimeApi()
        } else if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE) {
            activity.switchModeApi(activity.wantGoMode, questionId)
        }
        // ldialog must be non-null here or the !! throws. The token-resend and failed-check paths
        // return earlier, so they leave the dialog open.
        activity.ldialog!!.cancel()
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message());
    }
}
