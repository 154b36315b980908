/*
 * Holds one category tab's name, ids and selected flag; every string starts empty and is_checked
 * starts false.
 */
package com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean

class Brush_Title_bean {
    /**
     * Exposed as a plain Java field, with setBrush_name as its explicit setter.
     */
    @JvmField var brush_name: String
    fun setBrush_name(v: String) { brush_name = v }
    var colunmid: String
    var courseId: String
    var ClassroomId: String
    var type = 0
    @JvmField var is_checked = false
    fun is_checked() = is_checked
    fun set_checked(v: Boolean) { is_checked = v }
    /**
     * 刷题Fragment 顶部刷题类别的 名称
     */
    constructor() {
        brush_name = ""
        colunmid = ""
        courseId = ""
        ClassroomId = ""
    }
}
