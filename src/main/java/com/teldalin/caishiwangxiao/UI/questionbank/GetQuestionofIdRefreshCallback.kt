/*
 * Refresh hook for GetQuestionofIdCallback. Start, success, error and finish do nothing, and
 * onRefreshSuccess calls getQuestionofId again on the owner's activity with its item and pos.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class GetQuestionofIdRefreshCallback(private val owner: GetQuestionofIdCallback) : RequestCallback {
    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        owner.activity.getQuestionofId(owner.item,owner.pos)
    }

}
