/*
 * Provides a popup menu with three rows (set, error correction and share) that reports the tapped
 * row to one registered listener as an integer type code. The constructor inflates the layout and
 * sends the row clicks to onClick. onClick maps each row id to its code and forwards it through
 * responseListener. The getters expose the codes so a listener can compare against them.
 */
package com.teldalin.caishiwangxiao.UI.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.teldalin.caishiwangxiao.R

class BrushQuestionRightPop(context: Context) : PopupWindow(context), View.OnClickListener {

    /**
     * Codes 1, 2 and 3 are the values passed to OnRightListener.click. They belong to this class
     * only: in SuperQuestionRightPop, 2 means share.
     */
    private val typeSet = 1
    private val typeErrorCorrection = 2
    private val typeShare = 3

    interface OnRightListener {
        fun click(type: Int)
    }

    fun getTypeSet() = typeSet
    fun getTypeErrorCorrection() = typeErrorCorrection
    fun getTypeShare() = typeShare

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.brush_question_right_pop, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.findViewById<LinearLayout>(R.id.ll_set).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_errorCorrection).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)

        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        initClick(view)
    }

    private fun initClick(v: View) {
        v.findViewById<LinearLayout>(R.id.ll_set).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_errorCorrection).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_set -> {
                responseListener(typeSet)
            }
            R.id.ll_errorCorrection -> {
                responseListener(typeErrorCorrection)
            }
            R.id.ll_share -> {
                responseListener(typeShare)
            }
        }
    }

    private var listener: OnRightListener? = null

    /**
     * If no listener is registered, the tap is ignored.
     */
    private fun responseListener(type: Int) {
        listener?.run {
            this.click(type)
        }
    }

    /**
     * Only one listener is held. A later call replaces the earlier one.
     */
    fun setOnRightListener(lis: OnRightListener) {
        this.listener = lis
    }
}
