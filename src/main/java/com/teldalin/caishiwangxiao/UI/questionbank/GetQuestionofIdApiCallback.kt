/*
 * Connects QuestionHomeWorkAnswerActivity's question fetch to OkGo's string callback. It keeps
 * item and pos so that any repeat of the fetch targets the same list entry. The activity and the
 * refresh callback decide what happens next.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Reissues the question fetch for item at pos. If the response carries a token header, the token
 * is stored and the same fetch is repeated. Otherwise the body is checked, and a refresh callback
 * is supplied to retry.
 */
internal class GetQuestionofIdApiCallback(val activity: QuestionHomeWorkAnswerActivity, val item: QuestionListBean, val pos: Int) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        // headers().get gives null when the response has no token header.
        val token = response.headers().get("token")
        // Anything other than an empty value or the literal text "null" counts as a new token.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals("null", token)) {
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.getQuestionofId(item, pos)
        } else {
            if (activity.verifyJson(response.body(), GetQuestionRefreshCallback(this))) {
                JSON.parseObject(response.body())
            }
        }
    }

}
