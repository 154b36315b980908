package com.teldalin.caishiwangxiao.UI.questionbank

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Loads the exam paper into the activity. Every path either fills the data or asks for it again.
 */
class GetExaminationPaperCallback(val activity: QuestionBankAnswerActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val token: String? = response.headers().get("token")
        // Continues only when the "token" header is missing, empty or "null". Any other value is
        // saved, and the request is sent again.
        if (TextUtils.isEmpty(token) || TextUtils.equals("null", token)) {
            // A false result ends handling here. After a refresh, onRefreshSuccess fetches the
            // paper again.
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
                        activity.getExaminationPaperApi()
                    }
                })) {
                return
            }
            val obj = JSON.parseObject(response.body())
            val jsonObject = obj.getJSONObject("object")
            // Only the "object" field of the body reaches initTestData.
            activity.initTestData(jsonObject)
            // The loading dialog closes only after the data is in place. ldialog must not be null
            // here.
            activity.ldialog!!.cancel()
        } else {
            // the server sent a new token: save it and send the request again
            Tool_Data.getInstance().Save_Token(Utils.getApp(), token)
            activity.getExaminationPaperApi()
        }
    }
}
