/*
 * Provides a two-row popup menu (set and share), inflated from question_right_pop, that reports
 * the tapped row to one registered listener as an integer code. Row clicks reach onClick, which
 * maps the row id to its code and forwards it through responseListener. The getters expose the
 * codes for comparison.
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

class SuperQuestionRightPop(context: Context) : PopupWindow(context), View.OnClickListener {

    /**
     * Here share is 2. BrushQuestionRightPop uses 2 for error correction and 3 for share, so a
     * listener shared between the two must use each class's own getters.
     */
    private val typeSet = 1
    private val typeShare = 2

    fun getTypeSet() = typeSet
    fun getTypeShare() = typeShare

    interface OnRightListener {
        fun click(type: Int)
    }

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.question_right_pop, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.findViewById<LinearLayout>(R.id.ll_set).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)

        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        initClick(view)
    }

    private fun initClick(v: View) {
        v.findViewById<LinearLayout>(R.id.ll_set).setOnClickListener(this)
        v.findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_set -> {
                responseListener(typeSet)
            }
            R.id.ll_share -> {
                responseListener(typeShare)
            }
        }
    }

    private var listener: OnRightListener? = null

    /**
     * Does nothing if no listener has been set.
     */
    private fun responseListener(type: Int) {
        listener?.run {
            this.click(type)
        }
    }

    /**
     * Holds one listener. A later call replaces the earlier one.
     */
    fun setOnRightListener(lis: OnRightListener) {
        this.listener = lis
    }
}
