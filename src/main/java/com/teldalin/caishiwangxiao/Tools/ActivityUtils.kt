/*
 * Tells whether an activity is the one currently on top of the task stack.
 */
package com.teldalin.caishiwangxiao.Tools

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils as TopActivity

object ActivityUtils {
    /**
     * 该界面是否在前台（栈顶）
     */
    @JvmStatic
    fun isForeground(activity: Activity): Boolean {
        // Compares by identity, so another instance of the same activity class gives false.
        return TopActivity.getTopActivity() === activity
    }
}
