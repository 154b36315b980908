/*
 * Cuts the largest centred square out of a bitmap and draws it as a circle on a new ARGB_8888
 * bitmap, recycling the source.
 */
package com.zalberia.doorknowquestionbank.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso 变换：从中心裁成圆形
 */
class CropCircleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        // Example: a 400x300 source gives size 300, x 50 and y 0. The shader shifts 50 pixels
        // left, so the middle 300x300 square fills the circle.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        if (x != 0 || y != 0) {
            val matrix = android.graphics.Matrix()
            matrix.setTranslate(-x.toFloat(), -y.toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        val r = size / 2f
        Canvas(output).drawCircle(r, r, r, paint)
        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle()
        return output
    }

    /**
     * A fixed key fits here, because the result depends only on the source image.
     */
    override fun key(): String = "CropCircleTransformation()"
}
