/*
 * Holds integer codes for question-practice screens: card status, answer mode, font size, question
 * source, question type and view type.
 */
package com.teldalin.caishiwangxiao.UI.constant

/**
 * 刷题的常量类
 */
object QuestionConstant {

    //题目 展示卡片状态 正确，错误，未做，已检查
    val CARD_STATUS_CHECKED = 2
    val CARD_STATUS_CORRECT = 3
    val CARD_STATUS_ERROR = 4
    val CARD_STATUS_NOT_DONE = 1

    //题目 大作答模式 练习模式，检测模式，试读模式
    val QUESTION_ANSWER_MODE_DETECTION = 1
    val QUESTION_ANSWER_MODE_PRACTICE = 0
    val QUESTION_ANSWER_MODE_READ = 2

    //题目 文字规格级别
    val QUESTION_FONT_SPECIFICATION_BIGGER = 3
    val QUESTION_FONT_SPECIFICATION_LITTLE = 1
    val QUESTION_FONT_SPECIFICATION_NORMAL = 2


    //题目来自于那个界面
    val QUESTION_SOURCE_FROM_RANK = 1

    //题目 题型 单选，多选，不定项，填空，简答，判断
    val QUESTION_TYPE_BLANK = 3
    val QUESTION_TYPE_CHOICE_JUDGE = 5
    val QUESTION_TYPE_CHOICE_MULTI = 1
    val QUESTION_TYPE_CHOICE_SINGLE = 0
    val QUESTION_TYPE_CHOICE_UNCERTAIN = 2
    val QUESTION_TYPE_SHORT_ANSWER = 4

    //试题 类型 选择，填空，简答
    val QUESTION_VIEW_TYPE_BLANK = 2
    val QUESTION_VIEW_TYPE_CHOICE = 1
    val QUESTION_VIEW_TYPE_SHORT_ANSWER = 3


}
