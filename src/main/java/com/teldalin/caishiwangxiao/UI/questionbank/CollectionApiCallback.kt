/*
 * Handles the reply to a collection request for one question, given by collectionType, questionId
 * and itemPos. A token header other than empty or "null" is stored, and the request is re-sent
 * with the same values. Otherwise the body goes to verifyJson with a refresh callback, and a true
 * result does nothing more.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class CollectionApiCallback(val activity: QuestionHomeWorkAnswerActivity,
                            val collectionType: Byte,  val questionId: String,  val itemPos: Short) : StringCallback(){
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.collectionApi(collectionType,questionId,itemPos)
            return
        }
        if (activity.verifyJson(response.body(),CollectionApiRefreshCallback(this))) {
        }
    }

    override fun onError(response: Response<String>) {
        // After the base handling, the response message is shown through activity.showError.
        super.onError(response)
        var msg = response.message()
        activity.showError(msg)
    }
}
