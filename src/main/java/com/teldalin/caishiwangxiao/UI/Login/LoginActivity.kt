/*
 * Drives the sign-in screen, offering phone-number, WeChat and tourist login. onCreate fetches app
 * configuration and registers with EventBus. PhoneNumberWatcher formats and validates the phone
 * field and calls back into USER_PHONE_STATE, which sets Login_state and STATA_userphone; those
 * two flags gate the Login button. WeChat and tourist logins post to the login endpoint through
 * the base class's POST_Token, and handlerRespSuccess routes each reply by its request code: the
 * config reply fills the agreement links, while a login reply is parsed into Tool_Data and
 * followed by a JMessage login and a device upload. IsChoose opens the next screen and finishes
 * this one only after the JMessage login succeeds.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Dialog.Off_Online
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
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Members marked internal are read and written directly by PhoneNumberWatcher, so their names and
 * visibility tie the two classes together.
 */
class LoginActivity : BaseCompatActivity() {

    private var data_json_login: String? = null

    lateinit var Login: TextView

    private var wechat_login: ImageView? = null

    /**
     * Created on first use, so the WeChat API object is only built when the WeChat button is first
     * tapped.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }

    /**
     * One request object is reused for every tap, and its scope and state are set again before
     * each send.
     */
    private val wxReq: SendAuth.Req by lazy {
        SendAuth.Req()
    }

    /**
     * Becomes true only after the server accepts the typed number. PhoneNumberWatcher resets it to
     * false whenever the text is not a full 13-character number.
     */
    internal var Login_state: Boolean? = false
    /**
     * Request codes passed to the base class's GET and POST helpers and handed back to
     * handlerRespSuccess, which uses them to tell replies apart.
     */
    private val CODE_USER_PHONE = 10000
    private val CODE_LOGIN_WEIXIN = 10001
    private val CODE_LOGIN_YOUKE = 10006
    private val config = 10007

    /**
     * True only when the screen was opened through startOnline. In that case onCreate shows the
     * passed title and body in a dialog.
     */
    private val inline: Boolean by lazy {
        intent.getBooleanExtra("online", false)
    }


    companion object {

        /**
         * Plain launch with no extras, so inline stays false and no dialog is shown.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(0)
            context.startActivity(intent)
        }


        /**
         * 对话框的内联
         */
        fun startOnline(context: Context, title: String, Body: String) {
            // NEW_TASK lets a non-activity context start this screen. onCreate reads the title and
            // Body extras with !!, so both must be present whenever online is true.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("online", true)
            intent.putExtra("title", title)
            intent.putExtra("Body", Body)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
            context.startActivity(intent)
        }
    }

    private var text_one: TextView? = null
    private var text_two: TextView? = null
    private var text_bottom: TextView? = null


    private var user_input_number: String? = null

    internal lateinit var user_phone: EditText

    internal lateinit var clear: GifImageView

    private lateinit var close: ImageView

    /**
     * The eleven-digit number with spaces removed. _user_phone_stata fills it, and the Login
     * button stores it as code_phone.
     */
    private var phone: String? = null

    /**
     * Set by USER_PHONE_STATE from the validation reply. The Login button needs both this flag and
     * Login_state to be true.
     */
    internal var STATA_userphone: Boolean? = false

    /**
     * Animation shown in clear while a 13-character number is being checked; it is kept here so
     * the watcher can start it.
     */
    internal var gifDrawable: GifDrawable? = null

    internal var linearParams: LinearLayout.LayoutParams? = null
    /**
     * A single dialog reused both for the startOnline message and for validation errors. It is
     * created before anything can call dialog().
     */
    var dialogDiy: Off_Online? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        disableSlidingBack = true


        dialogDiy = Off_Online(this, R.style.MyDialog)
        // Fetches the app configuration. The reply arrives in handlerRespSuccess under the config
        // code and supplies the agreement, privacy and customer-service links.
        GET(
                this, config,
                "https://api.campus-app.example/v3/api/sys/conf/value/app-config",
                config, false
        )

        // Registered before any WeChat request can be sent, so the LoginWeChatBus event carrying
        // the auth code reaches wechatLogin.
        EventBus.getDefault().register(this)

        user_phone = findViewById(R.id.user_phone)

        Login = findViewById(R.id.login)

        clear = findViewById(R.id.clear)

        close = findViewById(R.id.login_close)

        wechat_login = findViewById(R.id.wechat_login)


