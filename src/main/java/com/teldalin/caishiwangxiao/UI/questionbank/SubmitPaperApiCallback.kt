/*
 * Handles the reply to a paper submission for QuestionHomeWorkAnswerActivity. If the reply carries
 * a new token header, the request is resent. Otherwise verifyJson checks the body and is given a
 * SubmitPaperRefreshCallback that can resend later. When the check passes, the activity's
 * dialogConfirmStatus chooses the next step and the dialog is closed.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

internal class SubmitPaperApiCallback(val activity: QuestionHomeWorkAnswerActivity) : StringCallback() {
    override fun onError(response: Response<String>) {
        super.onError(response)
        // Failures show the response message through the activity.
        activity.showError(response.message())
    }


    override fun onSuccess(response: Response<String>) {
        // A non-empty token header other than "null" is saved first, and the submission is resent.
        val token = response.headers().get("token")
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.submitPaperApi()
        } else {
            // The next step runs only on a body that verifyJson accepts; if the check fails,
            // ldialog is not cancelled here.
            if (activity.verifyJson(response.body(), SubmitPaperRefreshCallback(this))) {
                if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                    activity.switchModeApi(activity.wantGoMode, activity.nowPaperId!!)
                } else if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SCORING) {
                    val responseJson = JSON.parseObject(response.body())
                    // For scoring, qualifiedFlag is read from the body's object field and passed
                    // to the grade screen.
                    val qualifiedFlag = responseJson.getJSONObject("object").getByte("qualifiedFlag")
                    activity.openQuestionBankGradeActivity(qualifiedFlag!!)
                } else if (activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SWITCH_EXIT || activity.dialogConfirmStatus == activity.DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {
                    activity.synchronizeTimeApi()
                }
                activity.ldialog!!.cancel()
            }
        }
    }
}
