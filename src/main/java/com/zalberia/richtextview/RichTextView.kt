package com.zalberia.richtextview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Text view of a question's stem: the stem is rich text (HTML with pictures, built by
 * HtmlUtils.getHtml) that the view shows with links clickable.
 */
class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr)
