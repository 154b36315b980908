package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * Plain mutable holder for one question row; every string field starts empty rather than null, so
 * readers need no null checks.
 */
class Question_Bean {

    var type: Int = 0
    var check_error: Boolean = false
    var top_name: String = ""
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
