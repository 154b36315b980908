/*
 * Generic envelope; data stays null when the reply carries none.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

/**
 * The older reply envelope of the question endpoints: code (200 on success), msg and data.
 */
class BaseEntity<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
