/*
 * Holds payment request fields as nullable strings, each null until set.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

import com.google.gson.annotations.SerializedName

class WXPayBean {
    var appid: String? = null
    var noncestr: String? = null

    /**
     * Gson maps this property to the JSON name package, because package is a Kotlin keyword and
     * cannot be the property's own name.
     */
    @SerializedName("package")
    var packageX: String? = null
    var partnerid: String? = null
    var payProtocol: String? = null
    var paymentType: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null
}
