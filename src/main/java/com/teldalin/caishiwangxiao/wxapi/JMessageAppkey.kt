/*
 * Holds the JPush app key as a compile-time constant string.
 */
package com.teldalin.caishiwangxiao.wxapi

object JMessageAppkey {
    const val AppKey = "YOUR_JPUSH_APP_KEY"
}
