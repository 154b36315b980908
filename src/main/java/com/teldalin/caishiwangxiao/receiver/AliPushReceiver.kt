/*
 * Receives Alibaba push callbacks and turns them into local notifications or a forced sign-out.
 * onNotification shows the title and summary it is given. onMessage parses the message content as
 * JSON. A "landing_same_time" message aimed at this user from another token shows a notice, wipes
 * stored login data and relaunches MainActivity. Any other type has its bracketed keys filled from
 * the same JSON before it is shown. If parsing fails, the raw title and content are shown instead.
 * The remaining callbacks only log.
 */
package com.teldalin.caishiwangxiao.receiver

import android.content.Context
import android.content.Intent
import android.util.Log

import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.Tools.NotifactionTool
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

/**
 *描述说明: 阿里推送消息接收
 */
class AliPushReceiver : MessageReceiver() {
    val REC_TAG = "receiver"

    /**
     * extraMap is ignored, so the system notification carries only the title and summary.
     */
    override fun onNotification(context: Context, title: String, summary: String, extraMap: Map<String, String>) {
        NotifactionTool.ShowNotifaction(context, title, summary)
    }

    override fun onMessage(context: Context, cPushMessage: CPushMessage) {
        Log.d("bodynotice", cPushMessage.content)
        try {
            val json = NBSJSONObjectInstrumentation.init(cPushMessage.content)
            // getString throws when "type" is missing, which lands in the catch block below and
            // shows the raw content.
            val type = json.getString("type")

            if (type == "landing_same_time") {
                val otToken = json.getString("token")

                // A message carrying this device's own stored token is ignored, so only a
                // different token triggers the sign-out.
                if (otToken != Tool_Data.getInstance().Get_Token(Utils.getApp())) {
                    val userId = json.getString("userId")

                    // The userId must equal the stored "id", whose default is "". This limits the
                    // sign-out to the user currently saved on this device.
                    if (userId == Tool_Data.getInstance().get(Utils.getApp(), "id", "")) {
                        val title = cPushMessage.title
                        val contenttt = json.getString("content")
                        NotifactionTool.ShowNotifaction(context, title, contenttt)
                        // The state flag is reset and both stores are cleared before the guide
                        // flag is written. Writing the flag after SpTool.clear keeps it from being
                        // wiped, so the guide is not shown again.
                        Tool_Data.getInstance().put_State(Utils.getApp(), false)
                        Tool_Data.getInstance().clear(Utils.getApp())
                        SpTool.clear()
                        SpTool.saveIsGuideFinished(true)
                        val app = Utils.getApp()
                        val appContext = app
                        val launchIntent = Intent(appContext, MainActivity::class.java)
                        launchIntent.putExtra("Status", 0)
                        launchIntent.putExtra("title", cPushMessage.title)
                        launchIntent.putExtra("content", json.getString("content"))
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        Utils.getApp().startActivity(launchIntent)// 注销
                    }
                }
            } else {
                val `val` = json.getString("content")

                // 以 "[" 和 "]" 切分，方括号内的键替换为消息中对应的值
                val list = `val`.split("[", "]")
                var contents = ""
                for (key in list) {
                    Log.d("keyslog", key)
                    contents = contents + if (json.opt(key) != null) json.opt(key) else key
                }
                // An empty result shows no notification.
                if (contents.length > 0) {
                    NotifactionTool.ShowNotifaction(context, cPushMessage.title, contents)
                }
            }

        } catch (e: Exception) {
            Log.d("asdasasaaa", e.toString())
            NotifactionTool.ShowNotifaction(context, cPushMessage.title, cPushMessage.content)
        }

    }

    /**
     * This and the callbacks below only log and take no other action.
     */
    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {
        Log.e("MyMessageReceiver", "onNotificationOpened, title: $title, summary: $summary, extraMap:$extraMap")
    }

    override fun onNotificationReceivedInApp(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?, openType: Int, openActivity: String?, openUrl: String?) {
        Log.d("MPS:MessageReceiver", "onNotificationReceivedInApp: ")
    }

    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: $title, summary: $summary, extraMap:$extraMap")
    }

    override fun onNotificationRemoved(context: Context, messageId: String) {
        Log.e("MyMessageReceiver", "onNotificationRemoved")
    }

}
