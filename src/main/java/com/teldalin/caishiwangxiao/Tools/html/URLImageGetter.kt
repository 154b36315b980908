/*
 * Supplies image drawables for HTML text in a TextView: each image source gets an empty
 * URLDrawable at once, and a Picasso Target handed to ImageLoad later sizes the loaded bitmap,
 * puts it inside that URLDrawable and re-sets the text so the view lays out again. Targets are
 * kept in a list that is also stored as the TextView's tag.
 */
package com.teldalin.caishiwangxiao.Tools.html

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.Tools.DensityTool
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class URLImageGetter(internal var tv_image: TextView, internal var c: Context, internal var IsFull: Boolean?) : Html.ImageGetter {
    private val targets = ArrayList<Target>()

    init {
        tv_image.tag = targets
    }

    override fun getDrawable(source: String): Drawable {
        val urlDrawable = URLDrawable()
        val target = object : Target {

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                val screenSize = getScreenSize(Utils.getApp())
                var width: Int
                var height: Int
                //图片宽度小于屏幕宽度1/5时 宽高各放大两倍
                if (bitmap.width < screenSize[0] / 5) {

                    width = bitmap.width * 2
                    height = bitmap.height * 2

                } else if (bitmap.width > screenSize[0]) { // 如果图片宽度大于屏幕宽度
                    //那么宽度等于屏幕宽度
                    width = screenSize[0]
                    //高度按比例计算
                    height = (width.toFloat() / bitmap.width * bitmap.height).toInt()
                } else {
                    width = if (bitmap.width == 0) 1 else bitmap.width
                    height = if (bitmap.height == 0) 1 else bitmap.height
                }
                // When IsFull is true the size above is replaced: width becomes screen width minus
                // dip2px of 30 and height keeps the ratio, e.g. ratio 0.5, a 1080 screen and a 90
                // px margin give 990x495. IsFull must be non-null here or !! throws.
                if (IsFull!!) {
                    val ratio = height.toFloat() / width
                    width = ScreenUtils.getScreenWidth() - DensityTool.dip2px(Utils.getApp(),30f)
                    height = (width * ratio).toInt()//宽高比 不变  正常比例显示
                    Log.d("width", width.toString()+"")
                    Log.d("height",height.toString() +"")
                }
                val drawable = BitmapDrawable(bitmap)
                drawable.setBounds(0, 0, width, height)

                urlDrawable.setDrawable(drawable)
                urlDrawable.setBounds(0, 0, width, height)

                tv_image.invalidate()
                //重新设置 text 以刷新显示
                tv_image.text = tv_image.text
            }

            override fun onBitmapFailed(errorDrawable: Drawable) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable) {

            }
        }

        // Picasso keeps only weak references to targets, so this list holds each one strongly
        // until its load finishes.
        targets.add(target)

        ImageLoad.loadPlaceholder(c, source, target)

        return urlDrawable
    }

    companion object {

        fun getScreenSize(context: Context): IntArray {
            val screenSize = IntArray(2)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = wm.defaultDisplay
            val displayMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(displayMetrics)
            screenSize[0] = displayMetrics.widthPixels
            screenSize[1] = displayMetrics.heightPixels

            return screenSize
        }
    }
}
