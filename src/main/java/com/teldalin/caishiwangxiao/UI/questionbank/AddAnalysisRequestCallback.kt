/*
 * Adapts an AddAnalysisCallback to the RequestCallback interface that verifyJson takes. Only
 * onRefreshSuccess does anything, and the other hooks are empty.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddAnalysisRequestCallback(private val callback: AddAnalysisCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Sends the same feedback content, kept on the wrapped callback, again.
        callback.activity.addAnalysisApi(callback.content)
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }


    override fun onFinish() {

    }


}
