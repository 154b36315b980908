/*
 * Holds a response with an integer code, error and message fields typed Any, and a list under the
 * backtick-escaped keyword object.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

data class BroadChapterBean(
    val code: Int,
    val error: Any,
    val message: Any,
    val `object`: List<Object>
)
