/*
 * Gathers helpers for requests made with OkGo: numeric result codes, a logger that prints a banner
 * followed by the calling function and message at error or debug level, a query-string builder,
 * and user feedback for failed responses. ShowErrorDialog first toasts the response message, then
 * passes the same response to dialog_show. dialog_show opens a two-button dialog only when the
 * status is neither 200 nor 0, and shows a toast instead if the dialog cannot be shown. Every
 * member lives in the companion object, so members are called without an instance, and the var
 * codes are shared mutable state.
 */
package com.teldalin.caishiwangxiao.base.OkGoUtils

import android.content.Context
import android.util.Log
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.net.URLEncoder

class OkGoExpandUtils {

    companion object {
        val success_code_0 = 0
        val success_code_200 = 200


        var CODE_ = -1
        var CODE_11000 = 11000
        var CODE_20000 = 20000
        var CODE_20001 = 20001
        var CODE_20002 = 20002


        var CODE_10001 = 10001//未登录

        var CODE_bhf = 10005// 被弹飞


        var CODE_10200 = 200
        var CODE_10010 = 10010
        var CODE_10400 = 10400
        var CODE_10401 = 10401
        var CODE_10402 = 10402// token 过期
        var CODE_10003 = 10003
        var CODE_10002 = 10002
        var CODE_10403 = 10403
        var CODE_10404 = 10404
        var CODE_10004 = 10004

        var CODE_10005 = 10006


        var RequestToken = 111111


        /**
         * Uses Log.e when isError is true and Log.d otherwise; both branches write the same banner
         * lines under tag, then one entry with function and message on separate lines.
         */
        fun Print_Log(tag: String, function: String, isError: Boolean, message: String) {
            if (isError) {
                Log.e(tag, "  ┏┓　　　┏┓")
                Log.e(tag, "┏┛┻━━━┛┻┓")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┃　　　━　　　┃")
                Log.e(tag, "┃　┳┛　┗┳　┃")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┃　　　┻　　　┃")
                Log.e(tag, "┃　　　　　　　┃")
                Log.e(tag, "┗━┓　　　┏━┛")
                Log.e(tag, "    ┃　　　┃ 神兽保佑　　")
                Log.e(tag, "    ┃　　　┃ 代码无BUG！")
                Log.e(tag, "    ┃　　　┗━━━┓")
                Log.e(tag, "    ┃　　　　　　　┣┓")
                Log.e(tag, "    ┃　　　　　　　┏┛")
                Log.e(tag, "    ┗┓┓┏━┳┓┏┛")
                Log.e(tag, "      ┃┫┫  ┃┫┫")
                Log.e(tag, "      ┗┻┛　┗┻┛")
                Log.e(tag, "function->$function\nmessage->$message")

            } else
            {
                Log.d(tag, "  ┏┓　　　┏┓")
                Log.d(tag, "┏┛┻━━━┛┻┓")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┃　　　━　　　┃")
                Log.d(tag, "┃　┳┛　┗┳　┃")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┃　　　┻　　　┃")
                Log.d(tag, "┃　　　　　　　┃")
                Log.d(tag, "┗━┓　　　┏━┛")
                Log.d(tag, "    ┃　　　┃ 神兽保佑　　")
                Log.d(tag, "    ┃　　　┃ 代码无BUG！")
                Log.d(tag, "    ┃　　　┗━━━┓")
                Log.d(tag, "    ┃　　　　　　　┣┓")
                Log.d(tag, "    ┃　　　　　　　┏┛")
                Log.d(tag, "    ┗┓┓┏━┳┓┏┛")
                Log.d(tag, "      ┃┫┫  ┃┫┫")
                Log.d(tag, "      ┗┻┛　┗┻┛")
                Log.d(tag, "function->$function\nmessage->$message")

            }
        }


        /**
         * @param params 中 key 或 value 为 null 的项会被过滤掉
         */
        fun urlEncode(url: String, params: Map<String, String?>): String {
            // Returned only when building the string throws, so the caller gets an empty string
            // instead of an exception.
            val result = ""

            try {
                val stringBuffer = StringBuffer()
                stringBuffer.append(url)
                stringBuffer.append("?")
                // Each kept pair is written as key=encodedValue& in the map's iteration order;
                // only values are URL-encoded, and keys go in as given.
                for ((key, value) in params) {
                    if (key != null && value != null) {
                        stringBuffer.append(key)
                        stringBuffer.append("=")
                        // URLEncoder applies form encoding, so a value "a b" becomes "a+b".
                        stringBuffer.append(URLEncoder.encode(value, "utf-8").toString())
                        stringBuffer.append("&")
                    }
                }
                // Drops the last character: the trailing "&" after the final pair, or the "?"
                // itself when no pair was written. Example: url "u" with {x:"1 2", y:null} builds
                // "u?x=1+2&" and returns "u?x=1+2"; empty params return "u".
                if (stringBuffer.length > 0) {
                    return stringBuffer.substring(0, stringBuffer.length - 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            return result
        }

        /**
         * The toast runs for every response, whatever its code; any exception from reading the
         * message or showing the toast is ignored, so the dialog step still runs.
         */
        fun ShowErrorDialog(context: Context, respense: Response<String>) {

            try {
                val ToastStrer = respense.message()
                ToastTool.show(ToastStrer)
            } catch (e: Exception) {

            }
            dialog_show(context, respense)


        }

        fun dialog_show(context: Context, respense: Response<String>) {

            // 200 and 0 are the same values as success_code_200 and success_code_0, so responses
            // with those codes get no dialog.
            if (respense.code() != 200 && respense.code() != 0) {

                val mBuilder = QMUIDialog.MessageDialogBuilder(context)
                    .setTitle("请求失败")
                    .setMessage(
                        if (respense.message() == null) "网络繁忙" else respense.message()
                    )
                    .addAction(
                        "取消"
                    ) { dialog, index -> dialog.dismiss() }
                    .addAction(
                        "确定"
                    ) { dialog, index -> dialog.dismiss() }
                // If showing the dialog throws, the same message appears as a toast instead, so
                // the user still sees the failure.
                try {
                    mBuilder.show()
                } catch (e: Exception) {
                    ToastTool.show(if (respense.message() == null) "网络繁忙" else respense.message())
                }
            }
        }


    }


}
