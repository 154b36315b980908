/*
 * Returns the bytes available on primary external storage as available blocks times block size.
 * Both values are widened to Long before multiplying, so large volumes do not overflow Int.
 */
package com.teldalin.caishiwangxiao.Tools

import android.os.Environment
import android.os.StatFs

class SDCardAvailableSpace {
    companion object {
        fun getSDCardAvailableSpace(): Long {
            val statFs = StatFs(Environment.getExternalStorageDirectory().path) //外部存储的文件系统信息
            val blockSize = statFs.blockSize.toLong() //每个块的大小
            val availableBlocks = statFs.availableBlocks.toLong() //可用块数
            return availableBlocks * blockSize//手机可用空间
        }
    }
}
