package com.teldalin.caishiwangxiao.bean.brush

/**
 * Plain holder with defaults, so an instance is valid before any field is set.
 */
class BrushQuestionCardBean {
    // 序号
    var pos: Int = 0

    // 是否有意义
    var viewType = 1

    // 正确选项
    var option = ""
    // 状态
    var status = 1
}
