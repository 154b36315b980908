/*
 * Carries the names, image, text, progress and completion state of one download entry; topName
 * only reads and writes the TopName field.
 */
package com.teldalin.caishiwangxiao.UI.Mine_fragment.Bean

class DownLoadBean {
    @JvmField var TopName: String = ""
    var topName: String get() = TopName; set(v) { TopName = v }
    var bottomName: String = ""
    var LeftImg: String = ""
    var righttext: String = ""
    var ProgressDown: Int = 0
    var completion: Boolean = false
    var DownLoadingNum: Int = 0
    var id: String = ""
}
