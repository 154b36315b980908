/*
 * Shows a popup for reporting an error in a question. The user picks one of six categories by
 * tapping either an icon or its label, types a description, then submits or cancels. The chosen
 * category lives in questionType (0 to 5), and changeType keeps exactly one icon showing the "on"
 * image. On submit the trimmed text and the category go to the registered listener and the popup
 * closes. Every dismissal, whatever its cause, sets the activity background alpha back to 1.0.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.base.old.AbstractActivity
import com.zhy.autolayout.utils.AutoUtils
import com.zhy.autolayout.utils.ScreenUtils

/**
 * The context must be a FragmentActivity, or construction throws ClassCastException. The dismiss
 * handler also casts it to AbstractActivity.
 */
class ErrorCorrectionPop(private val mContext: Context) : PopupWindow(mContext), View.OnClickListener {

    private val mActivity = mContext as FragmentActivity
    /**
     * Index of the selected category, starting at 0. changeType reads it to know which icon to
     * reset before it stores the new value.
     */
    private var questionType = 0
    private var mListener: OnErrorCorrectionListener? = null

    private lateinit var  etErrorCorrection :EditText
    private  lateinit var ivHycbz: ImageView
    private  lateinit var ivDabzq: ImageView
    private    lateinit var ivTmbwz: ImageView
    private  lateinit var ivTpbwz: ImageView
    private   lateinit var ivJxbwz: ImageView
    private  lateinit var ivQtcw: ImageView

    init {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.error_correction_pop, null, false)
        AutoUtils.autoSize(view)
        this.contentView = view
        val screenWidth = ScreenUtils.getScreenSize(mContext, true)[0]
        // Takes 77% of the screen width, truncated; for example, a 1080 px wide screen gives
        // 831.6, which becomes 831 px.
        this.width = (screenWidth * 0.77).toInt()
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        etErrorCorrection = view.findViewById<View>(R.id.et_errorCorrection) as EditText
        ivHycbz = view.findViewById<View>(R.id.iv_hycbz) as ImageView
         ivDabzq = view.findViewById<View>(R.id.iv_dabzq) as ImageView
        ivTmbwz = view.findViewById<View>(R.id.iv_tmbwz) as ImageView
        ivTpbwz = view.findViewById<View>(R.id.iv_tpbwz) as ImageView
         ivJxbwz = view.findViewById<View>(R.id.iv_jxbwz) as ImageView
         ivQtcw = view.findViewById<View>(R.id.iv_qtcw) as ImageView
        ivHycbz.setOnClickListener(this)
        ivDabzq.setOnClickListener(this)
        ivTmbwz.setOnClickListener(this)
        ivTpbwz.setOnClickListener(this)
        ivJxbwz.setOnClickListener(this)
        ivQtcw.setOnClickListener(this)
        // Each label uses the same handler as its icon, so tapping either one selects the same
        // category in onClick.
        view.findViewById<View> (R.id.tv_hycbz).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_dabzq).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_tmbwz).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_tpbwz).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_jxbwz).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_qtcw).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_submit).setOnClickListener(this)
        view.findViewById<View> (R.id.tv_cancel).setOnClickListener(this)
        // A non-null background lets outside touches and the back key dismiss the popup along with
        // the outside-touchable and focusable flags.
        this.setBackgroundDrawable(BitmapDrawable())
        this.isOutsideTouchable = true
        this.isFocusable = true
        this.isTouchable = true
        // This runs on every dismissal, whether from submit, cancel, an outside touch or the back
        // key.
        this.setOnDismissListener {
            // restore the dimmed activity background
            LibUtils.setBackgroundAlpha(1.0f,mContext as AbstractActivity)

        }
    }

    override fun onClick(v: View?) = run {
        when (v!!.id) {
            R.id.tv_submit -> {
                // Trimming means input made only of whitespace counts as empty and triggers the
                // toast.
                val content = etErrorCorrection.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入纠错内容", Toast.LENGTH_SHORT).show()
                } else {
                    // If no listener has been set, valid input is neither reported nor dismissed,
                    // and the popup stays open.
                    if (mListener != null) {
                        mListener!!.submit(questionType, content)
                        this.dismiss()
                    }
                }
            }
            R.id.tv_cancel -> this.dismiss()
            // Each label/icon pair maps to a fixed index 0 to 5, which is the type value passed to
            // submit.
            R.id.tv_hycbz, R.id.iv_hycbz -> changeType(0)
            R.id.tv_dabzq, R.id.iv_dabzq -> changeType(1)
            R.id.tv_tmbwz, R.id.iv_tmbwz -> changeType(2)
            R.id.tv_tpbwz, R.id.iv_tpbwz -> changeType(3)
            R.id.tv_jxbwz, R.id.iv_jxbwz -> changeType(4)
            R.id.tv_qtcw, R.id.iv_qtcw -> changeType(5)
            else -> {
            }
        }
    }

    /**
     * Swaps the selection images: the old icon gets question_bank_un and the new one gets
     * question_bank_on. For example, with 0 selected, tapping tv_tmbwz resets ivHycbz, stores 2
     * and lights ivTmbwz. Choosing the current type again changes nothing.
     */
    private fun changeType(type: Int) = run {
        if (questionType == type) {

        } else {
            // The old icon must be reset before questionType is overwritten, because this branch
            // looks it up by the old value.
            when (questionType) {
                0 -> ivHycbz.setImageResource(R.mipmap.question_bank_un)
                1 -> ivDabzq.setImageResource(R.mipmap.question_bank_un)
                2 -> ivTmbwz.setImageResource(R.mipmap.question_bank_un)
                3 -> ivTpbwz.setImageResource(R.mipmap.question_bank_un)
                4 -> ivJxbwz.setImageResource(R.mipmap.question_bank_un)
                5 -> ivQtcw.setImageResource(R.mipmap.question_bank_un)
            }
            questionType = type
            when (questionType) {
                0 -> ivHycbz.setImageResource(R.mipmap.question_bank_on)
                1 -> ivDabzq.setImageResource(R.mipmap.question_bank_on)
                2 -> ivTmbwz.setImageResource(R.mipmap.question_bank_on)
                3 -> ivTpbwz.setImageResource(R.mipmap.question_bank_on)
                4 -> ivJxbwz.setImageResource(R.mipmap.question_bank_on)
                5 -> ivQtcw.setImageResource(R.mipmap.question_bank_on)
            }
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnErrorCorrectionListener(listener: OnErrorCorrectionListener) {
        this.mListener = listener
    }

    interface OnErrorCorrectionListener {
        fun submit(type: Int, content: String)
    }
}
