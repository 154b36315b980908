/*
 * Handles the server's reply to a paper submission from the answer activity. A reply that passes
 * verifyJson leads to one follow-up, chosen by the activity's dialogConfirmStatus: switching mode,
 * opening the grade screen, or synchronizing time on exit. The loading dialog is then closed. A
 * new token, sent in the header or reported through onRefreshSuccess, makes the paper be submitted
 * again.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class SubmitPaperCallback(private val activity: QuestionBankAnswerActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers().get("token")
        // Continues only when the "token" header is missing, empty or "null". Otherwise the token
        // is saved and the paper is submitted again.
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            // A false result stops here. Of the callback methods, only onRefreshSuccess acts, and
            // it submits the paper again.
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
                        activity.submitPaperApi()
                    }
                })) {
                return
            }
            // The status is read when the reply arrives. A value that matches none of the four
            // constants only closes the dialog.
            val status = activity.dialogConfirmStatus
            if (status == activity.DIALOG_CONFIRM_STATUS_SWITCH_MODE) {
                // nowPaperId must be set here, because the !! throws on null.
                activity.switchModeApi(activity.wantGoMode, activity.nowPaperId!!)
            } else if (status == activity.DIALOG_CONFIRM_STATUS_SCORING) {
                val obj = JSON.parseObject(response.body())
                // For a body such as {"object":{"qualifiedFlag":1}}, the grade screen gets the
                // byte 1. If the flag is missing, the !! throws.
                activity.openQuestionBankGradeActivity( obj.getJSONObject("object").getByte("qualifiedFlag")!!)
            } else if (status == activity.DIALOG_CONFIRM_STATUS_SWITCH_EXIT || status == activity.DIALOG_CONFIRM_STATUS_SUBMIT_EXIT) {
                activity.synchronizeTimeApi()
            }
            // The dialog is closed only on this path. The early return and the resubmit branch
            // leave it open.
            activity.ldialog!!.cancel()
        } else {
            // the server sent a new token: save it and send the request again
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.submitPaperApi()
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }
}
