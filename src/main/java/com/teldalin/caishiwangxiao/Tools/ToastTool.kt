/*
 * Shows a short toast through the application context, skipping empty text.
 */
package com.teldalin.caishiwangxiao.Tools

import android.text.TextUtils
import android.widget.Toast

import com.blankj.utilcode.util.Utils

class ToastTool{


    companion object {

        fun show(st: String) {
            // Empty text is ignored, so no blank toast appears.
            if (!TextUtils.isEmpty(st)) {

                var toast: Toast = Toast.makeText(Utils.getApp().applicationContext, st, 500)
                toast.show()
            }
        }
    }
}
