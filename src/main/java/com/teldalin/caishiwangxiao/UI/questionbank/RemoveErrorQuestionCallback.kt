/*
 * Handles the reply to removing a question from the error list. A fresh token is saved and
 * RemoveErrorQuestion runs again. A body that passes verifyJson shows a toast and closes the
 * activity.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class RemoveErrorQuestionCallback(val activity: QuestionBankAnswerActivity) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        // 获取响应头
        val token = response.headers().get("token")
        // 判断token是否是新token
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            // RemoveErrorQuestion takes no arguments, so the retry relies on the activity's own
            // state.
            activity.RemoveErrorQuestion()
            return
        }
        if (!activity.verifyJson(response.body(), RemoveErrorQuestionRequestCallback(this))) {
            return
        }
        ToastTool.show("移除成功")
        // The activity closes only after a confirmed removal. No onError override exists, so
        // failures use the StringCallback default.
        activity.finish()
    }
}
