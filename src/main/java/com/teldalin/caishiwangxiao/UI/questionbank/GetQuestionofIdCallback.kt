package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Home_fragment.Bean.QuestionListBean
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Fetches one question. item and pos are kept so that a retry asks for the same question at the
 * same position.
 */
class GetQuestionofIdCallback(val activity:QuestionBankAnswerActivity , val item:QuestionListBean, val pos:Int ) : StringCallback(){
    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers().get("token")
        // Continues only when the "token" header is missing, empty or "null". Any other value is
        // saved and the same question is fetched again.
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            // If verification fails, handling stops; onRefreshSuccess repeats getQuestionofId with
            // the same item and pos.
            if (!activity.verifyJson(response.body(), object : RequestCallback {
                    override fun onSuccess(response: Response<String>) {

                    }

                    override fun onError(response: Response<String>) {

                    }

                    override fun onStart() {

                    }

                    override fun onFinish() {

                    }

                    override fun onRefreshSuccess() {
                        activity.getQuestionofId(item,pos)
                    }
                })) {
                return
            }
            val obj = JSON.parseObject(response.body())
            val jsonObject = obj.getJSONObject("object")
            // pos tells initQuestionAdd where the question from the "object" field goes.
            activity.initQuestionAdd(jsonObject,pos)
            activity.ldialog!!.cancel()
        } else {
            // the server sent a new token: save it and send the request again
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.getQuestionofId(item, pos)
        }
    }
}
