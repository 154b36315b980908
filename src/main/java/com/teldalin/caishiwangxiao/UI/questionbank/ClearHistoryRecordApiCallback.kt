/*
 * Connects the activity's clear-history request to OkGo's string callback and keeps questionId so
 * that a resend clears the same question. A reply carrying a token loops back into
 * clearHistoryRecord. Any other reply must pass verifyJson before synchronizeTimeApi runs.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Callback for clearHistoryRecord. After a verified success it synchronizes time with the server.
 */
class ClearHistoryRecordApiCallback(val activity: QuestionHomeWorkAnswerActivity, val questionId:String) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token = response.headers()["token"]
        // A token header causes the token to be saved and the clear request to be resent. The body
        // is not checked.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.clearHistoryRecord(questionId)
            return
        }
        // verifyJson gets a refresh callback built around this instance; synchronizeTimeApi runs
        // only when it returns true.
        if (activity.verifyJson(response.body(),ClearHistoryRecordRefreshCallback(this))){
            activity.synchronizeTimeApi()
            }
    }

    /**
     * This shows a toast instead of calling the activity's showError.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        // The toast shows OkGo's response message.
        var msg = response.message()
        ToastTool.show(msg)
    }
}
