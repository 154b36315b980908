/*
 * Masks the middle digits of a phone number.
 */
package com.teldalin.caishiwangxiao.Tools

/**
 * 手机号中间四位隐藏，如 13812345678 -> 138****5678
 */
object PhomeEncryption {
    @JvmStatic
    fun encryption(phone: String): String {
        // Shorter strings come back unchanged; longer ones keep everything from index 7 onward.
        if (phone.length < 11) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
