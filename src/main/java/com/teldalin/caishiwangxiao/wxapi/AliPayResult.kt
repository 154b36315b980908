/*
 * Wraps the key-value map from a payV2 call into three read-only fields.
 */
package com.teldalin.caishiwangxiao.wxapi

/**
 * 支付宝 payV2 的返回结果；resultStatus 为 "9000" 才是支付成功
 */
class AliPayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        // A null map, or any missing key, leaves the matching field null. A null resultStatus
        // makes isSuccessful false.
        if (rawResult != null) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
            memo = rawResult["memo"]
        }
    }

    fun isSuccessful(): Boolean = resultStatus == "9000"
}
