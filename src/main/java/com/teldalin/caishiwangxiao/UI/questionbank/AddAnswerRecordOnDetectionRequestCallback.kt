/*
 * Adapts an AddAnswerRecordOnDetectionCallback to the RequestCallback interface for verifyJson.
 * Only onRefreshSuccess acts, and every other hook is empty.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordOnDetectionRequestCallback(private val callback: AddAnswerRecordOnDetectionCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Resubmits all five stored values unchanged, so the retried record matches the first
        // attempt.
        callback.activity.addAnswerRecordOnDetectionApi(callback.questionId, callback.answer, callback.rightFlag, callback.score, callback.position)
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }


    override fun onFinish() {

    }


}
