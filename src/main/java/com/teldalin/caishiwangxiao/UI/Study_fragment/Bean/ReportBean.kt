/*
 * Mutable holder of three text fields plus a colour string, all starting empty.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

class ReportBean {
    var leftText = ""
    var rightText = ""
    var bottomText = ""

    var tv_Color = ""
}
