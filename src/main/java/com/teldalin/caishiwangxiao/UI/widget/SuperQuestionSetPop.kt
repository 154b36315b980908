/*
 * Builds a full-width popup from the same brush_question_set_pop layout as BrushQuestionSetPop,
 * with its height set by its content. A touch outside the window closes it, and all setup runs
 * from the constructor.
 */
package com.teldalin.caishiwangxiao.UI.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.teldalin.caishiwangxiao.R
import com.teldalin.caishiwangxiao.Tools.LibUtils
import com.teldalin.caishiwangxiao.base.old.BaseActivity

class SuperQuestionSetPop(context: Context) : PopupWindow(context), View.OnClickListener {

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.brush_question_set_pop, null, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Requires the context to be a base.old.BaseActivity; any other context throws
        // ClassCastException when the popup is dismissed. Otherwise the background alpha is reset
        // to 1.
        setOnDismissListener { LibUtils.setBackgroundAlpha(1f, context as BaseActivity) }
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }
}
