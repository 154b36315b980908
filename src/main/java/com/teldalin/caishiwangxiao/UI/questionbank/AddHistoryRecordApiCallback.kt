/*
 * Handles the reply to saving a history record for questionId, then finishes the dialog flow the
 * activity started. A usable token header is saved and the request re-sent. Otherwise a true
 * verifyJson result branches on dialogConfirmStatus and then cancels ldialog.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddHistoryRecordApiCallback(val activity: QuestionHomeWorkAnswerActivity,val questionId:String):StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
        activity.addHistoryRecordApi(questionId)
    return
    }
        if (activity.verifyJson(response.body(),AddHistoryRecordApiRefreshCallback(this))) {
              activity.run {
                  // The exit status triggers synchronizeTimeApi, and the switch-from-practice
                  // status calls switchModeApi with wantGoMode. Any other status does neither but
                  // still reaches the cancel below.
                  if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_EXIT){
                      synchronizeTimeApi()
                        }else if (dialogConfirmStatus == DIALOG_CONFIRM_STATUS_SWITCH_MODE_FROM_PRACTICE){

                            // Inside run the activity is the receiver, so the label makes this
                            // read the callback's own questionId.
                            switchModeApi(wantGoMode,this@AddHistoryRecordApiCallback.questionId)

                        }
                    ldialog!!.cancel()
                    }
    }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        var msg = response.message()
        activity.showError(msg)
    }
}
