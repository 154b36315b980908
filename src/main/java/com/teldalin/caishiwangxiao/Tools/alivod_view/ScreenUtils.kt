/*
 * Screen size in pixels from the context's display metrics.
 */
package com.teldalin.caishiwangxiao.Tools.alivod_view

import android.content.Context

/**
 * 屏幕宽高（px）
 */
object ScreenUtils {
    @JvmStatic
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
