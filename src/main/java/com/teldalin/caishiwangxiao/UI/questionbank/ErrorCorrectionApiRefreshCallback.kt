/*
 * Refresh hook for ErrorCorrectionApiCallback. The request events are empty overrides, and
 * onRefreshSuccess re-sends the error-correction report with the owner's errorMark and errorType.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class ErrorCorrectionApiRefreshCallback(private val owner: ErrorCorrectionApiCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onRefreshSuccess() {
        owner.activity.errorCorrectionApi(owner.errorMark,owner.errorType)
    }

}
