/*
 * Picasso transformation that redraws a loaded bitmap into a new one of the same size with rounded
 * corners, the corner radius given in dp.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso 圆角变换，radius 单位 dp
 */
class CircleTransform(private val radius: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        // Uses the system density, so radius 8 on a density-3 screen gives 24 px corners.
        val r = radius * Resources.getSystem().displayMetrics.density
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The source is painted through a shader, so the rounded rectangle is filled with the
        // image itself.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), r, r, paint)
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (output != source) source.recycle()
        return output
    }

    /**
     * The key includes the radius, so Picasso caches each radius separately.
     */
    override fun key(): String = "CircleTransform(radius=$radius)"
}
