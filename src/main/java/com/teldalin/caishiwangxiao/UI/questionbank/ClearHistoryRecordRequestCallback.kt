/*
 * Adapts a ClearHistoryRecordCallback to RequestCallback for verifyJson. Its only behaviour is to
 * clear the history record again after a refresh.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class ClearHistoryRecordRequestCallback(private val callback: ClearHistoryRecordCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Repeats the clear with the questionId stored on the wrapped callback.
        callback.activity.clearHistoryRecord(callback.questionId)
    }

     override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {
    }

}
