/*
 * Formats the phone field as three, four and four digits separated by spaces, and shows or hides
 * the clear button. Each time the text reaches 13 characters, it starts a PhoneCheckRunnable and
 * shows an animated icon; any other length resets the confirmed state. Because setText calls back
 * into onTextChanged, reformatting repeats until the text already matches the formatted form.
 */
package com.teldalin.caishiwangxiao.UI.Login

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.teldalin.caishiwangxiao.R

import kotlinx.android.synthetic.main.find_password_activity.*

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable

class FindPasswordTextWatcher (val activity: FindPasswordActivity): TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.length > 0)
            activity.find_giview.visibility = View.VISIBLE
        else
            activity.find_giview.visibility = View.GONE
        // A one-character deletion also removes a trailing separator: "138 1234 " (9) becomes "138
        // 1234", and "138 " (4) becomes "138".
        if (before == 1) {
            if (s.length < 10 && s.length > 8) {
                activity.find_ed_password.setText(activity.find_ed_password.text.subSequence(0, 8).toString())
                activity.find_ed_password.setSelection(activity.find_ed_password.length())
            }
            if (s.length == 4) {
                activity.find_ed_password.setText(activity.find_ed_password.text.subSequence(0, 3).toString())
                activity.find_ed_password.setSelection(activity.find_ed_password.length())
            }
        }
        // Thirteen characters means eleven digits plus the two spaces.
        if (s!!.length == 13) {
            val PhoneTask = PhoneCheckRunnable(this)
            Thread(PhoneTask).start()
            try {
                activity.gifDrawable = GifDrawable(activity.resources, R.mipmap.ti)
                activity.clear!!.setImageDrawable(activity.gifDrawable)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            activity.gifDrawable?.start()
        } else {
            activity.clear!!.setImageResource(R.mipmap.delete_phone_login)
            activity.find_word.setBackgroundResource(R.drawable.login_button_no)
            activity.GetCode = false
        }

        if (s!!.length == 0)
            return

        // Keeps spaces only at indices 3 and 8, drops all others, and inserts a space before the
        // 4th and 9th character, so "1381" becomes "138 1".
        val sb = StringBuilder()
        for (i in 0 until s!!.length) {
            if (i != 3 && i != 8 && s!![i] == ' ') {
                continue
            } else {
                sb.append(s!![i])
                if (sb!!.length == 4 || sb!!.length == 9) {
                    val c = sb!![sb!!.length - 1]
                    if (c != ' ') {
                        sb!!.insert(sb!!.length - 1, ' ')
                    }
                }
            }
        }
        if (sb.toString() != s.toString()) {
            // 根据分隔空格调整光标位置
            var index = start + 1
            if (start < sb.length && sb.get(start) == ' ') {
                if (before == 0) {
                    index++
                } else {
                    index--
                }
            } else {
                if (before == 1) {
                    index--
                }
            }
            activity.find_ed_password.setText(sb)
            activity.find_ed_password.setSelection(minOf(index, sb.length))
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
