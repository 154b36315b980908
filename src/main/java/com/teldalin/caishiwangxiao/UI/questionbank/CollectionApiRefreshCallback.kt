/*
 * Refresh hook for CollectionApiCallback. Of its five overrides only onRefreshSuccess acts,
 * re-sending the collection request with the owner's collectionType, questionId and itemPos.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

class CollectionApiRefreshCallback(private val owner: CollectionApiCallback) : RequestCallback {
    override fun onSuccess(response: Response<String>) {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onFinish() {

    }

    override fun onStart() {

    }

    override fun onRefreshSuccess() {
        owner.activity.collectionApi(owner.collectionType,owner.questionId,owner.itemPos)
    }

}
