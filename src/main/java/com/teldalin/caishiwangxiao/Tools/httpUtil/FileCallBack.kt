/*
 * For each download, OkHttpUtils posts any onProgress percentages from 0 to 100 and then ends with
 * either onError or onSuccess.
 */
package com.teldalin.caishiwangxiao.Tools.httpUtil

import okhttp3.Call
import java.io.File

/**
 * 文件下载回调（主线程）
 */
interface FileCallBack {
    fun onError(call: Call, e: Exception)

    fun onSuccess(file: List<File>, response: String)

    fun onProgress(progress: Int)
}
