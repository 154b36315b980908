/*
 * Shows a full-width popup where the user writes an analysis and submits or cancels it. Submit
 * passes the trimmed text to the single registered listener and then dismisses. Cancel, outside
 * touches and the back key just close the popup. Each dismissal sets the activity background alpha
 * back to 1.0.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.base.old.AbstractActivity
import com.zhy.autolayout.utils.AutoUtils

/**
 * The context must be a FragmentActivity, and an AbstractActivity for the dismiss handler's cast
 * to succeed.
 */
class SubmitAnalysisPop(private val mContext: Context) : PopupWindow(mContext), View.OnClickListener {
    private val mActivity = mContext as FragmentActivity
    private var mListener: OnSubmitAnalysisListener? = null
    private lateinit var etAnalysis: EditText

    init {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.submit_analysis_pop, null, false)
        AutoUtils.autoSize(view)
        this.contentView = view
        // Spans the full width, unlike the 77%-wide error-correction popups, and its height
        // follows the content.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        etAnalysis = view.findViewById<View>(R.id.et_analysis) as EditText
        val cancel = view.findViewById<View>(R.id.tv_cancel) as TextView
        cancel.setOnClickListener(this)
        val submit = view.findViewById<View>(R.id.tv_submit) as TextView
        submit.setOnClickListener(this)
        this.setBackgroundDrawable(BitmapDrawable())
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.isTouchable = true
        this.setOnDismissListener {
            // restore the dimmed activity background
            LibUtils.setBackgroundAlpha(1.0f, mContext as AbstractActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_submit -> {
                val content = etAnalysis.text.toString().trim()
                // If the text is blank after trimming, or no listener is set, nothing happens. No
                // message is shown and the popup stays open.
                if (!TextUtils.isEmpty(content) && mListener != null) {
                    mListener!!.submit(content)
                    this.dismiss()
                }
            }
            R.id.tv_cancel -> this.dismiss()
            else -> {
            }
        }
    }

    /**
     * Replaces any earlier listener. Submit does nothing until this has been called.
     */
    fun setOnSubmitAnalysisListener(listener: OnSubmitAnalysisListener) {
        mListener = listener
    }

    interface OnSubmitAnalysisListener {
        fun submit(content: String)
    }
}
