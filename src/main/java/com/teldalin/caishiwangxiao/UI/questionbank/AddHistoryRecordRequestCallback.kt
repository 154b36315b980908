/*
 * Adapts an AddHistoryRecordCallback to RequestCallback. Only onRefreshSuccess does anything, and
 * it sends the history record again.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddHistoryRecordRequestCallback(private val callback: AddHistoryRecordCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Uses the questionId held by the wrapped callback.
        callback.activity.addHistoryRecordApi(callback.questionId)
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }


    override fun onFinish() {

    }


}
