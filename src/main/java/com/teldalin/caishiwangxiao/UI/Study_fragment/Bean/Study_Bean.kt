/*
 * Mutable holder for a course entry's ID, image, title, price, free and bought flags and dates;
 * strings start empty and the flags start false.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

class Study_Bean {
    var courseid = "" // 课程ID
    var study_Img = "" // 图片地址
    var study_title = "" // 标题
    var study_day_left = ""
    var study_day_right = ""
    var button_text = "" // 学习还是续费
    var detailsDesc = ""
    var price = "" // 金额

    var viewType = 0
    var introduction = ""
    var isFree = false
    var isBuy = false
    var BuyTime = ""
    var EndTime = ""
    var status = ""
}