        // Initialises the utility library whose toast, network and device helpers are used here
        // and in PhoneNumberWatcher.
        Utils.init(this.application)

        // Must run after the findViewById calls above, because the helpers it calls use those
        // lateinit views.
        inteview()

        if (inline) {
            val intent_title = intent.getStringExtra("title")!!
            val intent_body = intent.getStringExtra("Body")!!
            dialog(intent_title, intent_body)
        }

        findViewById<TextView>(R.id.tv_password).setOnClickListener {
            PasswordLogin.start(this)
        }

    }

    private fun inteview() {

        phneNumber()

        LoginButtonStata()

        //  清除手机号
        clear_number()

        rv_close()

        //  微信登录
        wechat_login()

    }

    //  微信登录
    private fun wechat_login() {
        // The WeChat request is sent only when the privacy checkbox is ticked. The auth result
        // comes back through EventBus to wechatLogin, not to this listener.
        wechat_login!!.setOnClickListener {
            val findViewById = findViewById<AppCompatCheckBox>(R.id.cb_privacy)
            if(findViewById.isChecked) {
                wxReq.scope = "snsapi_userinfo"
                wxReq.state = "com.teldalin.caishiwangxiao"
                wxApi.sendReq(wxReq)
            }
            else ToastUtils.showShort("请先阅读并同意相关协议")
        }
    }

    /**
     * Both the close icon and the tourist text log in as a tourist. Each uses the push service
     * device id, or ANDROID_ID when that id is null, as both deviceId and userAccount.
     */
    private fun rv_close() {
        close.setOnClickListener {

            // Stores the device id under deviceid, ignoring any exception thrown while doing so.
            try {
                Tool_Data.getInstance().put(this, "deviceid", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            }catch (e:Exception){}

            val `object` = JSONObject()
            `object`.put("type", "tourists")
            `object`.put("deviceType", "Android")
            `object`.put("userType", "tourists")
            `object`.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            `object`.put("userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            `object`.put("loginType",SpTool.loginType.wexin)

            Tool_Data.getInstance().put(
                    this,
                    "userAccount",
                    if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )

            Tool_Data.getInstance().put(
                    this, "LoginType", SpTool.loginType.tourists
            )

            // The reply comes back to handlerRespSuccess under CODE_LOGIN_YOUKE.
            POST_Token(this, CODE_LOGIN_YOUKE, "https://api.campus-app.example/v3/api/login", `object`, "Login", false,true)

        }

        findViewById<TextView>(R.id.tv_tourist).setOnClickListener {
            try {
                Tool_Data.getInstance().put(this, "deviceid", PushServiceFactory.getCloudPushService().deviceId ?: ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            }catch (e:Exception){
            }
            val `object` = JSONObject()
            `object`.put("type", "tourists")
            `object`.put("deviceType", "Android")
            `object`.put("userType", "tourists")
            `object`.put("deviceId", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            `object`.put("userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            `object`.put("loginType", SpTool.loginType.wexin)
            try {
                Tool_Data.getInstance().put(this, "userAccount", if (PushServiceFactory.getCloudPushService().deviceId != null) PushServiceFactory.getCloudPushService().deviceId else ReplaceMethod.getString(contentResolver, Settings.Secure.ANDROID_ID))
            }catch (e:Exception){}

            Tool_Data.getInstance().put(
                    this, "LoginType", "tourists"
            )

            POST_Token(this, CODE_LOGIN_YOUKE, "https://api.campus-app.example/v3/api/login", `object`, "Login", false, true)
        }



    }

    private fun LoginButtonStata() {
        // Login goes ahead only when the number has been validated (Login_state and
        // STATA_userphone both true) and the privacy box is ticked. It then saves phone as
        // code_phone for the verification screen and finishes this screen.
        Login.setOnClickListener {
            if (Login_state!!) {
                if (STATA_userphone!!) {
                    val findViewById = findViewById<AppCompatCheckBox>(R.id.cb_privacy)
                    if(findViewById.isChecked) {
                        Tool_Data.getInstance().put(this, "code_phone", phone!!)
                        val intent = Intent(this, Verifict_Activity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else ToastUtils.showShort("请先阅读并同意相关协议")
                }
            }
        }
        findViewById<LinearLayout>(R.id.UserAgreement).setOnClickListener {
            // Link is filled by the config reply; until that reply arrives, this row only shows a
            // loading toast.
            if(Link.isEmpty()) {
                ToastTool.show("正在加载中哦！")
                return@setOnClickListener
            }
            UrlActivity.start(this, Link)
        }
    }

    private fun clear_number() {
        clear.setOnClickListener {
            if (user_phone.text.toString() !== "") {
                user_phone.setText("")
            }
        }
    }

    /**
     * 注册了EventBus的，需要移除
     */
    private fun unregisterEventBus() {
        // 移除注册
        if (usedEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 验证手机号是否可以注册
     */
    fun USER_PHONE_STATE(user_phone: String) {

        // Called on a worker thread started by PhoneNumberWatcher. A code of "0" marks the number
        // valid: it shows the ok icon and enables Login. Any other code shows the error icon,
        // disables Login and replaces any open dialog with a re-entry prompt.
        OkGo.get<String>("https://api.campus-app.example/v3/api/personal/validate/mobile/$user_phone")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        val response_state = JSONObject(response.body()).getString("code")

                        //  判断是不是能注册，如果能注册，则进行验证码界面

                        if (response_state == "0") {

                            clear.setImageResource(R.mipmap.phone_ok)

                            STATA_userphone = true

                            Login_state = true

                            Login.setBackgroundResource(R.drawable.login_button_yes)

                            // An open dialog is closed once the number passes.
                            if (dialogDiy != null) {
                                if ((dialogDiy as Off_Online).isShowing)
                                    (dialogDiy as Off_Online).cancel()
                            }


                        }
                        // 不能则提示手机号输入错误
                        else {

                            clear.setImageResource(R.mipmap.phone_error)

                            STATA_userphone = false

                            Login_state = false

                            Login.setBackgroundResource(R.drawable.login_button_no)



                            // The error prompt is shown only while dialogDiy exists, and only
                            // after any dialog already showing has been closed.
                            if (dialogDiy != null) {
                                if ((dialogDiy as Off_Online).isShowing)
                                    (dialogDiy as Off_Online).cancel()
                                dialog("登录提示", "手机号校验不通过，请重新输入")
                            }
                        }
                    }
                })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun wechatLogin(bus: LoginWeChatBus) {
        // An empty code means the WeChat authorisation produced nothing usable, so no login
        // request is sent.
        if (TextUtils.isEmpty(bus.code)) {
            ToastUtils.showLong("微信登录失败")
            return
        }
        val `object` = JSONObject()
        `object`.put("type", "weixin")
        `object`.put("deviceType", "Android")
        `object`.put("code", bus.code)
        // Unlike the tourist path, this has no ANDROID_ID fallback; the push service id goes in as
        // it is.
        `object`.put("deviceId", pushService.deviceId)
        `object`.put("userType", "member")
        `object`.put("loginType",SpTool.loginType.wexin)

        try {
            Tool_Data.getInstance().put(this, "deviceid", pushService.deviceId)
        }catch (e:Exception){}
        Tool_Data.getInstance().put(this, "code_user", bus.code)

        Tool_Data.getInstance().put(
                this, "LoginType", "weixin"
        )

        // The reply comes back to handlerRespSuccess under CODE_LOGIN_WEIXIN.
        POST_Token(this, CODE_LOGIN_WEIXIN, "https://api.campus-app.example/v3/api/login", `object`, "Login", false, true)
    }

    /**
     * Looked up once when the activity object is constructed, before onCreate runs.
     */
    val pushService = PushServiceFactory.getCloudPushService()

    /**
     * Agreement URL taken from the config reply. It stays empty until then, and the UserAgreement
     * row checks for that.
     */
    var Link = ""

    /**
     * Replies are matched by request code. The two login codes record the login type before
     * parsing. The config code fills Link, wires the privacy link, and stores the customer-service
     * link and Link under customer and LoginBottom.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CODE_LOGIN_WEIXIN) {
            SpTool.savelogintype(SpTool.loginType.wexin)
            dataJsonLogin("weixin",response!!)
        }
        else if(reqcode == CODE_LOGIN_YOUKE) {
            SpTool.savelogintype(SpTool.loginType.tourists)
            dataJsonLogin("tourists",response!!)
        }
        else if (reqcode == config) {

            // Expects an object field holding registration-protocol, privacy-agreement and
            // customer-service-link; if any of these keys is missing, getString throws
            // JSONException.
            val jsonObject = JSONObject(response).getJSONObject("object")

            Link = jsonObject.getString("registration-protocol")
            // The privacy link stays hidden until this reply arrives, so it is never clickable
            // without a URL.
            findViewById<AppCompatTextView>(R.id.tv_private).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_private).setOnClickListener {
                UrlActivity.start(this, jsonObject.getString("privacy-agreement"))
            }

            Tool_Data.getInstance().put(
                this,
                "customer",JSONObject(response).getJSONObject("object").getString("customer-service-link")
            )

            Tool_Data.getInstance().put(
                this, "LoginBottom", Link
            )
        }
    }



    /**
     * Reads the login reply's object field as a string and reparses it: formatData handles WeChat
     * and formatDataMobild handles tourists. Both write the same profile keys and differ only in
     * how a missing studentIdeaId or studentNo is handled.
     */
    @Throws(JSONException::class)
    private fun dataJsonLogin(login_type : String, s: String) {

        if(login_type == "weixin") {
            val string = JSONObject(s).getString("object")

            //  格式化
            formatData(string)

            Log.i("Login", "登录成功")
        }
        else {
            val string = JSONObject(s).getString("object")

            //  格式化
            formatDataMobild(string)

            Log.i("Login", "登录成功")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
       unregisterEventBus()
    }

    private fun phneNumber() {
        // Thirteen characters fit an eleven-digit number in 3-4-4 groups with two spaces, as in
        // "123 4567 8901".
        val filter: InputFilter = InputFilter.LengthFilter(13)
        user_phone.filters = arrayOf(filter)
        // The watcher formats the text and starts validation once it reaches 13 characters.
        user_phone.addTextChangedListener(PhoneNumberWatcher(this@LoginActivity))
    }

    /**
     * Both buttons only dismiss the dialog. The listeners are set again on each call, so the same
     * dialog serves every message.
     */
    private fun dialog(title_info: String, message_info: String) {

        dialogDiy?.setTitle(title_info)
        dialogDiy?.setMessage(message_info)
        dialogDiy?.setYesOnclickListener("确定", object : Off_Online.onYesOnclickListener {
            override fun onYesOnclick() {
                dialogDiy?.dismiss()
            }
        })
        dialogDiy?.setNoOnclickListener("返回", object : Off_Online.onNoOnclickListener {
            override fun onNoClick() {
                dialogDiy?.dismiss()
            }
        })
        dialogDiy?.show()
    }


    @Throws(JSONException::class)
    private fun formatData(s: String) {

        // The keys credential, headerUrl, nickname, sex, id and userType are required; if one is
        // absent, JSONException stops the rest of the login. Optional keys are wrapped in try
        // blocks.
        val jsonObject = JSONObject(s)

        Tool_Data.getInstance().put(this, "credential", jsonObject.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", jsonObject.getString("headerUrl"))
        Tool_Data.getInstance().put(this, "nickName", jsonObject.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this, "studentIdeaId", jsonObject.getString("studentIdeaId"))
            Tool_Data.getInstance().put(this, "studentNo", jsonObject.getString("studentNo"))
        }catch (e:Exception){
        }
        Tool_Data.getInstance().put(this, "sex", jsonObject.getString("sex"))
        Tool_Data.getInstance().put(this, "id", jsonObject.getString("id"))
        Tool_Data.getInstance().put(this, "UserType", jsonObject.getString("userType"))
        try {
            // A birthday whose text is "null" is stored as an empty string, and a missing birthday
            // key also stores an empty string.
            Tool_Data.getInstance().put(this, "birthday", if (jsonObject.getString("birthday")  == "null") "" else jsonObject.getString("birthday"))
        }catch (e:Exception){
            Tool_Data.getInstance().put(this, "birthday", "")
        }

        try {
            Tool_Data.getInstance().put(this, "mobile", jsonObject.getString("mobile"))
        }catch (e:Exception){
        }

        try {
            SpTool.saveMobile(jsonObject.getString("mobile"))
        }catch (e:Exception){
        }

        // The JMessage login completes asynchronously and decides the next screen. The device
        // upload below is sent without waiting for it.
        RegisterOrLoginJMessage(jsonObject.getString("id"),jsonObject)

        //  上传用户数据信息
        val `object` = JSONObject()
        // userId is read back from Tool_Data, where the id was stored just above.
        `object`.put("userId", Tool_Data.getInstance().get(this, "id", ""))

        try {
            `object`.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        }catch (E:Exception){}

        `object`.put("deviceType", "android")
        // deviceVersion joins the model name and SDK level with no separator, so model X on SDK 30
        // gives "X30".
        `object`.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())

        POST(this, 1212584, "https://api.campus-app.example/v3/api/device", `object`, 121584, false)

    }
    @Throws(JSONException::class)
    private fun formatDataMobild(s: String) {

        val jsonObject = JSONObject(s)

        // Writes the same profile keys as formatData. Here a missing studentIdeaId does not skip
        // studentNo, and studentNo is read with optString, so a missing key stores an empty
        // string.
        Tool_Data.getInstance().put(this, "credential", jsonObject.getString("credential"))
        Tool_Data.getInstance().put(this, "headUrl", jsonObject.getString("headerUrl"))
        Tool_Data.getInstance().put(this, "nickName", jsonObject.getString("nickname"))
        try {
            Tool_Data.getInstance().put(this, "studentIdeaId", jsonObject.getString("studentIdeaId"))
        }catch (e:Exception){
        }
        Tool_Data.getInstance().put(this, "studentNo", jsonObject.optString("studentNo"))
        Tool_Data.getInstance().put(this, "sex", jsonObject.getString("sex"))
        Tool_Data.getInstance().put(this, "id", jsonObject.getString("id"))
        Tool_Data.getInstance().put(this, "UserType", jsonObject.getString("userType"))
        try {
            Tool_Data.getInstance().put(this, "birthday", if (jsonObject.getString("birthday")  == "null") "" else jsonObject.getString("birthday"))
            Tool_Data.getInstance().put(this, "studentNo", jsonObject.optString("studentNo"))
        }catch (e:Exception){
            Tool_Data.getInstance().put(this, "birthday", "")
        }

        try {
            Tool_Data.getInstance().put(this, "mobile", jsonObject.getString("mobile"))
        }catch (e:Exception){
        }

        try {
            SpTool.saveMobile(jsonObject.getString("mobile"))
        }catch (e:Exception){
        }

        RegisterOrLoginJMessage(jsonObject.getString("id"),jsonObject)

        //  上传用户数据信息
        val `object` = JSONObject()
        `object`.put("userId", Tool_Data.getInstance().get(this, "id", ""))

        try {
            `object`.put("deviceId", PushServiceFactory.getCloudPushService().deviceId)
        }catch (E:Exception){}

        `object`.put("deviceType", "android")
        `object`.put("deviceVersion", DeviceUtils.getModel() + DeviceUtils.getSDKVersionCode())

        POST(this, 1212584, "https://api.campus-app.example/v3/api/device", `object`, 121584, false)

    }

    private fun IsChoose(data: JSONObject) {

        // Opens the main screen and sets the stored state flag only when the reply has a non-empty
        // studentIdeaId and the stored studentIdeaId is not the text "null". That text is also the
        // default when nothing is stored. Otherwise the user goes to Choose_Activity, and this
        // screen finishes either way.
        if (data.optString("studentIdeaId").isNotEmpty() && data.get("studentIdeaId") != null && Tool_Data.getInstance().get(this, "studentIdeaId", "null") != "null") {

            MainActivity.start(this)
            Tool_Data.getInstance().put_State(this, true)

        }
        else {
            Choose_Activity.start(this)
        }
        finish()


    }

    private fun RegisterOrLoginJMessage(_uid: String, data: JSONObject) {
        // The user id serves as both the JMessage username and password. IsChoose runs only when
        // the result code is 0; on any other code the user stays on this screen with a failure
        // toast.
        JMessageClient.login(_uid, _uid, object : BasicCallback() {
            override fun gotResult(p0: Int, p1: String?) {
                if (p0 != 0) {
                    Log.e("JMessageError",p1)
                    ToastTool.show("登录失败")
                    return
                }
                IsChoose(data)
            }
        })
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 获取手机号码
     */
    fun _user_phone_stata(): String {
        // Drops the two spaces of the 13-character form by copying ranges 0-3, 4-8 and 9-13, so
        // "123 4567 8901" becomes "12345678901". If the text is shorter, the exception is
        // swallowed and phone keeps an earlier or partly built value.
        try {

            phone = user_phone.text.subSequence(0, 3).toString()
            phone += user_phone.text.subSequence(4, 8)
            phone += user_phone.text.subSequence(9, 13)

        } catch (e: Exception) {
        }
        return phone!!
    }

}
