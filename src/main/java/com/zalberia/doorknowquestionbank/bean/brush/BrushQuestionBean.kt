/*
 * Mutable per-question state with fontType 2, isCollection 0, viewType 1 and questionType 1 by
 * default, and all text fields empty.
 */
package com.zalberia.doorknowquestionbank.bean.brush

class BrushQuestionBean {

    var fontType=2
    var isCollection=0
    var viewType=1
    var questionType=1
    var questionContent=""
    var questionID=""
    var questionFraction=""
    var questionAnalysis=""
    var questionAnswer=""
    var userAnswer=""
}
