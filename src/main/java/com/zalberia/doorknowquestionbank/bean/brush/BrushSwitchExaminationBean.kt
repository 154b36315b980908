/*
 * Mutable selectable entry, unchecked with viewType 1 at first; its name and id strings start
 * empty.
 */
package com.zalberia.doorknowquestionbank.bean.brush

class BrushSwitchExaminationBean {

    var checked=false
    var viewType=1

    var name=""
    var tkProductExaminationId=""
    var tkProductTradeId=""
    var categoryId=""
}
