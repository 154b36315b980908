/*
 * Handles the reply to a collection request for one question. A new token is saved and the same
 * collectionType, questionId and itemPos are sent again. Otherwise the body only goes through
 * verifyJson, and errors reach the activity's showError.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class CollectionCallback(val activity: QuestionBankAnswerActivity, val collectionType: Byte, val questionId: String, val itemPos: Short) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            // A non-empty token other than "null" is stored before the resend, so the resent
            // request can carry it.
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // 重新请求收藏
            activity.collectionApi(collectionType, questionId, itemPos)
            return
        }
        // Nothing is done after a passing check.
        if (!activity.verifyJson(response.body(), CollectionRequestCallback(this))) {
            return
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        activity.showError(response.message())
    }
}
