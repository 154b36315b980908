/*
 * Mutable question record whose fields, questionType and fontSize included, are all strings except
 * isCollection, an Int starting at 0.
 */
package com.zalberia.doorknowquestionbank.bean.brush

/**
 * Description:刷题数据
 */
class BrushQuestionDataBean {

     var isCollection=0
     var questionContent=""
     var questionID=""
     var questionType=""
     var questionFraction=""
     var questionAnalysis=""
     var questionAnswer=""
     var userAnswer=""
     var fontSize=""
}
