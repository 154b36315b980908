package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Every field defaults to an empty string, so an unset value shows nothing.
 */
class ReportBean {
    @JvmField var LeftText = ""
    var leftText: String get() = LeftText; set(v) { LeftText = v }
    @JvmField var RightText = ""
    var rightText: String get() = RightText; set(v) { RightText = v }
    @JvmField var BottomText = ""
    var bottomText: String get() = BottomText; set(v) { BottomText = v }

    var tv_Color = ""
}
