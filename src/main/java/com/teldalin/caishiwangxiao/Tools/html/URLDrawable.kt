/*
 * Until setDrawable is called, draw paints nothing; after that it delegates to the stored
 * drawable, which draws within its own bounds, so the caller must set those bounds.
 */
package com.teldalin.caishiwangxiao.Tools.html

import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Placeholder handed to Html right away; draws the image once it has loaded.
 */
class URLDrawable : BitmapDrawable() {
    private var drawable: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }
}
