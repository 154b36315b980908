/*
 * Converts dp to whole pixels for the context's screen.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context

object DensityTool {
    /**
     * dp 转 px，四舍五入
     */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds, for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (dpValue * scale + 0.5f).toInt()
    }
}
