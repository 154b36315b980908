/*
 * Receives the WeChat payment callback and relays it over EventBus. onCreate passes the launching
 * intent to the WeChat API with this activity as handler, so the SDK calls onResp. onResp maps the
 * SDK error code into a WeChatPayResultBus code, posts it, then closes the activity.
 */
package com.teldalin.caishiwangxiao.wxapi

import android.os.Bundle

import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseCompatActivity(), IWXAPIEventHandler {

    private val api by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            val weChat= WeChatPayResultBus()
            // Codes map 0 to 1, -1 to 2 and -2 to 3; any other errCode, or a null response, posts
            // nothing but still finishes.
            if (resp.errCode == 0) {
                weChat.code=1
               EventBus.getDefault().post(weChat)
            } else if (resp.errCode == -1) {
                weChat.code=2
                EventBus.getDefault().post(weChat)
            } else if (resp.errCode == -2) {
                weChat.code=3
                EventBus.getDefault().post(weChat)
            }
        }
        finish()
    }
}
