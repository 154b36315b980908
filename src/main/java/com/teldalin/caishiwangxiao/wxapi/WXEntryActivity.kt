/*
 * Activity that the WeChat SDK calls back into after login and other requests. onCreate builds the
 * IWXAPI and hands the launch intent to handleIntent, which dispatches to onReq or onResp.
 * onNewIntent repeats this for a reused instance. A login response posts the auth code on EventBus
 * in a LoginWeChatBus. Other known response types show their fields in a toast. Each callback
 * finishes the activity. The lifecycle overrides wrap their super calls with NBS instrumentation
 * hooks.
 */
package com.teldalin.caishiwangxiao.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast

import com.teldalin.caishiwangxiao.Tools.LoginWeChatBus
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/*
 *   文件名： WXEntryActivity
 *   简述：  第三方微信返回接
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Null until onCreate. onNewIntent dereferences it with !!, which relies on onCreate having
     * run on this instance first.
     */
    private var api: IWXAPI? = null
    /**
     * Holds its activity weakly, so queued messages do not keep a finished activity alive.
     */
    private var handler: MyHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Tracing starts before super.onCreate and ends after setup, so the whole creation is
        // measured.
        NBSTraceEngine.startTracing(this.javaClass.name)

        super.onCreate(savedInstanceState)

        // The third argument turns off signature checking for this API instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        handler = MyHandler(this)


        // Exceptions from handleIntent are printed, so a bad intent does not crash the activity.
        try {
            val intent = intent
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes a later getIntent return this newer intent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {
        var result = ""

        // A null response throws a NullPointerException at this !!.
        when (baseResp!!.type) {
            RETURN_MSG_TYPE_LOGIN -> {
                //拿到了微信返回的code，通过事件总线发出去
                val code = (baseResp as SendAuth.Resp).code

                // The code is only passed on through EventBus. Exchanging it for a token is left
                // to subscribers.
                val bus = LoginWeChatBus()
                bus.code = code
                EventBus.getDefault().post(bus)

            }
            RETURN_LUNCH_MINPROGRAM -> {
                val launch = baseResp as WXLaunchMiniProgram.Resp
                val openId = launch.openId

                val extraData = launch.extMsg
                // The toast shows one field per line, for example
                // "openid=...\nextMsg=...\nerrStr=...".
                result = String.format("openid=%s\nextMsg=%s\nerrStr=%s", openId, extraData, launch.errStr)
                Toast.makeText(this, result, Toast.LENGTH_LONG).show()
            }
            RETURN_USER_SUBSCRIBE_MESSAGE -> {
                val subscribe = baseResp as SubscribeMessage.Resp
                // scene is formatted with %d, so it must be an integer type.
                result = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                        subscribe.openId, subscribe.templateID, subscribe.scene, subscribe.action, subscribe.reserved)
                Toast.makeText(this, result, Toast.LENGTH_LONG).show()
            }
            RETURN_OPEN_BUSINESS_WEBVIEW -> {
                val resp = baseResp as WXOpenBusinessWebview.Resp
                result = String.format("businessType=%d\nresultInfo=%s\nret=%d", resp.businessType, resp.resultInfo,
                        resp.errCode)
                Toast.makeText(this, result, Toast.LENGTH_LONG).show()
            }
            RETURN_BUSINESS_VIEW -> {
                val chooseCardResp = baseResp as WXOpenBusinessView.Resp
                result = String.format("openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s", chooseCardResp.openId,
                        chooseCardResp.extMsg, chooseCardResp.errStr, chooseCardResp.businessType)
                Toast.makeText(this, result, Toast.LENGTH_LONG).show()
            }
        }
        // finish runs for every response, including unmatched types, so the activity closes after
        // one callback.
        finish()

    }

    override fun onReq(req: BaseReq?) {

        // A null request throws a NullPointerException here. Any type other than the two commands
        // only finishes.
        when (req!!.type) {
            COMMAND_GETMESSAGE_FROM_WX -> goToGetMsg()
            COMMAND_SHOWMESSAGE_FROM_WX -> goToShowMsg(req as ShowMessageFromWX.Req)
        }
        finish()
    }

    private fun goToShowMsg(showReq: ShowMessageFromWX.Req) {
        val wxMsg = showReq.message
        // The cast throws ClassCastException if the message carries another media type.
        val obj = wxMsg.mediaObject as WXAppExtendObject

        val msg = StringBuffer() // 组织一个待显示的消息内容
        msg.append("description: ")
        msg.append(wxMsg.description)
        msg.append("\n")
        msg.append("extInfo: ")
        msg.append(obj.extInfo)
        msg.append("\n")
        msg.append("filePath: ")
        msg.append(obj.filePath)
    }

    private fun goToGetMsg() {

    }


    private class MyHandler(wxEntryActivity: WXEntryActivity) : Handler() {
        private val wxEntryActivityWeakReference: WeakReference<WXEntryActivity>

        init {
            wxEntryActivityWeakReference = WeakReference(wxEntryActivity)
        }

        override fun handleMessage(msg: Message) {
            // Only what == 1 is handled. The JSON string is read from the "result" key of the
            // message bundle.
            if (msg.what == 1) {
                val jsonObject: JSONObject
                val data = msg.data

                try {
                    // A missing field makes getString throw JSONException, which is logged under
                    // the MicroMsg tag.
                    jsonObject = NBSJSONObjectInstrumentation.init(data.getString("result"))
                    jsonObject.getString("openid")
                    jsonObject.getString("access_token")
                    jsonObject.getString("refresh_token")
                    jsonObject.getString("scope")


                } catch (e: JSONException) {
                    Log.e("MicroMsg.WXEntryActivity", e.message)
                }

            }

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each of these overrides calls an instrumentation hook before super and another after it, so
     * that the step is timed.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()

        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()

        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        //监控获取页面获取interactionMode
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)

        super.onStart()

        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        //监控获取页面获取interactionMode
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)

        super.onStop()
    }


    /**
     * onResp matches BaseResp.type against the RETURN_ values, and onReq matches BaseReq.type
     * against the COMMAND_ values.
     */
    companion object {
        private val RETURN_MSG_TYPE_LOGIN = 1 // 返回的msg为登录请求
        private val COMMAND_GETMESSAGE_FROM_WX = 3
        private val COMMAND_SHOWMESSAGE_FROM_WX = 4
        private val RETURN_USER_SUBSCRIBE_MESSAGE = 18
        private val RETURN_LUNCH_MINPROGRAM = 19
        private val RETURN_OPEN_BUSINESS_WEBVIEW = 25
        private val RETURN_BUSINESS_VIEW = 26
    }
}
