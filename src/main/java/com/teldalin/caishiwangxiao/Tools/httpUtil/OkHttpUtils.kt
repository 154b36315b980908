/*
 * Downloads one URL into a file in a given directory and reports through FileCallBack. getInstance
 * lazily builds the single shared instance. downLoadFile enqueues the call, and OkHttp's
 * background thread streams the body to disk. Every callback is posted to the main thread. An
 * interceptor can retarget each request's scheme, host and port.
 */
package com.teldalin.caishiwangxiao.Tools.httpUtil

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 文件下载（安装包更新）
 */
class OkHttpUtils private constructor(context: Context) {
    /**
     * Bound to the main Looper, so FileCallBack methods always run on the UI thread, whatever
     * thread OkHttp reports on.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            // The api.base setting sends downloads to the same server as every other request.
            val base = System.getProperty("api.base")?.let { HttpUrl.parse(it) }
            // The property is read on every request, so a change applies to the next call. If it
            // is unset or HttpUrl.parse rejects it, the request goes out unchanged; otherwise only
            // scheme, host and port are replaced, and path and query are kept.
            val request = chain.request()
            if (base == null) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build())
        }
        .build()

    /**
     * 下载到 dir 目录，文件名取链接的最后一段
     */
    fun downLoadFile(url: String, dir: String, callBack: FileCallBack) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(call, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    val body = response.body() ?: throw IOException("empty body")
                    // The name comes from the URL as built here, and empty segments are skipped:
                    // .../files/app.apk/ gives app.apk, and a bare host gives download. An
                    // existing file with that name is overwritten.
                    val name = request.url().pathSegments().lastOrNull { it.isNotEmpty() } ?: "download"
                    val file = File(dir, name)
                    // contentLength is -1 when the size is unknown, and then no progress is
                    // reported at all.
                    val total = body.contentLength()
                    var done = 0L
                    var lastProgress = -1
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    // Integer percent, posted only when it changes: for 20,000
                                    // bytes read 8,192 at a time, the values are 40, 81 and 100.
                                    val progress = (done * 100 / total).toInt()
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        handler.post { callBack.onProgress(progress) }
                                    }
                                }
                            }
                        }
                    }
                    handler.post { callBack.onSuccess(listOf(file), file.absolutePath) }
                } catch (e: Exception) {
                    handler.post { callBack.onError(call, e) }
                } finally {
                    // Closing in finally releases the response on every path, including non-2xx
                    // codes and write failures that became onError.
                    response.close()
                }
            }
        })
    }

    companion object {
        @Volatile
        private var instance: OkHttpUtils? = null

        @JvmStatic
        fun getInstance(context: Context): OkHttpUtils {
            // Double-checked locking on the volatile field: the second null check inside
            // synchronized stops two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: OkHttpUtils(context.applicationContext).also { instance = it }
            }
        }
    }
}
