/*
 * Handles the reply to an answer-record save for one question. A usable token header is stored,
 * and the save is re-sent with the same question id, type, answer and position. Otherwise the body
 * is passed to verifyJson with a refresh callback, and nothing further happens on a true result.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddAnswerRecordApiCallback(val activity: QuestionHomeWorkAnswerActivity,
                                 val questionId: String,  val type: Byte,val answer: String,  val pos: Short)  : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.addAnswerRecordApi(questionId,type,answer,pos)
            return
        }
        if (activity.verifyJson(response.body(),AddAnswerRecordApiRefreshCallback(this))){
        }
    }

    override fun onError(response: Response<String>) {
        // Network failures run the base handling first, then show the response message through the
        // activity.
        super.onError(response)
        var msg = response.message()
        activity.showError(msg)
    }
}
