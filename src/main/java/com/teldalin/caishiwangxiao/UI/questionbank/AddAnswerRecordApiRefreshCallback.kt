/*
 * Refresh hook for AddAnswerRecordApiCallback. Only onRefreshSuccess acts, re-sending the
 * answer-record save with the question id, type, answer and position held by the owner.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordApiRefreshCallback(private val owner: AddAnswerRecordApiCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onRefreshSuccess() {
        owner.activity.addAnswerRecordApi(owner.questionId,owner.type,owner.answer,owner.pos)
    }

}
