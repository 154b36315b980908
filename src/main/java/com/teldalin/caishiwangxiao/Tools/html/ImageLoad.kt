/*
 * Loads HeaderToP.Header(url) with Picasso into the given Target; Picasso holds targets weakly, so
 * the caller must keep a reference until it fires.
 */
package com.teldalin.caishiwangxiao.Tools.html

import android.content.Context
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.teldalin.caishiwangxiao.Tools.HeaderToP

object ImageLoad {
    /**
     * 加载图片到 target，相对路径补全图片域名
     */
    @JvmStatic
    fun loadPlaceholder(context: Context, url: String, target: Target) {
        Picasso.with(context).load(HeaderToP.Header(url)).into(target)
    }
}
