/*
 * Drives a login screen with three ways in: phone number plus password, WeChat authorization, and
 * a tourist login keyed by the device id. Each path builds a JSON body and passes it to the base
 * class's POST_Token with its own request code. handlerRespSuccess routes the reply by that code
 * into formatDataMobild or format_data, which copy the user fields into Tool_Data, log into the
 * JMessage account named by the user id, and report the device to the server. Only after the
 * JMessage login succeeds does IsChoose pick the next screen. The WeChat code arrives through
 * EventBus, so the screen only receives it between onCreate and onDestroy.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.teldalin.caishiwangxiao.MainActivity
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LoginWeChatBus
import com.teldalin.caishiwangxiao.Tools.ReplaceMethod
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Chose.Choose_Activity
import com.teldalin.caishiwangxiao.UI.discover_fragment.UrlActivity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.security.MessageDigest

import kotlinx.android.synthetic.main.login_password_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own click listener, so every bound view goes through one onClick that
 * dispatches by view id.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING")
class PasswordLogin : BaseCompatActivity(), View.OnClickListener {

    // 用户手机号
    private var phone: String? = null
     /**
      * Request codes given to POST_Token and handed back to handlerRespSuccess, which uses them to
      * tell the three login replies apart; they must differ from each other and from the 1212584
      * used for the device report.
      */
     val CODE_LOGIN = 151512
    private val CODE_LOGIN_WEIXIN = 10001
    private val CODE_LOGIN_YOUKE = 10006


    /**
     * Both are created on the first WeChat tap; the same request object is reused on later taps,
     * with its scope and state set again before each sendReq.
     */
    private val wxApi by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false) } // 微信api
    private val wxReq by lazy { SendAuth.Req() } // 包装类
    //阿里云推送服务
    val pushService = PushServiceFactory.getCloudPushService()


    /**
     * setContentView must run before TextChanged and bindonclick, because the synthetic view
     * references resolve against the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_password_activity)
        EventBus.getDefault().register(this)
        TextChanged()
        bindonclick()
    }

    /**
     * Every listener is this activity, so adding a clickable view means binding it here and adding
     * its id to onClick.
     */
    private fun bindonclick() {
        iv_clear.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        fanhui_back.setOnClickListener(this)
        fan_back.setOnClickListener(this)
        iv_login_close.setOnClickListener(this)
        PasswordUserAgreement.setOnClickListener(this)
        wechat_login.setOnClickListener(this)
        ll_find_password.setOnClickListener(this)
    }

    /**
     * A null view throws here; ids that no branch lists do nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
        //忘记密码
            R.id.ll_find_password -> {
                FindPasswordActivity.start(this)
            }
        //用户协议
            R.id.PasswordUserAgreement -> {
                // The agreement URL is read from Tool_Data under "LoginBottom"; an empty value
                // means it has not been stored yet, so a toast replaces navigation.
                val Url = Tool_Data.getInstance().get(this@PasswordLogin, "LoginBottom", "")
                if (Url.isEmpty()) {
                    ToastTool.show("正在加载中哦！")
                    return
                } else {
                    UrlActivity.start(this, Url)
                }
            }
        //返回
            R.id.fan_back -> {
                finish()
            }
        //点击关闭
            R.id.fanhui_back -> {
                finish()
            }
        //点击游客登录
            R.id.iv_login_close -> {
                //存储deviceid
                try {
                    // Device id rule used throughout: the push service's id when non-null,
                    // otherwise the "android_id" setting; an exception while storing it is
                    // swallowed so the tourist request still goes out.
                    Tool_Data.getInstance().put(this@PasswordLogin, "deviceid",
                            if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
                } catch (e: Exception) {
                }
                val put_youke = JSONObject()
                put_youke.put("type", "tourists")
                put_youke.put("deviceType", "Android")
                put_youke.put("userType", "tourists")
                put_youke.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
                // The account name equals the device id, so the same device always logs in as the
                // same tourist account.
                put_youke.put("userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
                Tool_Data.getInstance().put(this@PasswordLogin, "userAccount",
                        if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
                Tool_Data.getInstance().put(this@PasswordLogin, "LoginType", "tourists")
                // The reply comes back to handlerRespSuccess under CODE_LOGIN_YOUKE.
                POST_Token(this@PasswordLogin, CODE_LOGIN_YOUKE, "https://api.school.example/v3/api/login", put_youke, "Login", false, true)
            }
        //清空文本内容
            R.id.iv_clear -> {
                // Clearing the phone field re-enters the watcher, which hides iv_clear and resets
                // phone to "".
                tv_user_phone.setText("")
                user_password.setText("")
            }
        //密码登录
            R.id.tv_login -> {
                when {
                    // Thirteen characters is eleven digits plus the two spaces the watcher
                    // inserts, as in "138 1234 5678". The checks run in order (number, then
                    // password, then agreement box), and each failure shows a toast and returns
                    // before any request.
                    tv_user_phone.text.toString().length >= 13 && tv_user_phone.text.toString().isNotEmpty() -> {
                        when {
                            user_password.text.toString().isEmpty() -> {
                                ToastTool.show("请输入密码")
                                return
                            }
                            //需要同意用户协议才能登陆
                            !cb_privacy.isChecked -> {
                                ToastUtils.showShort("请先阅读并同意相关协议")
                                return
                            }
                            else -> {
                                val put = JSONObject()
                                put.put("type", "username")
                                put.put("deviceType", "Android")
                                // This is the digits-only copy built by user_phone, not the spaced
                                // text shown in the field.
                                put.put("userAccount", phone)
                                put.put("userType", "member")
                                // The password is sent as the lowercase hex MD5 digest from MD5,
                                // not as typed.
                                put.put("credential", MD5(user_password.text.toString()).toString())
                                put.put("loginType", SpTool.loginType.wexin)
                                try {
                                    put.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
                                } catch (e: Exception) {
                                }
                                // The SpTool login type is saved separately, and only once the
                                // reply succeeds.
                                Tool_Data.getInstance().put(this@PasswordLogin, "LoginType", "phone")
                                POST_Token(this@PasswordLogin, CODE_LOGIN, "https://api.school.example/v3/api/login", put, "Login", false, true)
                            }
                        }
                    }
                    else -> {
                        ToastTool.show("请输入正确的手机号哦")
                        return
                    }
                }
            }
        //点击微信登录
            R.id.wechat_login -> {
                // WeChat login also requires the agreement box.
                if (!cb_privacy.isChecked) {
                    ToastUtils.showShort("请先阅读并同意相关协议")
                    return
                } else {
                    wxReq.scope = "snsapi_userinfo"
                    wxReq.state = "com.teldalin.caishiwangxiao" // 用于保持请求和回调的状态，授权请求后原样带回给第三方
                    // sendReq only starts authorization in WeChat; the resulting code comes back
                    // later as a LoginWeChatBus event handled by wechatLogin.
                    wxApi.sendReq(wxReq)
                }
            }
        }
    }

    /**
     * 登录微信获取用户的code，传到服务器获取用户信息
     *
     * @param bus LoginWeChatBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun wechatLogin(bus: LoginWeChatBus) {
        // EventBus calls this on the main thread. A null or empty code means authorization did not
        // yield one, so the user gets a toast and no request is sent.
        if (TextUtils.isEmpty(bus.code)) {
            ToastUtils.showLong("微信登录失败")
        } else {
            //传用户信息到后台请求登录
            val put = JSONObject()
            put.put("type", "weixin")
            put.put("deviceType", "Android")
            put.put("code", bus.code)
            put.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))
            put.put("userType", "member")
            try {
                Tool_Data.getInstance().put(this@PasswordLogin, "deviceid",
                        if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else getSettingString(contentResolver, "android_id"))

            } catch (e: Exception) {
            }
            // The raw code is also kept under "code_user" alongside being sent to the server.
            Tool_Data.getInstance().put(this@PasswordLogin, "code_user", bus.code)
            Tool_Data.getInstance().put(this@PasswordLogin, "LoginType", "weixin")
            // The reply is routed by CODE_LOGIN_WEIXIN to format_data rather than
            // formatDataMobild.
            POST_Token(this@PasswordLogin, CODE_LOGIN_WEIXIN, "https://api.school.example/v3/api/login", put, "Login", false, true)
        }
    }

    /**
     * Keeps the phone field in the 3-4-4 spaced form, shows the clear icon only when there is
     * text, highlights the login button at full length, and keeps phone in step with the field.
     */
    private fun TextChanged() {
        // 手机号输入栏
        tv_user_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each setText below re-enters this method; the recursion stops because the re-entered
            // call sees already formatted text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when {
                    s!!.isNotEmpty() -> iv_clear.visibility = View.VISIBLE
                    else -> iv_clear.visibility = View.GONE
                }
                //当第五位的时候删掉一位自动变成四位
                if (before == 1 && s.length < 10 && s.length > 8) {
                    val String1 = tv_user_phone.text.subSequence(0, 8).toString()
                    tv_user_phone.setText(String1)
                    tv_user_phone.setSelection(tv_user_phone.length())
                }
                //当前四位删除变为三位
                if (before == 1 && s.length == 4) {
                    val String2 = tv_user_phone.text.subSequence(0, 3).toString()
                    tv_user_phone.setText(String2)
                    tv_user_phone.setSelection(tv_user_phone.length())
                }
                if (s.isEmpty()) {
                    return
                }
                // 按 3-4-4 的格式在第4位和第9位插入空格
                val txt = StringBuilder()
                var a = 0
                while (a < s.length) {
                    if (a == 3 || a == 8 || s[a] != ' ') {
                        txt.append(s[a])
                        if (txt.length == 4 || txt.length == 9) {
                            if (txt[txt.length - 1] != ' ') {
                                txt.insert(txt.length - 1, ' ')
                            }
                        }
                    }
                    a++
                }
                // The text is rewritten only when formatting changed it. start + 1 is the cursor
                // after the edit. If that spot is an inserted space, the cursor moves right when
                // typing (before == 0) and left when deleting; otherwise a deletion steps back
                // one. Example: typing the fourth digit into "138" gives start 3 and txt "138 1";
                // txt[3] is a space, so index is 5, after the '1'. minOf keeps the cursor inside
                // the text.
                if (txt.toString() != s.toString()) {
                    var index: Int = start + 1
                    if (start < txt.length && txt[start] == ' ') {
                        index += if (before == 0) {
                            1
                        } else {
                            -1
                        }
                    } else {
                        if (before == 1) {
                            index -= 1
                        }
                    }
                    tv_user_phone.setText(txt.toString())
                    tv_user_phone.setSelection(minOf(index, txt.length))
                }
                //输入框判断是否输入正确手机号决定是否保存按钮的高亮
                tv_login.apply {
                    if (s.length == 13) {
                        setBackgroundResource(R.drawable.login_button_yes)
                    } else {
                        setBackgroundResource(R.drawable.login_button_no)
                    }
                }
                // phone is rebuilt only at full length; any other length clears it to "", so
                // tv_login never sends a partial number.
                if (s.length == 13) {
                    user_phone()
                } else {
                    phone = ""
                }
            }
        })
    }

    //对用户填写的手机号进行处理

    private fun user_phone() {
        // Cuts out the spaces at positions 3 and 8: "138 1234 5678" becomes "13812345678". An
        // exception is swallowed, leaving phone as far as it had been built.
        try {
            phone = tv_user_phone.text.subSequence(0, 3).toString()
            phone += tv_user_phone.text.subSequence(4, 8)
            phone += tv_user_phone.text.subSequence(9, 13)
        } catch (exception: Exception) {
        }
    }

    /**
     * The reply must be JSON whose "object" field is a string holding the user JSON; a missing
     * field throws here uncaught. Phone and tourist replies share formatDataMobild, and WeChat
     * goes to format_data. Other codes, including the device report's 1212584, do nothing here
     * beyond super.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        // 登录手机号
        if (reqcode == CODE_LOGIN) {
            SpTool.savelogintype(SpTool.loginType.phone)
            val json = JSONObject(response).getString("object")
            formatDataMobild(json)
        } else if (reqcode == CODE_LOGIN_YOUKE) {
            SpTool.savelogintype(SpTool.loginType.tourists)
            val json = JSONObject(response).getString("object")
            formatDataMobild(json)
        } else if (reqcode == CODE_LOGIN_WEIXIN) {
            SpTool.savelogintype(SpTool.loginType.wexin)
            val json = JSONObject(response).getString("object")
            format_data(json)
        }
    }

    /**
     * credential, headerUrl, nickname, sex, id and userType are required: if one is absent
     * getString throws and the JMessage login and navigation never happen. Optional fields are
     * each wrapped in try. Note the server keys headerUrl and nickname are stored as headUrl and
     * nickName.
     */
    private fun formatDataMobild(s: String?) {
        val data = JSONObject(s)
        Tool_Data.getInstance().put(this@PasswordLogin, "credential", data.getString("credential"))
        Tool_Data.getInstance().put(this@PasswordLogin, "headUrl", data.getString("headerUrl"))
        Tool_Data.getInstance().put(this@PasswordLogin, "nickName", data.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this@PasswordLogin, "studentIdeaId", data.getString("studentIdeaId"))
        } catch (e: Exception) {
            Log.e("studentIdeaId", e.toString())
        }
        Tool_Data.getInstance().put(this@PasswordLogin, "sex", data.getString("sex"))
        Tool_Data.getInstance().put(this@PasswordLogin, "id", data.getString("id"))
        // Both share one try, so a missing mobile also skips studentNo.
        try {
            Tool_Data.getInstance().put(this@PasswordLogin, "mobile", data.getString("mobile"))
            Tool_Data.getInstance().put(this@PasswordLogin, "studentNo", data.getString("studentNo"))
        } catch (e: Exception) {
        }
        try {
            // A JSON null read with getString comes back as the text "null", which is stored as an
            // empty birthday, as is a missing key.
            if (data.getString("birthday") == "null") {
                Tool_Data.getInstance().put(this@PasswordLogin, "birthday", "")
            } else {
                Tool_Data.getInstance().put(this@PasswordLogin, "birthday", data.getString("birthday"))
            }
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this@PasswordLogin, "birthday", "")
        }
        Tool_Data.getInstance().put(this@PasswordLogin, "UserType", data.getString("userType"))
        // For a tourist login, handlerRespSuccess has already saved the tourist type, and this
        // check keeps it from being overwritten.
        if (SpTool.getlogintype() != SpTool.loginType.tourists) {
            SpTool.savelogintype(SpTool.loginType.phone)
        }
        try {
            SpTool.saveMobile(data.getString("mobile"))
        } catch (e: Exception) {
        }
        ToastTool.show("登录成功")
        // Navigation happens only inside the JMessage callback; the device report below is sent at
        // once without waiting for it.
        RegisterOrLoginJMessage(data.getString("id"), data)
        val put = JSONObject()
        // The id is read back from Tool_Data, where it was written from the reply a few lines
        // above.
        put.put("userId", Tool_Data.getInstance().get(this@PasswordLogin, "id", ""))
        try {
            // If the push service throws, the report is sent without a deviceId.
            put.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        } catch (e: Exception) {
        }
        put.put("deviceType", "android")
        // Model and SDK level are joined with no separator: a model "Pixel 5" on level 30 gives
        // "Pixel 530".
        put.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
        // 1212584 has no branch in handlerRespSuccess, so this reply changes nothing on this
        // screen.
        POST(this, 1212584, "https://api.school.example/v3/api/device", put, 121584, false)
    }

    /**
     * 未选择专业时进入选择页面，否则进入主页
     */
    private fun IsChoose(data: JSONObject?) {
        // An empty studentIdeaId in the reply goes to the choose screen. Otherwise the stored
        // value decides: "null" (the default when nothing was stored, or a stored JSON null) also
        // goes to the choose screen, and anything else opens the main page. Any exception, such as
        // a null data or a missing key, falls back to the choose screen. Every route first
        // finishes all activities.
        try {
            if (data!!.getString("studentIdeaId") == "") {
                ActivityUtils.finishAllActivities()
                Choose_Activity.start(this)
            } else {
                if (data.get("studentIdeaId") != null) {
                    if (Tool_Data.getInstance().get(this, "studentIdeaId", "null") == "null") {
                        ActivityUtils.finishAllActivities()
                        Choose_Activity.start(this)
                    } else {
                        ActivityUtils.finishAllActivities()
                        MainActivity.start(this)
                        // The state flag is set to true only on the main-page route.
                        Tool_Data.getInstance().put_State(this, true)
                    }
                } else {
                    ActivityUtils.finishAllActivities()
                    Choose_Activity.start(this)
                }
            }
        } catch (e: Exception) {
            ActivityUtils.finishAllActivities()
            Choose_Activity.start(this)
        }
    }

    /**
     * The WeChat counterpart of formatDataMobild, with these differences: studentIdeaId and
     * studentNo share one try; there is no success toast; and the SpTool login type is left as
     * handlerRespSuccess saved it.
     */
    private fun format_data(s: String?) {
        val data = JSONObject(s)
        Tool_Data.getInstance().put(this@PasswordLogin, "credential", data.getString("credential"))
        Tool_Data.getInstance().put(this@PasswordLogin, "headUrl", data.getString("headerUrl"))
        Tool_Data.getInstance().put(this@PasswordLogin, "nickName", data.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this@PasswordLogin, "studentIdeaId", data.getString("studentIdeaId"))
            Tool_Data.getInstance().put(this@PasswordLogin, "studentNo", data.getString("studentNo"))
        } catch (e: Exception) {
        }
        Tool_Data.getInstance().put(this@PasswordLogin, "sex", data.getString("sex"))
        Tool_Data.getInstance().put(this@PasswordLogin, "id", data.getString("id"))
        Tool_Data.getInstance().put(this@PasswordLogin, "UserType", data.getString("userType"))
        try {
            // Same birthday rule as the phone path: the text "null" or a missing key stores "".
            Tool_Data.getInstance().put(this@PasswordLogin, "birthday", if (data.getString("birthday") == "null") "" else data.getString("birthday"))
        } catch (e: Exception) {
            Tool_Data.getInstance().put(this@PasswordLogin, "birthday", "")
        }
        try {
            Tool_Data.getInstance().put(this@PasswordLogin, "mobile", data.getString("mobile"))
        } catch (e: Exception) {
        }
        try {
            SpTool.saveMobile(data.getString("mobile"))
        } catch (e: Exception) {
        }
        // Navigation waits on this JMessage login, while the device report below goes out
        // immediately.
        RegisterOrLoginJMessage(data.getString("id"), data)
        val put = JSONObject()
        put.put("userId", Tool_Data.getInstance().get(this@PasswordLogin, "id", ""))
        try {
            put.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        } catch (e: Exception) {
        }
        put.put("deviceType", "android")
        put.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())
        // As in formatDataMobild, this reply has no handler branch.
        POST(this, 1212584, "https://api.school.example/v3/api/device", put, 121584, false)
    }

    /**
     * 登录极光账号
     *
     * @param userId 用户自己的id，同时作为极光的用户名和密码
     * @param data   登录返回的用户数据，用于判断是否选择了专业
     */
    private fun RegisterOrLoginJMessage(userId: String, data: JSONObject?) {
        // A response code of 0 means success; any other code is only logged, so the user stays on
        // this screen with no message.
        JMessageClient.login(userId, userId, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                if (responseCode == 0) {
                    //登录成功后判断跳转页面
                    try {
                        IsChoose(data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    Log.e("JMessageError", responseMessage)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; without it EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun start(context: Context) {
            // Plain launcher with no extras; the screen reads everything it needs from its own
            // fields and Tool_Data.
            context.startActivity(Intent(context, PasswordLogin::class.java))
        }
    }

    //MD5加密
    fun MD5(sourceStr: String): String? {
        // Stays null if the digest cannot be computed, and the exception is only printed.
        var result: String? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes the text as UTF-8 before hashing.
            md.update(sourceStr.toByteArray())
            val b = md.digest()
            var i: Int

            val buf = StringBuffer("")
            for (offset in b.indices) {
                // Bytes are signed, so adding 256 maps negatives onto 0 to 255 (-1 becomes 255).
                // Values below 16 get a leading zero so each byte is two hex digits, such as 10
                // giving "0a" and 200 giving "c8"; the 16-byte digest yields 32 characters.
                i = b[offset].toInt()
                if (i < 0) i += 256
                if (i < 16) buf.append("0")
                buf.append(Integer.toHexString(i))
            }
            result = buf.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 读取保存在Settings.System中的字符串(Android ID)
     */
    private fun getSettingString(resolver: ContentResolver, name: String): String? {
        // Every caller passes "android_id", and whatever this lookup returns is used as the
        // fallback device id when the push service has none.
        return ReplaceMethod.getString(resolver, name)
    }
}
