/*
 * Both methods parse HTML with Html.fromHtml, with null treated as empty, a URLImageGetter bound
 * to the TextView and no tag handler; they differ only in the getter's flag, which is false for
 * natural size and true for full width.
 */
package com.teldalin.caishiwangxiao.Tools.html

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.widget.TextView

/**
 * Html 文本转为可显示的 Spanned，图片由 URLImageGetter 异步加载
 */
object HtmlUtils {
    /**
     * 图片按原比例显示
     */
    @JvmStatic
    fun getHtml(context: Context, textView: TextView, html: String?): Spanned {
        return Html.fromHtml(html ?: "", URLImageGetter(textView, context, false), null)
    }

    /**
     * 图片铺满文本宽度
     */
    @JvmStatic
    fun getFullHtml(context: Context, textView: TextView, html: String?): Spanned {
        return Html.fromHtml(html ?: "", URLImageGetter(textView, context, true), null)
    }
}
