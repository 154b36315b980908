/*
 * Envelope with a numeric code, untyped error and message, and a list of ChapterObject.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

import java.util.ArrayList

data class ClassChapterBean(
    val code: Int,
    val error: Any,
    val message: Any,
    val `object`: ArrayList<ChapterObject>
)
