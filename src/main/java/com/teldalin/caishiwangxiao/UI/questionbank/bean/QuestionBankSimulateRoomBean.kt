/*
 * Plain data holder for a simulated exam room: category, free flag, test time, and one rule entry
 * for each question type.
 */
package com.teldalin.caishiwangxiao.UI.questionbank.bean

class QuestionBankSimulateRoomBean {
    var categoryId: String? = null
    var freeFlag: Byte? = null
    var testTime: String? = null
    var pagerRuleDetailList: List<PagerRuleDetailListBean>? = null

    class PagerRuleDetailListBean {
        /**
         * 题目类型名称
         */
        var questionTypeName: String? = null
        /**
         * 题目类型出题数量
         */
        var questionQuantity: Short = 0
        /**
         * 题目类型 ID
         */
        var questionTypeId: String? = null
        /**
         * Defaults to 0, as does questionQuantity, when no value is set.
         */
        var optionScore: Short = 0
    }
}
