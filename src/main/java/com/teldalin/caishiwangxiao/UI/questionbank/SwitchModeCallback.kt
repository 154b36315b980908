package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Handles the reply to a mode switch. mode and questionId are kept so that a retry repeats the
 * same switch.
 */
class SwitchModeCallback(private val activity: QuestionBankAnswerActivity, private val mode: Byte, private val questionId: String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers().get("token")
        // Continues only when the "token" header is missing, empty or "null". Any other value is
        // saved, and the switch is sent again.
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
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
                        activity.switchModeApi(mode,questionId)
                    }
                })) {
                return
            }
            // After a successful switch, the paper is loaded again for the new mode.
            activity.getExaminationPaperApi()
        } else {
            // the server sent a new token: save it and send the request again
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.switchModeApi(mode,questionId)
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Failures show the response message.
        activity.showError(response.message())
    }
}
