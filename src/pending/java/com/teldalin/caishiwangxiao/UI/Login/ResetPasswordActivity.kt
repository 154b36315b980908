package com.teldalin.caishiwangxiao.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import org.json.JSONObject

import java.security.MessageDigest

/**
 * 重置密码
 * For a registered phone from FindPasswordActivity: sends an SMS code, then sets the new password
 * (MD5 like PasswordLogin sends it) and returns to the password login.
 */
class ResetPasswordActivity : BaseCompatActivity() {

    private val CODE_GET = 15171
    private val CODE_RESET = 15172
    private val phone by lazy { intent.getStringExtra("phone") ?: "" }
    private var timer: CountDownTimer? = null
    private lateinit var getCode: TextView

    companion object {
        fun start(context: Context, phone: String?) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reset_password_activity)
        findViewById<TextView>(R.id.reset_phone).text = phone
        getCode = findViewById(R.id.reset_get_code)
        findViewById<ImageView>(R.id.reset_back).setOnClickListener { finish() }
        getCode.setOnClickListener { sendCode() }
        findViewById<TextView>(R.id.reset_submit).setOnClickListener { submit() }
    }

    private fun sendCode() {
        getCode.isEnabled = false
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                getCode.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                getCode.isEnabled = true
                getCode.text = "重新获取"
            }
        }.start()
        GET(this, CODE_GET, Url.GET_CODE_MOBILE + phone, CODE_GET, false)
    }

    private fun submit() {
        val code = findViewById<EditText>(R.id.reset_code).text.toString()
        val password = findViewById<EditText>(R.id.reset_password).text.toString()
        val again = findViewById<EditText>(R.id.reset_password_again).text.toString()
        when {
            code.isEmpty() -> ToastTool.show("请输入验证码")
            password.isEmpty() -> ToastTool.show("请输入新密码")
            password != again -> ToastTool.show("两次输入的密码不一致")
            else -> {
                val put = JSONObject()
                put.put("phone", phone)
                put.put("code", code)
                put.put("credential", MD5(password))
                POST(this, CODE_RESET, Url.ResetPassword, put, CODE_RESET, true)
            }
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CODE_RESET) {
            ToastTool.show("密码已重置，请重新登录")
            finish()
        }
    }

    //MD5加密
    private fun MD5(sourceStr: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(sourceStr.toByteArray())
        val buf = StringBuilder()
        for (b in digest) {
            val i = b.toInt() and 0xff
            if (i < 16) buf.append("0")
            buf.append(Integer.toHexString(i))
        }
        return buf.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
