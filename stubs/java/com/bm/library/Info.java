// Stand-in for bm-x PhotoView's Info: where a PhotoView sits on the screen, for the open/close
// animations between two views.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
