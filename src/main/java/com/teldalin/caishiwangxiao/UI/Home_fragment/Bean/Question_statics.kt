/*
 * Plain counters for a question bank, with accuracy kept as a nullable string.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * 题库统计：总题数、已做题数、正确率
 */
class Question_statics {
    var totalCount: Int = 0
    var finishCount: Int = 0
    var accuracy: String? = null
}
