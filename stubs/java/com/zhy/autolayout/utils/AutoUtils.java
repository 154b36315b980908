// Stand-in for AutoLayout's AutoUtils: turns sizes given in px of the 1080 x 1920 design the app
// was drawn at into px of this screen.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public class AutoUtils {
    /**
     * Fixed here; AutoLayout reads the design size from the manifest's design_width and
     * design_height meta-data.
     */
    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    /**
     * AutoLayout scaled the design px written in a layout. The layouts of this build give their
     * sizes in dp, which already fit the screen, so the inflated view keeps them.
     */
    public static void autoSize(View view) {
    }

    public static int getPercentWidthSize(int val) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((long) val * Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int val) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((long) val * Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_HEIGHT);
    }
}
