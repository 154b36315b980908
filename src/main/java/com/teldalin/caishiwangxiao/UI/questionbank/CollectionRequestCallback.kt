/*
 * Adapts a CollectionCallback to RequestCallback. Only onRefreshSuccess does anything, and the
 * other hooks are empty.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class CollectionRequestCallback(private val callback: CollectionCallback) : RequestCallback {
    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        // Resends the request with the same collectionType, questionId and itemPos as the first
        // attempt.
        callback.activity.collectionApi(callback.collectionType, callback.questionId, callback.itemPos)
    }

    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }


}
