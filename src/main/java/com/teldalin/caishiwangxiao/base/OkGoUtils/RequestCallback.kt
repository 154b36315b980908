/*
 * Contract through which OkGoUtils reports one request's progress. AbstractActivity.verifyJson
 * passes onRefreshSuccess from a token refresh on to the caller's own callback, so that caller can
 * send its request again.
 */
package com.teldalin.caishiwangxiao.base.OkGoUtils

import com.lzy.okgo.model.Response
import org.json.JSONException

/**
 * What OkGoUtils reports for one request: onStart, then onSuccess (body passed the success
 * test), onRefreshSuccess (the token expired: refresh it and send the request again) or onError
 * (the request failed), then onFinish.
 */
interface RequestCallback {

    fun onStart()

    @Throws(JSONException::class)
    fun onSuccess(response: Response<String>)

    @Throws(JSONException::class)
    fun onRefreshSuccess()

    fun onError(response: Response<String>)

    fun onFinish()
}
