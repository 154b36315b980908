/*
 * Computes the SHA-1 of the app's first signing certificate as colon-separated upper-case hex.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * 获取应用签名的 SHA1，形如 "AB:CD:..."
 */
object GetSha1 {
    @JvmStatic
    fun getCertificateSHA1Fingerprint(context: Context): String {
        return try {
            @Suppress("DEPRECATION")
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            val cert = info.signatures?.firstOrNull() ?: return ""
            val digest = MessageDigest.getInstance("SHA1").digest(cert.toByteArray())
            // Each byte becomes two hex digits, so byte 0x0A gives "0A" and a 20-byte digest gives
            // 59 characters.
            digest.joinToString(":") { String.format("%02X", it) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
