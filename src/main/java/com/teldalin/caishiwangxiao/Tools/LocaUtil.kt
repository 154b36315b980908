/*
 * Measures and empties the app's internal and external cache directories, recursing through their
 * subfolders.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.text.format.Formatter
import java.io.File

/**
 * 应用缓存（内部与外部 cache 目录）的大小与清理
 */
class LocaUtil(private val context: Context) {

    /**
     * 缓存大小，如 "1.20 MB"
     */
    val cacheSize: String
        get() {
            var size = folderSize(context.cacheDir)
            // externalCacheDir is null when external storage is unavailable; that part is then
            // skipped.
            context.externalCacheDir?.let { size += folderSize(it) }
            return Formatter.formatFileSize(context, size)
        }

    fun clearAppCache() {
        deleteChildren(context.cacheDir)
        context.externalCacheDir?.let { deleteChildren(it) }
    }

    private fun folderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles returns null for unreadable folders, which count as 0 bytes.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    /**
     * The passed directory itself is kept, and only its contents are removed.
     */
    private fun deleteChildren(dir: File) {
        dir.listFiles()?.forEach {
            // Children are emptied first because File.delete fails on a folder that still has
            // entries.
            if (it.isDirectory) deleteChildren(it)
            it.delete()
        }
    }
}
