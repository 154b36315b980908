// Stand-in for the Aliyun player UI module's ScreenUtils.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {
    /** the screen width in pixels */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
