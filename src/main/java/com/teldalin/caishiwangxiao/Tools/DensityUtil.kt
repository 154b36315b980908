/*
 * Alias of DensityTool.dip2px with identical results.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int = DensityTool.dip2px(context, dpValue)
}
