/*
 * Adapts a RemoveErrorQuestionCallback to RequestCallback. Its one action is to repeat the removal
 * after a refresh.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class RemoveErrorQuestionRequestCallback(private val callback: RemoveErrorQuestionCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Calls the activity's argument-free removal method again.
        callback.activity.RemoveErrorQuestion()
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }


    override fun onFinish() {

    }


}
