/*
 * Wraps Picasso requests that load images into ImageViews. Every request uses the application
 * context from Utils.getApp() and fit() sizing. The methods differ in cropping, caching, bitmap
 * config, placeholder and transformation. The rounded and circle URL variants pass the url through
 * HeaderToP.Header first. into(imageView) returns at once; the view is set when the load finishes.
 */
package com.teldalin.caishiwangxiao.Tools

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView

import com.blankj.utilcode.util.Utils
import com.teldalin.caishiwangxiao.R
import com.zalberia.doorknowquestionbank.transformation.CropCircleTransformation
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.File

object PicassoUtils {
    /**
     * Skips both the memory and network caches, so every call fetches the url again. RGB_565
     * stores no alpha and uses two bytes per pixel instead of ARGB_8888's four.
     */
    fun loadNormalUrl(url: String, imageView: ImageView) {
        Picasso.with(Utils.getApp())
                .load(url)
                .fit()
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .config(Bitmap.Config.RGB_565)
                .into(imageView)
    }

    /**
     * Loads a local file with default caching and no placeholder, and shows defaultimg on error.
     */
    fun loadNormalFile(file: File, imageView: ImageView) {
        Picasso.with(Utils.getApp())
                .load(file)
                .fit()
                .centerCrop()
                .config(Bitmap.Config.RGB_565)
                .transform(CircleTransform(15))
                .error(R.mipmap.defaultimg)
                .into(imageView)
    }

    fun loadNormalUrl(url: String, imageView: ImageView, placeChart: Int) {
        Picasso.with(Utils.getApp())
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(placeChart)
                .error(placeChart)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .config(Bitmap.Config.RGB_565)
                .into(imageView)
    }

    /**
     * Same as the three-argument loadNormalUrl but without centerCrop, so the image is resized to
     * the view bounds without cropping.
     */
    fun loadNormalUrlFit(url: String, imageView: ImageView, placeChart: Int) {
        Picasso.with(Utils.getApp())
                .load(url)
                .fit()
                .placeholder(placeChart)
                .error(placeChart)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .config(Bitmap.Config.RGB_565)
                .into(imageView)
    }

    fun loadNormalCropCircleUrl(url: String, imageView: ImageView, placeChart: Int) {
        // Picasso rejects an empty path string, so an empty url loads the placeholder resource
        // itself, still circle-cropped.
        if (url.length > 0) {
            Picasso.with(Utils.getApp())
                    .load(HeaderToP.Header(url))
                    .fit()
                    .centerCrop()
                    .placeholder(placeChart)
                    .error(placeChart)
                    .transform(CropCircleTransformation())
                    .into(imageView)
        } else {
            Picasso.with(Utils.getApp())
                    .load(placeChart)
                    .fit()
                    .centerCrop()
                    .placeholder(placeChart)
                    .error(placeChart)
                    .transform(CropCircleTransformation())
                    .into(imageView)
        }
    }

    fun loadfilletUrl(url: String, imageView: ImageView, placeChart: Int) {
        // Logs every url under the tag "testimg", including empty ones.
        Log.d("testimg", url)
        // An empty url becomes "NoImg", which does not resolve to an image, so the request ends on
        // the placeChart error drawable.
        Picasso.with(Utils.getApp())
                .load(if (url.length > 0) HeaderToP.Header(url) else "NoImg")
                .fit()
                .placeholder(placeChart)
                .error(placeChart)
                .config(Bitmap.Config.RGB_565)
                .transform(CircleTransform(5))
                .into(imageView)
    }

    fun loadfilletUrlBanner(url: String, imageView: ImageView, placeChart: Int) {
        // Unlike loadfilletUrl, there is no empty check here: an empty url goes straight to
        // HeaderToP.Header.
        Picasso.with(Utils.getApp())
                .load(HeaderToP.Header(url))
                .fit()
                .placeholder(placeChart)
                .error(placeChart)
                .transform(CircleTransform(15))
                .into(imageView)
    }

}
