/*
 * Reads the size of the data partition from StatFs.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter

/**
 * 手机内部存储空间
 */
object MenmaryTool {
    /**
     * 内部存储可用字节数
     */
    @JvmStatic
    fun getAvailableInternalMemorySize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Free blocks times block size, so 1,000,000 blocks of 4096 bytes gives 4,096,000,000
        // bytes.
        return stat.availableBlocksLong * stat.blockSizeLong
    }

    /**
     * 内部存储总空间，如 "32 GB"
     */
    @JvmStatic
    fun getInternalToatalSpace(context: Context): String {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Counts all blocks, free or used, before formatting.
        return Formatter.formatFileSize(context, stat.blockCountLong * stat.blockSizeLong)
    }
}
