/*
 * ScrollView that forwards every scroll change to one listener.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * ScrollView that reports its scroll position to a listener.
 */
class StickyScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface ScrollViewListener {
        fun onScrollChanged(scrollView: StickyScrollView?, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    /**
     * Null until set, and setting another listener replaces the previous one.
     */
    private var scrollViewListener: ScrollViewListener? = null

    fun setScrollViewListener(listener: ScrollViewListener) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        // Called after the ScrollView has applied the new position.
        scrollViewListener?.onScrollChanged(this, x, y, oldx, oldy)
    }
}
