/*
 * Reads the number saved under BindPhone, shows it, and requests a code on tap. Only after the
 * server confirms the send does countDown lock the button for 60 s. Confirming posts the phone and
 * code; a successful bind saves the number through SpTool.saveMobile and closes the screen.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import org.json.JSONObject

/**
 * 绑定手机号第二步：给 InputPhoneActivity 存下的 "BindPhone" 发验证码，输入后绑定
 */
class VerificationBindActivity : BaseCompatActivity() {

    /**
     * Read once, lazily, on first use in onCreate; a later change to BindPhone is not seen by this
     * screen.
     */
    private val phone by lazy { Tool_Data.getInstance().get(this, "BindPhone", "") }
    private val GetCode = 10110
    private val BindPhone = 10111
    private lateinit var getCode: TextView
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verification_bind_activity)
        findViewById<TextView>(R.id.tv_title).text = "绑定手机号"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.BindPhoneText).text = "验证码将发送至 $phone"
        getCode = findViewById(R.id.GetBindCode)
        // Taps are blocked only while a countdown runs, and a countdown starts only after a
        // successful reply.
        getCode.setOnClickListener {
            GET(this, GetCode, "https://api.school.example/v3/api/phone-code/$phone", GetCode, false)
        }
        findViewById<TextView>(R.id.BindSure).setOnClickListener {
            val code = findViewById<EditText>(R.id.BindCode).text.toString()
            // An empty code returns early, so FastOnclick and the POST run only when a code has
            // been entered.
            if (code.isEmpty()) {
                ToastTool.show("请输入验证码")
                return@setOnClickListener
            }
            FastOnclick(it)
            val json = JSONObject()
            json.put("phone", phone)
            json.put("code", code)
            POST(this, BindPhone, "https://api.school.example/v3/api/sys/user/bind-mobile", json, BindPhone, true)
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            GetCode -> {
                ToastTool.show("验证码已发送")
                countDown()
            }
            BindPhone -> {
                // The number is saved only after the server confirms the bind.
                SpTool.saveMobile(phone)
                ToastTool.show("绑定成功")
                finish()
            }
        }
    }

    //60 秒内不能重发
    private fun countDown() {
        getCode.isClickable = false
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer seconds left: 42,700 ms shows 42s.
                getCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                getCode.isClickable = true
                getCode.text = "获取验证码"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from writing to the button after the activity is destroyed.
        timer?.cancel()
    }
}
