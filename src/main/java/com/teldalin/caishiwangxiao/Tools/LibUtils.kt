/*
 * Window, list and text helpers called from the question bank screens and popups.
 */
package com.teldalin.caishiwangxiao.Tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zhy.autolayout.utils.AutoUtils

/**
 * Small helpers shared by the question bank screens and pops.
 */
object LibUtils {

    /**
     * Dims (alpha < 1) or restores (1) the activity's window behind a popup.
     */
    @JvmStatic
    fun setBackgroundAlpha(alpha: Float, activity: Activity) {
        val params = activity.window.attributes
        params.alpha = alpha
        // The changed attributes only take effect once they are assigned back to the window.
        activity.window.attributes = params
    }

    @JvmStatic
    fun configRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip a
        // full relayout on item updates.
        recyclerView.setHasFixedSize(true)
    }

    /**
     * fontSize is in the design's pixels (40, 45, 50), scaled to the screen like the option badges.
     */
    @JvmStatic
    fun setTextSize(textView: TextView, fontSize: Int) {
        // The scaled size is set in raw pixels, so the user's font scale is not applied on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(fontSize).toFloat())
    }

    @JvmStatic
    fun setTextSize(textView: TextView, fontSize: Int, text: String) {
        setTextSize(textView, fontSize)
        textView.text = text
    }

    /**
     * Opens the dialer with the number filled in.
     */
    @JvmStatic
    fun callPhone(activity: Activity, phone: String) {
        // ACTION_DIAL only opens the dialer and needs no call permission; the user still has to
        // place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        activity.startActivity(intent)
    }
}
