/*
 * Builds a WeChat PayReq from a WXPayBean and sends it through the given IWXAPI, but only after
 * the client check passes; otherwise it shows a toast and sends nothing.
 */
package com.teldalin.caishiwangxiao.wxapi

import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.WXPayBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

class WXPayTool {
    companion object {
        fun wechatPay(payInfo: WXPayBean, mWXApi: IWXAPI) {
            if(!check(mWXApi)){
                ToastTool.show("当前版本过低或未安装微信客户端")
                return
            }
            // Every PayReq field is copied as-is from the bean, with packageX feeding
            // packageValue, then sendReq hands the request to WeChat.
            val req = PayReq()
            req.appId = payInfo.appid
            req.partnerId = payInfo.partnerid
            req.prepayId = payInfo.prepayid
            req.nonceStr = payInfo.noncestr
            req.timeStamp = payInfo.timestamp
            req.packageValue = payInfo.packageX
            req.sign = payInfo.sign
            mWXApi.sendReq(req)
        }
        // WeChat must be installed and support the pay API
        private fun check(mWXApi: IWXAPI): Boolean {
            return mWXApi.isWXAppInstalled && mWXApi.wxAppSupportAPI >= 0x22000001
        }
    }
}
