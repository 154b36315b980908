/*
 * Mutable pair of texts, leftText and rightText, each empty by default.
 */
package com.zalberia.doorknowquestionbank.bean.brush

class BrushGradeBean {
    var leftText=""
    var rightText=""


}
