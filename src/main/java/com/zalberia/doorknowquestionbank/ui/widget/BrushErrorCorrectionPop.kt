/*
 * Shows the brush_error_correction_pop layout as a popup that wraps its content, takes focus and
 * closes on outside touches. All setup happens during construction, so the popup can be shown
 * right away.
 */
package com.zalberia.doorknowquestionbank.ui.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.teldalin.caishiwangxiao.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation

class BrushErrorCorrectionPop(context: Context) : PopupWindow(context), View.OnClickListener {

    init {
        initPop(context)
    }

    private fun initPop(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.brush_error_correction_pop, null, false)
        contentView = view
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // A non-null background is what lets touches outside the popup dismiss it on older
        // platform versions.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v!!.id) {
        }
        NBSActionInstrumentation.onClickEventExit()
    }
}
