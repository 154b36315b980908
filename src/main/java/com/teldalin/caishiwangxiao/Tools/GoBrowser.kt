/*
 * Hands a URL to whichever app handles ACTION_VIEW for it.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 用系统浏览器打开链接
 */
object GoBrowser {
    @JvmStatic
    fun GoBrowser(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Reached when no app can open the URL, among other failures.
            ToastTool.show("链接无法打开")
        }
    }
}
