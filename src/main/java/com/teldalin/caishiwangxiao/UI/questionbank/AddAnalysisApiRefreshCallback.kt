/*
 * Refresh hook for AddAnalysisApiCallback: the start, success, error and finish events are left
 * empty, and onRefreshSuccess re-sends the analysis submission with the content the owner kept.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddAnalysisApiRefreshCallback(private val owner: AddAnalysisApiCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onRefreshSuccess() {
        owner.activity.addAnalysisApi(owner.content)
    }


}
