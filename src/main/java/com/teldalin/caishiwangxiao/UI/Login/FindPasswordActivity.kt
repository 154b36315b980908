/*
 * Runs the find-password screen, where the user types a phone number and may go on to reset the
 * password only after the server has accepted it. FindPasswordTextWatcher formats the input and,
 * at full length, starts a background check that calls USER_PHONE_STATE. A successful validation
 * moves on to VerPhone, whose reply comes back through handlerRespSuccess. The fields phone,
 * GetCode, clear and dialogDiy are shared with the watcher, and GetCode decides whether the next
 * button does anything.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.teldalin.caishiwangxiao.Dialog.Off_Online
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

import kotlinx.android.synthetic.main.find_password_activity.*

import org.json.JSONObject

import java.util.HashMap

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class FindPasswordActivity : BaseCompatActivity(), View.OnClickListener {

    /**
     * Request code passed to GETParams and matched again in handlerRespSuccess to recognise the
     * phone-use reply.
     */
    var VerificationPhone = 101010

    internal var gifDrawable: GifDrawable? = null

    internal var clear: GifImageView? = null

    var phone: String = ""

    /**
     * True only after handlerRespSuccess reads a true "object"; validation failures and any edit
     * that leaves the field short of 13 characters set it back to false.
     */
    var GetCode: Boolean = false

    var dialogDiy: Off_Online? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.find_password_activity)
        // One dialog is built here and reused for every prompt, so it must exist before the
        // listeners below can fire.
        dialogDiy = Off_Online(this, R.style.MyDialog)
        onclick()
        ListenerEd()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun onclick() {
        // Looked up before the text watcher is attached, because the watcher uses clear without a
        // null check.
        clear = findViewById<GifImageView>(R.id.clear_phone)
        find_close.setOnClickListener(this)
        find_word.setOnClickListener(this)
        find_giview.setOnClickListener(View.OnClickListener {
            // Once the number is confirmed, this button no longer clears the input.
            if (GetCode) return@OnClickListener
            find_ed_password.setText("")
            return@OnClickListener
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.find_close ->
                finish()
            R.id.find_word ->
                if (GetCode) {
                    finish()
                    ResetPasswordActivity.start(this,phone)
                }

        }
    }

    companion object {
        fun start(context: Context) {
            context?.startActivity(Intent(context, FindPasswordActivity::class.java))
        }
    }

    private fun ListenerEd() {
        find_ed_password.addTextChangedListener(FindPasswordTextWatcher(this))
    }

    /**
     * Removes the two separator spaces, for example "138 1234 5678" gives "138" + "1234" + "5678"
     * = "13812345678"; on shorter text subSequence throws, the error is swallowed, and phone keeps
     * whatever it held when the throw happened.
     */
    internal fun _user_phone_stata(): String {
        try {
            phone = find_ed_password.text.subSequence(0, 3).toString()
            phone += find_ed_password.text.subSequence(4, 8).toString()
            phone += find_ed_password.text.subSequence(9, 13).toString()
        } catch (e: Exception) {
        }
        return phone
    }

    fun USER_PHONE_STATE(user_phone: String) {
        // Step one of the check: a "code" of "0" moves on to VerPhone, and any other code shows
        // the error icon, disables the button and clears GetCode.
        OkGo.get<String>("https://api.school-portal.example/v3/api/personal/validate/mobile/$user_phone")
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    val Rp = JSONObject(response.body())
                    when (Rp.getString("code")) {
                        "0" ->
                            VerPhone(user_phone)
                        else -> {
                            clear!!.setImageResource(R.mipmap.phone_error)
                            find_word.setBackgroundResource(R.drawable.login_button_no)
                            GetCode = false
                            dialogDiy?.let {
                                if (it.isShowing)
                                    it.cancel()
                                // The message is shown only when dialogDiy is non-null, after any
                                // open dialog is closed.
                                dialog("系统提示","手机号校验不通过，请重新输入")
                            }
                        }
                    }
                }
            })
    }

    private fun VerPhone(user_Phone: String?) {
            val params =HashMap<String,String>()
            params.put("phone",user_Phone!!)
            // oldType is added only for the tourists login type.
            if (SpTool.loginType.tourists == SpTool.getlogintype()){
                params.put("oldType",SpTool.getlogintype())
            }
            GETParams(this,VerificationPhone,"https://api.school-portal.example/v3/api/sys/user/phone-have-use",VerificationPhone,params,false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode==VerificationPhone){
            // The server's boolean "object" becomes the gate for the next button.
            GetCode = JSONObject(response).getBoolean("object")
            if (GetCode) {
                clear!!.setImageResource(R.mipmap.phone_ok)
                find_word.setBackgroundResource(R.drawable.login_button_yes)
                dialogDiy?.let {
                    if (it.isShowing)
                        it.cancel()
                }
            } else {
                clear!!.setImageResource(R.mipmap.phone_error)
                find_word.setBackgroundResource(R.drawable.login_button_no)
                GetCode = false
                dialogDiy?.let {
                    if (it.isShowing)
                        it.cancel()
                    dialog("系统提示","该手机尚未注册！")
                }
            }
        }
    }

    /**
     * Each call overwrites the title, message and both button listeners on the shared dialog, and
     * both buttons just dismiss it.
     */
    private fun dialog(title: String, content: String) {
        dialogDiy?.setTitle(title)
        dialogDiy?.setMessage(content)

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
}
