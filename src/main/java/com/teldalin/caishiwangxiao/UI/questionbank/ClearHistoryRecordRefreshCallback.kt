/*
 * Refresh hook owned by ClearHistoryRecordApiCallback. Start, success, error and finish are left
 * empty, and onRefreshSuccess calls clearHistoryRecord again with the owner's questionId.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class ClearHistoryRecordRefreshCallback(private val owner: ClearHistoryRecordApiCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onRefreshSuccess() {
        owner.activity.clearHistoryRecord(owner.questionId)
    }

}
