/*
 * Mutable holder for one question entry; every field starts at zero, false or an empty string
 * until assigned.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class Question_Bean {

    var type: Int = 0
    @JvmField var check_error: Boolean = false
    fun getCheck_error() = check_error
    fun setCheck_error(v: Boolean) { check_error = v }
    @JvmField var top_name: String = ""
    fun getTop_name() = top_name
    fun setTop_name(v: String) { top_name = v }
    var bottom_name: String = ""
    var img: String = ""
    var type_item: String = ""

    /**
     * 题ID
     */
    var item_id: String = ""

    var courseId: String = ""

    var ClassroomId: String = ""


}
