package com.teldalin.caishiwangxiao.UI.Brush_Question.Brush_Bean

/**
 * The fields start empty so a title can be built first and filled in afterwards.
 */
class Brush_Title_bean {
    var brush_name: String
    var colunmid: String
    var courseId: String
    var ClassroomId: String
    var type = 0
    /**
     * The adapter reads is_checked to style the selected tab.
     */
    var is_checked = false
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
