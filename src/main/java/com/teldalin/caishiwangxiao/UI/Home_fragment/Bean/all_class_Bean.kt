/*
 * Mutable holder for one course listing, with an image, title, price and description. It also
 * carries three fixed slots, each with an image, a time and a subject id. All fields start at
 * false or an empty string.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class all_class_Bean {

    /**
     * Types are inferred as Boolean from the false initializers.
     */
    var item_one = false
    var item_two = false
    var item_three = false

    var left_large_img: String = ""
    var class_title: String = ""
    /**
     * Price and purchase count are Strings, not numbers, so they must be parsed before any
     * arithmetic.
     */
    var class_price: String = ""
    var class_buy_number: String = ""
    var class_jianjie: String = ""
    /**
     * 每个课程的ID
     */
    var defaultCourseId: String = ""
    var item_img_one: String = ""
    var item_img_time_one: String = ""
    var subjectsId_one: String = ""
    var item_img_two: String = ""
    var item_img_time_two: String = ""
    var subjectsId_two: String = ""
    var item_img_three: String = ""
    var item_img_time_three: String = ""
    var subjectsId_three: String = ""

    var people_number: String = ""
    var bottom_detail: String = ""

    //课程介绍（精品课程）
    var soldInstructions: String = ""

    //商品简介
    var introduction: String = ""
}
