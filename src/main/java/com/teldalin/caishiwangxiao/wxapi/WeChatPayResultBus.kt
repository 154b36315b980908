/*
 * Carries a payment outcome as Success, Fail or Cancle; the default 0 matches none of them.
 */
package com.teldalin.caishiwangxiao.wxapi

/**
 * 微信支付结果，由 WXPayEntryActivity 发出
 */
class WeChatPayResultBus {
    var code: Int = 0

    companion object {
        const val Success = 1
        const val Fail = 2
        const val Cancle = 3
    }
}
