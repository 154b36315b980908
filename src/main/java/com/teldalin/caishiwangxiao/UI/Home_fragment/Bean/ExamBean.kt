/*
 * Plain holder for an exam's nullable name, year and date strings.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

/**
 * 考试名称、年份与考试日期（yyyy-MM-dd）
 */
class ExamBean {
    var name: String? = null
    var year: String? = null
    var time: String? = null
}
