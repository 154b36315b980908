package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Every field defaults to an empty string, so an unset value shows nothing.
 */
class ReportBean {
    var LeftText = ""
    var RightText = ""
    var BottomText = ""

    var tv_Color = ""
}
