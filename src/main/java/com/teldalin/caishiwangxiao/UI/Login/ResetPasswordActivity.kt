/*
 * Second step of password recovery. start puts the phone into the intent; the screen shows it,
 * requests a code for it, and posts phone, code and the hashed new password. Both requests go
 * through the base class's GET and POST with the request code passed twice. handlerRespSuccess
 * tells the replies apart by that code and closes the screen only after a reset.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.teldalin.caishiwangxiao.HttpUrl.Url
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.ToastTool
import com.teldalin.caishiwangxiao.base.BaseCompatActivity

import kotlinx.android.synthetic.main.reset_password_activity.*

import org.json.JSONObject

import java.security.MessageDigest

/**
 * 找回密码第二步：给 FindPasswordActivity 校验过的手机号发验证码，凭验证码设新密码
 */
class ResetPasswordActivity : BaseCompatActivity(), View.OnClickListener {

    val GetCode = 101011
    val Reset = 101012

    /**
     * Read lazily from the extra that start writes; without it, the phone is empty and both
     * requests carry an empty number.
     */
    private val phone: String by lazy {
        intent.getStringExtra("phone") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reset_password_activity)
        reset_phone.text = phone
        reset_close.setOnClickListener(this)
        reset_get_code.setOnClickListener(this)
        reset_sure.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.reset_close ->
                finish()
            R.id.reset_get_code -> {
                FastOnclick(reset_get_code)
                GET(this, GetCode, Url.GET_CODE_MOBILE + phone, GetCode, false)
            }
            R.id.reset_sure -> {
                val code = reset_code.text.toString()
                val password = reset_password.text.toString()
                // The fields are checked in order, so only the first missing one gets a toast and
                // nothing is sent.
                when {
                    code.isEmpty() -> ToastTool.show("请输入验证码")
                    password.isEmpty() -> ToastTool.show("请输入新密码")
                    else -> {
                        val put = JSONObject()
                        put.put("phone", phone)
                        put.put("code", code)
                        // 与密码登录一致，传 MD5
                        put.put("credential", MD5(password))
                        POST(this, Reset, Url.ResetPassword, put, Reset, true)
                    }
                }
            }
        }
    }

    /**
     * A sent code only shows a toast; only the reset reply closes the screen.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        when (reqcode) {
            GetCode ->
                ToastTool.show("验证码已发送")
            Reset -> {
                ToastTool.show("密码已重置，请重新登录")
                finish()
            }
        }
    }

    private fun MD5(sourceStr: String): String {
        // Each of the 16 digest bytes becomes two lowercase hex digits, negative bytes included
        // (-1 prints ff), giving a 32-character string.
        return MessageDigest.getInstance("MD5").digest(sourceStr.toByteArray())
            .joinToString("") { String.format("%02x", it) }
    }

    companion object {
        fun start(context: Context, phone: String) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }
}
