/*
 * The one place where the base classes' OkGo requests are built. Each builder attaches the stored
 * token and cookie and the caller's tag. A StringBack saves any rotated token from the reply
 * header and routes the body by its code to the RequestCallback. Refresh is the one request with
 * its own callback: it exchanges the stored credential and calls onRefreshSuccess when the caller
 * may retry, onSuccess when not.
 */
package com.teldalin.caishiwangxiao.base.OkGoUtils

import android.content.Context
import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import org.json.JSONObject
import java.io.File

/**
 * The requests of the base classes: each one carries the `token` and `Cookie` headers and its tag
 * (for cancelTag), and its reply is sorted by the envelope's code: success, token expired, or a
 * failure whose message is shown.
 */
object OkGoUtils {

    fun getParame(context: Context, url: String, tag: Any, params: Map<String, String>, callback: RequestCallback) {
        // The tag lets OkGo.cancelTag drop this call; params are appended as query parameters.
        OkGo.get<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .params(params)
                .execute(StringBack(context, callback))
    }

    fun get(context: Context, url: String, tag: Any, callback: RequestCallback) {
        OkGo.get<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .execute(StringBack(context, callback))
    }

    fun post(context: Context, url: String, tag: Any, upjson: JSONObject, callback: RequestCallback) {
        OkGo.post<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .upJson(upjson)
                .execute(StringBack(context, callback))
    }

    fun put(context: Context, url: String, tag: Any, upjson: JSONObject, callback: RequestCallback) {
        OkGo.put<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .upJson(upjson)
                .execute(StringBack(context, callback))
    }

    /**
     * A DELETE here never carries a body.
     */
    fun delete(context: Context, url: String, tag: Any, callback: RequestCallback) {
        OkGo.delete<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .execute(StringBack(context, callback))
    }

    /**
     * 多文件上传 (multipart, field "file")
     */
    fun filepost(context: Context, url: String, files: List<File>, tag: Any, callback: RequestCallback) {
        OkGo.post<String>(url).tag(tag)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .addFileParams("file", files)
                .execute(StringBack(context, callback))
    }

    /**
     * 登录: sends the headers only when IsAddHeader; the token the server returns in the
     * response header is saved by StringBack.
     */
    fun LoginPost(context: Context, url: String, tag: Any, upjson: JSONObject, IsAddHeader: Boolean, callback: RequestCallback) {
        val request = OkGo.post<String>(url).tag(tag)
        // Without IsAddHeader, neither token nor cookie is sent.
        if (IsAddHeader) {
            request.headers("token", token(context))
                    .headers("Cookie", cookie(context))
        }
        request.upJson(upjson).execute(StringBack(context, callback))
    }

    /**
     * 刷新token: exchanges the login credential for a new token; onRefreshSuccess once it is
     * saved, onSuccess when the server refused (the caller does not retry then).
     */
    fun Refresh(context: Context, callback: RequestCallback) {
        val upjson = JSONObject()
        // An empty default is passed, so a missing credential is sent as an empty string.
        upjson.put("credential", Tool_Data.getInstance().get(context, "credential", ""))
        OkGo.post<String>(Url.ChangeToken)
                .headers("token", token(context))
                .headers("Cookie", cookie(context))
                .upJson(upjson)
                .execute(object : StringCallback() {
                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        callback.onStart()
                    }

                    override fun onSuccess(response: Response<String>) {
                        // The token is saved before the code is checked, so even a refused refresh
                        // keeps any token the server sent.
                        saveToken(context, response)
                        // Only success_code_0 counts here, while StringBack also accepts
                        // success_code_200.
                        if (code(response.body()) == OkGoExpandUtils.success_code_0) {
                            callback.onRefreshSuccess()
                        } else {
                            ToastTool.show(message(response.body()))
                            callback.onSuccess(response)
                        }
                    }

                    override fun onError(response: Response<String>) {
                        callback.onError(response)
                    }

                    override fun onFinish() {
                        callback.onFinish()
                    }
                })
    }

    private fun token(context: Context): String = Tool_Data.getInstance().Get_Token(context)

    /**
     * The elvis operator turns a null from Tool_Data into an empty header value.
     */
    private fun cookie(context: Context): String = Tool_Data.getInstance().get(context, "cookie", "") ?: ""

    /**
     * The server issues and rotates the token in the response header `token`.
     */
    private fun saveToken(context: Context, response: Response<String>) {
        val token = response.headers()?.get("token")
        // An empty value or the literal text "null" leaves the stored token unchanged.
        if (!TextUtils.isEmpty(token) && token != "null") {
            Tool_Data.getInstance().Save_Token(context, token)
        }
    }

    /**
     * A body that does not parse, such as an HTML error page, or one without code gives CODE_.
     */
    private fun code(body: String?): Int = try {
        JSONObject(body ?: "").optInt("code", OkGoExpandUtils.CODE_)
    } catch (e: Exception) {
        OkGoExpandUtils.CODE_
    }

    private fun message(body: String?): String {
        val message = try {
            JSONObject(body ?: "").optString("message")
        } catch (e: Exception) {
            ""
        }
        // Empty, missing or "null" messages fall back to the fixed busy text.
        return if (TextUtils.isEmpty(message) || message == "null") "网络繁忙" else message
    }

    /**
     * Sorts a reply: codes 0 and 200 are a success, 10402 an expired token; any other code shows
     * the server's message and ends there.
     */
    private class StringBack(val context: Context, val callback: RequestCallback) : StringCallback() {

        override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
            callback.onStart()
        }

        override fun onSuccess(response: Response<String>) {
            saveToken(context, response)
            // A code matching none of the branches only shows a toast; the caller then hears
            // nothing but onFinish.
            when (code(response.body())) {
                OkGoExpandUtils.success_code_0, OkGoExpandUtils.success_code_200 -> callback.onSuccess(response)
                // In this branch onRefreshSuccess signals an expired token; the base classes react
                // by refreshing it and sending the request again.
                OkGoExpandUtils.CODE_10402 -> callback.onRefreshSuccess()
                else -> ToastTool.show(message(response.body()))
            }
        }

        override fun onError(response: Response<String>) {
            // Transport failures reach the caller unchanged.
            callback.onError(response)
        }

        override fun onFinish() {
            // OkGo calls this last, after success or error, which is where the base classes
            // dismiss their dialog.
            callback.onFinish()
        }
    }
}
