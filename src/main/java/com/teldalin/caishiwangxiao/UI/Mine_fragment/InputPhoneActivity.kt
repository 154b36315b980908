/*
 * Collects a phone number to bind. While it is typed, the number is formatted into 3-4-4 digit
 * groups separated by spaces. Once 13 characters are present, a two-step server check runs before
 * the user may go on to verification. The TextWatcher in phne_number does the formatting and
 * starts a delayed background call to USER_PHONE_STATE with the spaces stripped by
 * _user_phone_stata; a passing format check leads to VerPhone, whose answer arrives in
 * handlerRespSuccess. Login_state, STATA_userphone and phone are the shared state: the login
 * button proceeds only when both flags are true, and any edit leaving the text shorter or longer
 * than 13 characters clears Login_state.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Dialog.Off_Online
import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.SpTool
import com.teldalin.caishiwangxiao.Tools.Tool_Data
import com.teldalin.caishiwangxiao.base.BaseCompatActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

import java.io.IOException
import java.util.HashMap

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Relies on BaseCompatActivity's GETParams and handlerRespSuccess pair to carry the second,
 * phone-in-use request.
 */
class InputPhoneActivity : BaseCompatActivity() {


    internal lateinit var user_phone: EditText
    internal lateinit var clear: GifImageView
    internal lateinit var Login: TextView
    /**
     * Created in onCreate; handlerRespSuccess only cancels it when it is showing, and the "already
     * bound" message is shown only while it is non-null.
     */
    var dialogDiy: Off_Online? = null
    internal var gifDrawable: GifDrawable? = null
    /**
     * Holds the 11 digits without spaces, written by _user_phone_stata and read by the login
     * button.
     */
    private var phone: String? = null
    private var User_input_number: String? = null
    private lateinit var close: ImageView
    private lateinit var wechat_login: ImageView
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false)
    }

    private val wxReq: SendAuth.Req by lazy {
        SendAuth.Req()
    }
    /**
     * True only after the server reports the number unused; reset to false by any edit that leaves
     * the text at a length other than 13.
     */
    internal var Login_state: Boolean? = false
    private val CODE_LOGIN_WEIXIN = 10001
    private val CODE_LOGIN_YOUKE = 10001
    /**
     * Used as the request code for VerPhone; handlerRespSuccess acts only on responses carrying
     * this code.
     */
    var VerificationPhone = 101010
    /**
     * Set true only together with Login_state in handlerRespSuccess; the login button needs both.
     */
    internal var STATA_userphone: Boolean? = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_phone_activity)
        dialogDiy = Off_Online(this, R.style.MyDialog)
        user_phone = findViewById<View>(R.id.user_phone) as EditText
        Login = findViewById<TextView>(R.id.bindlogin)
        clear = findViewById<View>(R.id.clear) as GifImageView
        close = findViewById<ImageView>(R.id.bindclose)
        wechat_login = findViewById<View>(R.id.wechat_login) as ImageView
        // Must run before the watcher's NetworkUtils.isConnected call, which depends on this
        // utility library being initialised.
        Utils.init(application)
        // Listeners are attached only after every view is looked up, because they dereference the
        // lateinit fields.
        inteview()

        close.setOnClickListener { finish() }


    }

    private fun inteview() {
        phne_number()
        Login_Button_Stata()
        clear_number()
    }


    private fun Login_Button_Stata() {
        // Both checks show the same message asking for a valid phone number; only a number that
        // passed both server checks stores phone under "BindPhone" and moves to
        // VerificationBindActivity.
        Login.setOnClickListener {
            if (Login_state!!) {
                if (STATA_userphone!!) {
                    Tool_Data.getInstance().put(this, "BindPhone", phone!!)
                    val intent = Intent(
                        this@InputPhoneActivity,
                        VerificationBindActivity::class.java
                    )
                    startActivity(intent)
                    finish()
                } else
                    dialog("绑定提示", "请输入正确的手机号")
            } else
                dialog(
                    "绑定提示", "请输入正确的手机号"
                )
        }
    }

    private fun clear_number() {
        // Clearing the text fires the watcher again with empty text, which hides this icon.
        clear.setOnClickListener { if (user_phone.text.toString().isNotEmpty()) user_phone.setText("") }
    }


    /**
     * Runs on a worker thread started by the watcher. Response code "0" means the format is
     * accepted and chains to VerPhone; any other code marks the number invalid, disables the
     * button and shows an error dialog.
     */
    fun USER_PHONE_STATE(user_phone: String) {
        OkGo.get<String>("https://api.edu-app.example/v3/api/personal/validate/mobile/" + user_phone)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    if (JSONObject(response.body()).getString("code") == "0") {
                        VerPhone(user_phone)
                    } else {
                        clear.setImageResource(R.mipmap.phone_error)
                        STATA_userphone = false
                        Login_state = false
                        Login.setBackgroundResource(R.drawable.login_button_no)
                        dialog("系统提示", "请输入正确的手机号！")
                    }
                }

            })

    }

    private fun VerPhone(phone: String) {
        val maps = HashMap<String, String>()
        maps["phone"] = phone
        // The current login type is sent along with the number.
        maps["oldType"] = SpTool.getlogintype()
        GETParams(this, VerificationPhone, "https://api.edu-app.example/v3/api/sys/user/phone-have-use", VerificationPhone, maps, false)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == VerificationPhone) {
            // "object" true means the number is already in use, so the flag is its negation: true
            // disables the button and shows the already-bound message.
            Login_state = !JSONObject(response).getBoolean("object")
            if (Login_state!!) {
                STATA_userphone = true
                clear.setImageResource(R.mipmap.phone_ok)
                Login.setBackgroundResource(R.drawable.login_button_yes)
                if (dialogDiy != null) {
                    if (dialogDiy!!.isShowing)
                        dialogDiy!!.cancel()
                }

            } else {
                clear.setImageResource(R.mipmap.phone_error)
                Login.setBackgroundResource(R.drawable.login_button_no)
                STATA_userphone = false
                Login_state = false
                if (dialogDiy != null) {
                    if (dialogDiy!!.isShowing)
                        dialogDiy!!.cancel()
                    dialog("系统提示", "该手机已绑定账号！")
                }
            }
        }
    }


    private fun phne_number() {

        // 13 fits 11 digits plus two separators, 3+1+4+1+4.
        user_phone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(13))

        user_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, sta: Int, before: Int, count: Int) {
                if (charSequence!!.isNotEmpty()) {
                    clear.visibility = View.VISIBLE
                } else clear.visibility = View.GONE


                // On a one-character deletion, a trailing separator is trimmed too. For example,
                // deleting the 9th character of "138 1234 5" leaves "138 1234 " (length 9), which
                // is cut to "138 1234"; a length of 4 such as "138 " becomes "138".
                if (before == 1) {
                    if (charSequence.length < 10 && charSequence.length > 8) {
                        val s = user_phone.text.subSequence(0, 8).toString()
                        user_phone.setText(s)
                        user_phone.setSelection(user_phone.length())   //保持光标在文字末尾
                    }
                    if (charSequence.length == 4) {
                        val s = user_phone.text.subSequence(0, 3).toString()
                        user_phone.setText(s)
                        user_phone.setSelection(user_phone.length())   //保持光标在文字末尾
                    }

                }
                // A full formatted number: after a 700 ms wait, a network check runs off the UI
                // thread, so the no-network dialog must be posted back with runOnUiThread.
                if (charSequence.length == 13) {
                    // 稍等片刻后再校验号码
                    Thread(Runnable {
                        try {
                            Thread.sleep(700)
                            if (NetworkUtils.isConnected()) {
                                Thread(Runnable {
                                    try {
                                        // On any exception the same call is made once more, and
                                        // a failure of this retry is only logged.
                                        USER_PHONE_STATE(_user_phone_stata())
                                    } catch (e: Exception) {
                                        try {
                                            USER_PHONE_STATE(_user_phone_stata())
                                        } catch (e2: Exception) {
                                            e2.printStackTrace()
                                        }
                                    }
                                }).start()
                            } else {
                                runOnUiThread {
                                    val dialog = QMUIDialog.MessageDialogBuilder(this@InputPhoneActivity)
                                        .setMessage("暂无网络连接")
                                        .setTitle("未知网络状态")
                                        .addAction("取消") { dialog, index -> dialog.dismiss() }
                                        .addAction("确定") { dialog, index -> dialog.dismiss() }
                                    dialog.show()
                                }
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }).start()
                    try {
                        // An animated GIF replaces the clear icon while the check runs;
                        // handlerRespSuccess or USER_PHONE_STATE later replaces it with phone_ok
                        // or phone_error.
                        gifDrawable = GifDrawable(resources, R.mipmap.ti)
                        clear.setImageDrawable(gifDrawable)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    gifDrawable?.start()
                } else if (charSequence.length > 13) {
                    Login_state = false
                    Login.setBackgroundResource(R.drawable.login_button_no)


                } else {
                    // Any incomplete number restores the delete icon and disables the button.
                    clear.setImageResource(R.mipmap.delete_phone_login)
                    Login_state = false
                    Login.setBackgroundResource(R.drawable.login_button_no)
                }

                if (charSequence.isEmpty()) {
                    return
                }
                // Rebuilds the text: spaces are kept only at indexes 3 and 8 and dropped
                // elsewhere. Whenever the built text reaches length 4 or 9 ending in a digit, a
                // space is inserted before that digit. For example, "1381" becomes "138 1".
                val contents = StringBuilder()
                for (i in 0 until charSequence.length) {
                    if (i == 3 || i == 8 || charSequence[i] != ' ') {
                        // 如果输入的数字是四位或者九位，则判断是否是空格，如果不是空格，就要加一个空格
                        contents.append(charSequence[i])
                        if (contents.length == 4 || contents.length == 9) {
                            val charAt = contents[contents.length - 1]
                            if (charAt != ' ') {
                                contents.insert(contents.length - 1, ' ')
                            }
                        }
                    }
                }
                // Rewrites only when formatting changed the text, so the nested watcher call
                // caused by setText finds nothing to change. The cursor starts after the edited
                // character, at sta+1. If a separator sits at sta, it moves forward on insertion
                // and back on deletion. For example, typing the 4th digit gives sta=3 and
                // before=0, so index is 5, the end of "138 1".
                if (contents.toString() != charSequence.toString()) {
                    // 将改变后的字符串更新到editText中，并将类似于iphone的光标移动到当前输入状态（包括增加或者删除）
                    var index = sta + 1
                    if (sta < contents.length && contents[sta] == ' ') {
                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else {
                        if (before == 1) {
                            index--
                            //before=0:表示输入 before=1表示删除
                        }
                    }
                    user_phone.setText(contents.toString())
                    // Clamped so the cursor never passes the end of the rewritten text.
                    user_phone.setSelection(minOf(index, contents.length))
                }
                if (charSequence.isEmpty()) {
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    /**
     * Both buttons only dismiss the dialog; nothing else happens.
     */
    private fun dialog(s: String, s1: String) {
        val dialog1 = QMUIDialog.MessageDialogBuilder(this)
            .setTitle(s)
            .setMessage(s1)
            .addAction(
                "取消"
            ) { dialog, index -> dialog.dismiss() }
            .addAction("确定") { dialog, index -> dialog.dismiss() }
        dialog1.show()
    }


    /**
     * Reads characters 0-2, 4-7 and 9-12, skipping the separators: "138 1234 5678" gives
     * "13812345678". An exception from a shorter text is swallowed, and phone keeps whatever was
     * assigned before it.
     */
    fun _user_phone_stata(): String {
        // 去掉格式化时插入的空格
        try {
            phone = user_phone.text.subSequence(0, 3).toString()
            phone += user_phone.text.subSequence(4, 8)
            phone += user_phone.text.subSequence(9, 13)
        } catch (e: Exception) {

        }


        return phone as String
    }

    companion object {

        /**
         * Starts the screen with no extras; it needs nothing from the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, InputPhoneActivity::class.java)
            context.startActivity(intent)
        }
    }

}
