/*
 * Wraps an AddAnswerRecordCallback as a RequestCallback. Its only behaviour is to resend the
 * answer record after a refresh.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordRequestCallback(private val callback: AddAnswerRecordCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Reuses questionId, type, answer and pos from the wrapped callback for the resend.
        callback.activity.addAnswerRecordApi(callback.questionId, callback.type, callback.answer, callback.pos)
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }


    override fun onFinish() {

    }


}
