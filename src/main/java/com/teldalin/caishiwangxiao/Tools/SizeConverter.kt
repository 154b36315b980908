/*
 * Formats a byte count with the largest fitting unit.
 */
package com.teldalin.caishiwangxiao.Tools

import java.util.Locale

/**
 * 字节数转为带单位的大小，单位自适应
 */
enum class SizeConverter {
    /**
     * 保留两位小数并去掉末尾的 0，如 1536 -> "1.5KB"
     */
    BTrim {
        override fun convert(size: Float): String {
            var value = size
            var index = 0
            // Divides by 1024 until the value is below 1024 or TB is reached; 1536 ends as 1.5
            // with index 1.
            while (value >= 1024 && index < UNITS.size - 1) {
                value /= 1024
                index++
            }
            // Trailing zeros and then a bare dot are stripped, so 1024 gives "1.00", then "1.",
            // then "1KB".
            val text = String.format(Locale.US, "%.2f", value).trimEnd('0').trimEnd('.')
            return text + UNITS[index]
        }
    };

    abstract fun convert(size: Float): String

    fun convert(size: Double): String = convert(size.toFloat())

    /**
     * Long and Double inputs are converted to Float first.
     */
    fun convert(size: Long): String = convert(size.toFloat())

    companion object {
        private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")
    }
}
