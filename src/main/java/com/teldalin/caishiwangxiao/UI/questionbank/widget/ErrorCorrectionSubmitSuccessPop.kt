/*
 * Shows a popup confirming that an error report was sent, with a message the caller sets and a
 * single acknowledge button. It uses the same width, background and dismissal setup as the
 * reporting popup, and closing it sets the activity background alpha back to 1.0.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.base.old.AbstractActivity
import com.zhy.autolayout.utils.AutoUtils
import com.zhy.autolayout.utils.ScreenUtils

/**
 * The context must be a FragmentActivity for construction, and an AbstractActivity for the dismiss
 * handler to succeed.
 */
class ErrorCorrectionSubmitSuccessPop(private val mContext: Context) : PopupWindow(mContext), View.OnClickListener {

    private val mActivity = mContext as FragmentActivity
    private lateinit var tvMessage: TextView

    init {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.error_correction_submit_success_pop, null, false)
        AutoUtils.autoSize(view)
        this.contentView = view
        val screenWidth = ScreenUtils.getScreenSize(mContext, true)[0]
        // Uses 77% of the screen width, truncated to an int, to match the reporting popup.
        this.width = (screenWidth * 0.77).toInt()
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.setBackgroundDrawable(BitmapDrawable())
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.isTouchable = true
        tvMessage = view.findViewById<View>(R.id.tv_message) as TextView
        // tv_known is the only view wired to onClick, so any other id falls through and does
        // nothing.
        view.findViewById<View>(R.id.tv_known).setOnClickListener(this)
        this.setOnDismissListener {
            // restore the dimmed activity background
            LibUtils.setBackgroundAlpha(1.0f,mContext as AbstractActivity)

        }
    }

    override fun onClick(v: View?) = run {
        when (v!!.id) {
            R.id.tv_known -> this@ErrorCorrectionSubmitSuccessPop.dismiss()
            else -> {
            }
        }
    }

    /**
     * This only writes to the TextView. It can be called before or while the popup is showing,
     * because tvMessage is assigned during construction.
     */
    fun setContentMessage(message: String) {
        tvMessage.text = message
    }
}
