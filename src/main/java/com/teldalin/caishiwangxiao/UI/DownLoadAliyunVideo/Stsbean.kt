/*
 * Wraps a response: a numeric code, an untyped error and message, and the payload.
 */
package com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo

/**
 * The backticks are needed because object is a Kotlin keyword.
 */
data class Stsbean(
    val code: Int,
    val error: Any,
    val message: Any,
    val `object`: Object
)
