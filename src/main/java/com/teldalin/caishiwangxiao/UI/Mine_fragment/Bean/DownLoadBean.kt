package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

/**
 * Every field defaults to a non-null empty or zero value, so a new instance is usable unfilled.
 */
class DownLoadBean {
    @JvmField var TopName: String = ""
    var topName: String get() = TopName; set(v) { TopName = v }
    @JvmField var BottomName: String = ""
    var bottomName: String get() = BottomName; set(v) { BottomName = v }
    var LeftImg: String = ""
    var righttext: String = ""
    var ProgressDown: Int = 0
    @JvmField var Completion: Boolean = false
    var completion: Boolean get() = Completion; set(v) { Completion = v }
    var DownLoadingNum: Int = 0
    var id: String = ""
}
