/*
 * SMS-code login. login posts the code and a device id through POST_Token. On success,
 * handlerRespSuccess stores the user fields, logs into JMessageClient and uploads the device
 * details. Leaving the screen happens only in the JMessageClient callback, so a failed chat login
 * keeps the user here.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.DeviceUtils
import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.Choose_Activity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import org.json.JSONObject

/**
 * 短信验证码登录
 * The phone comes from LoginActivity (SP code_phone). A code is sent on open and on "获取验证码"
 * (60 s apart); logging in with it stores the user like the other login screens, then goes on
 * to MainActivity or, without a learning intention, to Choose_Activity.
 */
class Verifict_Activity : BaseCompatActivity() {

    private val CODE_GET = 15161
    private val CODE_LOGIN = 15162
    private var phone = ""
    /**
     * Holds the latest countdown so onDestroy can cancel it; the resend button stays disabled
     * while a countdown runs, so only one is active at a time.
     */
    private var timer: CountDownTimer? = null
    private lateinit var resend: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verifict_activity)
        phone = Tool_Data.getInstance().get(this, "code_phone", "")
        findViewById<TextView>(R.id.verifict_phone).text = "验证码已发送至 $phone"
        resend = findViewById(R.id.verifict_resend)
        findViewById<ImageView>(R.id.verifict_back).setOnClickListener {
            LoginActivity.start(this)
            finish()
        }
        resend.setOnClickListener { getCode() }
        findViewById<TextView>(R.id.verifict_login).setOnClickListener { login() }
        getCode()
    }

    //获取验证码
    private fun getCode() {
        // The countdown starts before the request is sent, so the button stays locked for 60 s
        // even if sending fails.
        resend.isEnabled = false
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds by integer division: with 59,400 ms left, the text shows 59s后重新获取.
                resend.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                resend.isEnabled = true
                resend.text = "重新获取"
            }
        }.start()
        GET(this, CODE_GET, Url.GET_CODE_MOBILE + phone, CODE_GET, false)
    }

    private fun login() {
        val code = findViewById<EditText>(R.id.verifict_code).text.toString()
        if (code.isEmpty()) {
            ToastTool.show("请输入验证码")
            return
        }
        // The push service's id is used first; if reading it throws or gives null, the value
        // stored under deviceid is used, with an empty default.
        val deviceId = try {
            PushServiceFactory.getCloudPushService().deviceId
        } catch (e: Exception) {
            null
        } ?: Tool_Data.getInstance().get(this, "deviceid", "")
        val put = JSONObject()
        put.put("type", SpTool.loginType.phone)
        put.put("deviceType", "Android")
        put.put("userAccount", phone)
        put.put("code", code)
        put.put("userType", "member")
        put.put("loginType", SpTool.loginType.phone)
        put.put("deviceId", deviceId)
        // LoginType is stored before the request, so it changes even if the login then fails.
        Tool_Data.getInstance().put(this, "LoginType", SpTool.loginType.phone)
        POST_Token(this, CODE_LOGIN, Url.Login, put, "Login", false, true)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CODE_LOGIN) {
            SpTool.savelogintype(SpTool.loginType.phone)
            // The object field holds JSON text that is parsed a second time. getString throws if
            // credential, headerUrl, nickname, sex, id or userType is missing, while optString
            // gives "" for studentIdeaId and studentNo.
            val data = JSONObject(JSONObject(response!!).getString("object"))
            Tool_Data.getInstance().put(this, "credential", data.getString("credential"))
            Tool_Data.getInstance().put(this, "headUrl", data.getString("headerUrl"))
            Tool_Data.getInstance().put(this, "nickName", data.getString("nickname"))
            Tool_Data.getInstance().put(this, "studentIdeaId", data.optString("studentIdeaId"))
            Tool_Data.getInstance().put(this, "studentNo", data.optString("studentNo"))
            Tool_Data.getInstance().put(this, "sex", data.getString("sex"))
            Tool_Data.getInstance().put(this, "id", data.getString("id"))
            Tool_Data.getInstance().put(this, "UserType", data.getString("userType"))
            // A missing or JSON-null birthday is stored as an empty string, not as the text null.
            Tool_Data.getInstance().put(this, "birthday", if (data.isNull("birthday")) "" else data.getString("birthday"))
            Tool_Data.getInstance().put(this, "mobile", phone)
            SpTool.saveMobile(phone)
            // The device upload below is sent right after this call and does not wait for the chat
            // login result.
            RegisterOrLoginJMessage(data.getString("id"), data)
            //上传设备信息
            val device = JSONObject()
            device.put("userId", data.getString("id"))
            try {
                device.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
            } catch (e: Exception) {
            }
            device.put("deviceType", "android")
            device.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
            // This override acts only on CODE_LOGIN, so the upload's reply is not handled here.
            POST(this, 1212584, Url.POSTDEVICE, device, 121584, false)
        }
    }

    private fun RegisterOrLoginJMessage(userId: String, data: JSONObject) {
        // The user id serves as both the chat user name and the password.
        JMessageClient.login(userId, userId, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                // Any nonzero code logs the message and shows a toast, and the user stays on this
                // screen; the user fields already stored remain saved.
                if (responseCode != 0) {
                    Log.e("JMessageError", responseMessage.toString())
                    ToastTool.show("登录失败")
                    return
                }
                // A non-empty studentIdeaId opens MainActivity and records true with put_State;
                // otherwise Choose_Activity opens.
                if (data.optString("studentIdeaId").isNotEmpty()) {
                    MainActivity.start(this@Verifict_Activity)
                    Tool_Data.getInstance().put_State(this@Verifict_Activity, true)
                } else {
                    Choose_Activity.start(this@Verifict_Activity)
                }
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching the views after the screen is
        // destroyed.
        timer?.cancel()
    }
}
