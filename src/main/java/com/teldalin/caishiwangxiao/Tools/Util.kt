/*
 * Compresses a bitmap into PNG bytes.
 */
package com.teldalin.caishiwangxiao.Tools

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object Util {
    /**
     * 图片转字节（微信分享的缩略图）
     */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // After recycling, the caller must not use bmp again.
        if (needRecycle) bmp.recycle()
        val result = output.toByteArray()
        output.close()
        return result
    }
}
