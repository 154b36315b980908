/*
 * Builds a popup from the brush_error_correction_success_pop layout, sized to wrap its content.
 * All setup runs once from the constructor, and a touch outside the window closes it.
 */
package com.teldalin.caishiwangxiao.UI.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.teldalin.caishiwangxiao.R

class BrushErrorCorrectionSuccessPop(context: Context) : PopupWindow(context), View.OnClickListener {

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.brush_error_correction_success_pop, null, false)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions, so an empty one is set.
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
