/*
 * Holds one list row's display data; viewType starts null and must be set before the adapter shows
 * the row.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean

class item_bean {
    var item_name: String
    var item_lock_or_more = false
    var item_progress_all = 0
    var item_progress_now = 0
    var viewType: Int? = null
    var zj_name: String
    var childFlag = false
    @JvmField var ChapterId: String
    /**
     * Reads and writes ChapterId, so both names share one value.
     */
    var chapterId: String get() = ChapterId; set(v) { ChapterId = v }
    /**
     * 刷题item中 每个的内容实体
     */
    constructor() {
        item_name = ""
        zj_name = ""
        ChapterId = ""
    }
}
