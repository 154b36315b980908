/*
 * Refresh listener for a paper submission: after a successful refresh it resends the paper through
 * the owner's activity, and its other hooks are empty.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

internal class SubmitPaperRefreshCallback(private val owner: SubmitPaperApiCallback) : RequestCallback {

    override fun onStart() {

    }

    override fun onFinish() {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onRefreshSuccess() {
        owner.activity.submitPaperApi()
    }

    override fun onSuccess(response: Response<String>) {

    }
}
