/*
 * Splash screen that fetches an image-host setting, logs a first-start event when a token is
 * stored, and routes onward after a two-second countdown. Lstata does the routing and runs when
 * the countdown finishes or the countdown view is tapped. If the agreement was already accepted,
 * it opens the guide, main or login screen. Otherwise it requests the app config, and the
 * response, delivered to handlerRespSuccess by request code, builds the agreement dialog.
 * Accepting the dialog records consent and routes the same way, except that the guide path also
 * registers the push service and finishes only in its callback.
 */
package com.teldalin.caishiwangxiao

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.UI.Guide.GuideActivity
import com.teldalin.caishiwangxiao.UI.Login.LoginActivity
import com.teldalin.caishiwangxiao.UI.discover_fragment.UrlActivity
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.teldalin.caishiwangxiao.base.CustomDialog
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import org.json.JSONException
import org.json.JSONObject

class LaunchActivity : BaseCompatActivity() {
    /**
     * Kept so that both a tap on the countdown view and onDestroy can cancel the pending onFinish.
     */
    private var timer: CountDownTimer? = null

    //本地存放的登录状态
    private var Login_state: Boolean? = false

    //计时器
    private val timers = 2
    private var timeview: TextView? = null
    var Agrrentment:CustomDialog? = null
    /**
     * Request code that tags the app-config response handled in handlerRespSuccess.
     */
    val configcode = 15454
    /**
     * Request code that tags the image-host response handled in handlerRespSuccess.
     */
    val img = 10112

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_activity)
        disableSlidingBack = true

        val img=this.img
        // Result comes back through handlerRespSuccess with reqcode == img and is saved as the
        // image host.
        GET(applicationContext,img,"https://api.school.example/v3/api/sys/conf/value/sys-system-image-url",12,false)

        val json = JSONObject()
        try {
            json.put("activeType", "appFirstStart")
            json.put("andActiveSourceType", "")
            json.put("activeSourceId", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The first-start log is posted only when the stored token is non-empty and is not the
        // literal text "null".
        if (Tool_Data.getInstance().Get_Token(applicationContext)
                        .isNotEmpty() && Tool_Data.getInstance().Get_Token(applicationContext) != "null") {
            POST(applicationContext,10,"https://api.school.example/v3/api/sys/dbp/log",json,50,false)
        }

        //本地储存的state
        Login_state = Tool_Data.getInstance().get_State(this)
        // Login_state is read just before this line, so it is set before the timer or a tap can
        // reach Lstata.
        Time()
        timeview = findViewById(R.id.time)
        // Tapping skips the wait, and cancelling the timer stops onFinish from routing a second
        // time.
        timeview!!.setOnClickListener{
            timer!!.cancel()
            Lstata()
        }
    }

    /**
     * Both responses are parsed by request code, and each reads the string under "object".
     */
    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode==img){
            Log.d("reqcodeimg",response)
            try {
                val jsonObject = JSONObject(response)
                val s = jsonObject.getString("object")
                SpTool.saveImgHost(s)
            } catch (e: Exception) {
                ToastTool.show(e.toString())
            }
        }
        // For the config response, "object" is itself a JSON string that dialog parses again for
        // the agreement links and text.
        if (reqcode==configcode){
            val jsonObject = JSONObject(response)
            val s = jsonObject.getString("object")
            dialog(s)
        }
    }

    private fun Time(){
        // Total 2 × 1000 = 2000 ms with 1000 ms ticks; onTick is empty, so only onFinish has an
        // effect.
        object : CountDownTimer((timers * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                Lstata()
            }
        }.also { timer = it }.start()
    }

    /**
     * 跳转到主界面
     */
    internal fun next_main_activity() {
        MainActivity.start(this)
        finish()
    }

    internal fun next_login_activity() {
        val intent = Intent()
        intent.setClass(applicationContext, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun Lstata(){
        //跳转到主界面  含登陆
        //如果已同意协议
        if (SpTool.isAgreement){
            // 是否显示过引导页
            if (!SpTool.isGuideFinished) {
                // The guide is shown before the login state is checked, so it wins on any run
                // where it has not been finished.
                GuideActivity.start(this)
                finish()

            } else {

                if (Login_state!!) {
                    //已登录
                     next_main_activity()
                } else {
                    //先跳转登录
                    next_login_activity()
                }
            }
        }else{
            // Only shown when consent is missing; configcode is passed both as the request code
            // and as the fourth argument.
            GET(this,configcode,"https://api.school.example/v3/api/sys/conf/value/app-config",configcode,false)
        }
    }

    private fun dialog(s:String){

        Agrrentment= CustomDialog.Builder(this)
                .setView(R.layout.launchagrent)
                .setDialogAnim(R.style.shake_dialog_adim_style)
                .cancelTouchout(false)
                .build()
        Agrrentment!!.findView<TextView>(R.id.launchtitle).text = "隐私政策声明"
        var Lest = "点击查看《隐私政策协议》《注册协议》"
        val styled = SpannableString(Lest)
        var foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#0063FF"))
        // The text is 18 characters long, so indices 4 to 18 colour both bracketed titles.
        styled.setSpan(foregroundColorSpan, 4, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // Covers indices 4 to 10, 《隐私政策协议; each tap parses s again and opens the URL under
        // "privacy-agreement".
        styled.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                UrlActivity.start(this@LaunchActivity,JSONObject(s).getString("privacy-agreement"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        },4,11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // Covers indices 12 to 17, 《注册协议》, which opens the URL under "registration-protocol".
        styled.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                UrlActivity.start(this@LaunchActivity,JSONObject(s).getString("registration-protocol"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        },12,18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        Agrrentment!!.findView<TextView>(R.id.agrentcontent).text = JSONObject(s).getString("privacy-content")

        val detailAgrent = Agrrentment!!.findView<TextView>(R.id.DetailAgrent)
        val backagrent = Agrrentment!!.findView<TextView>(R.id.backagrent)
        val agreenagrent = Agrrentment!!.findView<TextView>(R.id.agreenagrent)
        detailAgrent.text = styled
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        detailAgrent.movementMethod = LinkMovementMethod()
        Agrrentment!!.show()
        backagrent.setOnClickListener {
            // Declining closes the splash screen without storing consent, so the dialog comes back
            // on the next launch.
            finish()
        }
        agreenagrent.setOnClickListener {
            // Consent is saved before routing, so later launches take the direct branch in Lstata.
            SpTool.saveIsAgreement(true)
            // 是否显示过引导页
            if (!SpTool.isGuideFinished) {
                GuideActivity.start(this)
               // On this path finish is left to the push-registration callback, whereas the main
               // and login helpers finish at once.
               initPrivateSDK()
            } else {
                if (Login_state!!) {
                    //已登录
                    next_main_activity()
                } else {
                    //先跳转登录
                    next_login_activity()
                }
            }
        }
    }

    private fun initPrivateSDK(){
        // Both success and failure finish the activity, so registration never blocks leaving the
        // splash screen.
        PushServiceFactory.getCloudPushService().register(applicationContext, object : CommonCallback {
            override fun onSuccess(aResponse: String?) {
                // runOnUiThread makes finish run on the main thread whichever thread calls the
                // callback.
                runOnUiThread {
                    finish()
                }
                Log.e(MainActivity.TAG, "init cloudchannel success")
                Log.d(MainActivity.TAG, "  ┏┓　　　┏┓")
                Log.d(MainActivity.TAG, "┏┛┻━━━┛┻┓")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┃　　　━　　　┃")
                Log.d(MainActivity.TAG, "┃　┳┛　┗┳　┃")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┃　　　┻　　　┃")
                Log.d(MainActivity.TAG, "┃　　　　　　　┃")
                Log.d(MainActivity.TAG, "┗━┓　　　┏━┛")
                Log.d(MainActivity.TAG, "    ┃　　　┃ Aliserver初始化成功　　")
                Log.d(MainActivity.TAG, "    ┃　　　┃ ")
                Log.d(MainActivity.TAG, "    ┃　　　┗━━━┓")
                Log.d(MainActivity.TAG, "    ┃　　　　　　　┣┓")
                Log.d(MainActivity.TAG, "    ┃　　　　　　　┏┛")
                Log.d(MainActivity.TAG, "    ┗┓┓┏━┳┓┏┛")
                Log.d(MainActivity.TAG, "      ┃┫┫  ┃┫┫")
                Log.d(MainActivity.TAG, "      ┗┻┛　┗┻┛")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                runOnUiThread {
                    finish()
                }
                Log.e(MainActivity.TAG, "init cloudchannel failed \n" + errorCode + "\t" + errorMessage)
            }
        })
    }


    override fun onDestroy() {
        // Stops a pending countdown from calling Lstata after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
