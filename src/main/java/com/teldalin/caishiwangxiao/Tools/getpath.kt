/*
 * Turns a Uri into a path string: null gives "", a file Uri gives its own path, and any other Uri
 * is looked up through the ContentResolver's DATA column.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * 由下载完成的 Uri 得到文件路径
 */
object getpath {
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        try {
            // Only the first row is read and use closes the cursor; a missing column, a null value
            // or a thrown query falls back to uri.path, or "" when that is null.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && !cursor.isNull(index)) return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uri.path ?: ""
    }
}
