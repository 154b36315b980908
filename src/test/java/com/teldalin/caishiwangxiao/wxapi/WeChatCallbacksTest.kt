/*
 * Starts the two WeChat entry activities with intents that carry a response bundle, and checks
 * what they post on EventBus. Pay results arrive as WeChatPayResultBus codes and sign-in codes as
 * LoginWeChatBus. The test object subscribes to both buses around each test. A last test calls
 * WXPayTool.wechatPay with no WeChat app installed, which only shows a toast.
 */
package com.teldalin.caishiwangxiao.wxapi

import android.content.Intent
import android.os.Bundle
import com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean.WXPayBean
import com.teldalin.caishiwangxiao.Tools.LoginWeChatBus
import com.tencent.mm.opensdk.channel.a.a
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** What WeChat hands back (pay result, sign-in code), and paying with no WeChat app. */
@RunWith(RobolectricTestRunner::class)
class WeChatCallbacksTest {
    /**
     * Codes in posting order, gathered across all activities started in one test.
     */
    private val codes = ArrayList<Int>()

    private val signIns = ArrayList<String>()

    @Subscribe
    fun onPay(bus: WeChatPayResultBus) {
        codes.add(bus.code)
    }

    @Subscribe
    fun onSignIn(bus: LoginWeChatBus) {
        signIns.add(bus.code)
    }

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /** the intent WeChat starts <pkg>.wxapi.WXPayEntryActivity / WXEntryActivity with */
    private fun fromWeChat(resp: BaseResp, activity: Class<*>): Intent {
        val extras = Bundle()
        // toBundle writes the response's fields, such as errCode or the sign-in code, into the
        // extras the activity reads back.
        resp.toBundle(extras)
        val content = "weixin://sendresp"
        return Intent(RuntimeEnvironment.getApplication(), activity).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 1)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"))
    }

    @Test
    fun payResultsPostTheirBusCodesAndClose() {
        // Each activity is built with setup() and must finish itself whatever the result.
        for (errCode in listOf(0, -2, -1, -5)) {
            val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java,
                fromWeChat(PayResp().apply { this.errCode = errCode }, WXPayEntryActivity::class.java)).setup().get()
            assertTrue(activity.isFinishing)
        }
        // Four results give only three codes, so one of them posts none. The others arrive as
        // Success, Cancle and Fail, in that order.
        assertEquals(listOf(WeChatPayResultBus.Success, WeChatPayResultBus.Cancle, WeChatPayResultBus.Fail), codes)
    }

    @Test
    fun aSignInCodeGoesToTheLoginScreens() {
        val resp = SendAuth.Resp().apply { code = "wx-code-1" }
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(resp, WXEntryActivity::class.java)).setup().get()
        // The code arrives unchanged on LoginWeChatBus, and the activity closes after passing it
        // on.
        assertEquals(listOf("wx-code-1"), signIns)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutWeChatNothingIsSentAndTheOrderStaysUnpaid() {
        WXPayTool.wechatPay(WXPayBean(), WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID"))
        assertEquals("当前版本过低或未安装微信客户端", ShadowToast.getTextOfLatestToast())
        // Robolectric has no WeChat app installed, so wechatPay stops at the toast and no pay
        // result is posted.
        assertTrue(codes.isEmpty())
    }
}
