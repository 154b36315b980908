/*
 * Formats the login phone field into 3-4-4 groups as the user types, and starts server validation
 * once the field holds a full number. Each change rebuilds the text, writes it back through the
 * activity's user_phone and moves the caret. That setText calls onTextChanged again, but the
 * rebuilt text then already matches, so nothing more is written. At 13 characters it shows the
 * checking animation and calls LoginActivity.USER_PHONE_STATE on worker threads after a delay; any
 * other length disables Login.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.teldalin.caishiwangxiao.R

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class PhoneNumberWatcher(private val activity : LoginActivity) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {

        // stata_phone_number is shown only while the field has text.
        if (charSequence.isNotEmpty()) {
            activity.findViewById<GifImageView>(R.id.stata_phone_number).visibility = View.VISIBLE
        } else {
            activity.findViewById<GifImageView>(R.id.stata_phone_number).visibility = View.GONE
        }

        ToastUtils.getDefaultMaker().setBgColor(R.color.uncheck)

        // After a single-character deletion, a trailing space left behind is cut. Deleting the
        // last digit of "123 4567 8" leaves "123 4567 " (9 characters), which is trimmed to "123
        // 4567"; likewise "123 " becomes "123".
        if (before == 1) {

            if (charSequence.length in 9..9) {

                activity.user_phone.setText(activity.user_phone.text.subSequence(0,8).toString())

                activity.user_phone.setSelection(activity.user_phone.length())

            }


            if (charSequence.length == 4) {

                activity.user_phone.setText(activity.user_phone.text.subSequence(0, 3).toString())

                activity.user_phone.setSelection(activity.user_phone.length())

            }

        }
        // A full number has been entered. Validation waits 700 ms, runs only if the network is
        // connected, and retries once if the call throws.
        if (charSequence.length == 13) {
            Thread(Runnable {
                try {
                    Thread.sleep(700)
                    if (NetworkUtils.isConnected()) {

                        Thread(Runnable {
                            try {
                                activity.USER_PHONE_STATE(activity._user_phone_stata())
                            } catch (e: Exception) {
                                try {
                                    activity.USER_PHONE_STATE(activity._user_phone_stata())
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }
                            }
                        }).start()


                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }).start()
            // Shows the animated GIF in the clear view while the check runs; USER_PHONE_STATE
            // later swaps in the ok or error icon.
            try {
                activity.gifDrawable = GifDrawable(activity.resources, R.mipmap.ti)
                activity.clear.setImageDrawable(activity.gifDrawable)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (activity.gifDrawable != null) {
                activity.gifDrawable!!.start()
            }
        } else if (charSequence.length > 13) {
            activity.Login_state = false
            activity.Login.setBackgroundResource(R.drawable.login_button_no)
        }
        else{
            // Any shorter text restores the delete icon and disables Login until a new full number
            // is validated.
            activity.clear.setImageResource(R.mipmap.delete_phone_login)
            activity.Login_state = false
            activity.Login.setBackgroundResource(R.drawable.login_button_no)
        }
        if (charSequence.isEmpty()) {
            return
        }

        // Rebuilds the text with spaces only after the third and seventh digits; spaces typed
        // anywhere else are dropped.
        val text = StringBuilder()

        for (i in 0 until charSequence.length) {

            // 只保留第3、8位上的空格，其余空格丢弃
            if (i != 3 && i != 8) {
                if (charSequence[i] == ' ') {
                    continue
                }
            }
            text.append(charSequence[i])

            // When the built text reaches 4 or 9 characters and its last character is a digit, a
            // space is inserted before that digit. Appending 4 to "123" gives "1234", which
            // becomes "123 4".
            if (text.length == 4 || text.length == 9) {
                if (text[text.length - 1] == ' ') {
                    continue
                } else {
                    text.insert(text.length - 1, ' ')
                }
            }
        }

        if (text.toString() != charSequence.toString()) {
            // Places the caret after the changed character and steps over an inserted space when
            // typing. Typing the fourth digit at start 3 finds a space at text[3], so index
            // becomes 5, just past "123 4".
            var index = start + 1                                      // 暂时选中的位置
            if (start < text.length && text[start] == ' ') {           // 插入不可选中的空格
                if (before == 0) {
                    index++
                } else {
                    index--
                }
            } else {                                              // 插入的不是空格
                if (before == 1) {
                    index--
                }
            }

            activity.user_phone.setText(text.toString())
            // minOf keeps the caret within the new text.
            activity.user_phone.setSelection(minOf(index, text.length))
        }
        if (charSequence.isEmpty()) {

        }
    }

    override fun afterTextChanged(editable: Editable) {
    }


}
