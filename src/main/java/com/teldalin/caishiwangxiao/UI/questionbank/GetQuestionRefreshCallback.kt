/*
 * Serves as the refresh listener for a question lookup; its start, finish, error and success hooks
 * do nothing.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

internal class GetQuestionRefreshCallback(private val owner: GetQuestionofIdApiCallback) : RequestCallback {

    override fun onStart() {

    }

    override fun onFinish() {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onRefreshSuccess() {
        // Reruns the lookup with the item and position stored on the owning callback.
        owner.activity.getQuestionofId(owner.item, owner.pos)
    }

    override fun onSuccess(response: Response<String>) {

    }
}
