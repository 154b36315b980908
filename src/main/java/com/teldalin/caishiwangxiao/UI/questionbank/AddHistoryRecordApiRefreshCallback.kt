/*
 * Refresh hook for AddHistoryRecordApiCallback. Its four request events do nothing, and
 * onRefreshSuccess sends the history-record save again for the owner's questionId.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddHistoryRecordApiRefreshCallback(private val owner: AddHistoryRecordApiCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onRefreshSuccess() {
        owner.activity.addHistoryRecordApi(owner.questionId)
    }

}
