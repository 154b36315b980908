/*
 * Mutable record whose eight text fields start empty and whose viewType starts at 1; tagList and
 * buyNumber are held as plain strings.
 */
package com.zalberia.doorknowquestionbank.bean.brush

/**
 * Description:推荐班型
 */
class Push_bean {

    var recommendTitle=""
    var recommendDescription=""
    var mobileShowImg=""
    var categoryNumber=""
    var tagList=""
    var buyNumber=""
    var taocanid=""
    var title_push=""

    var viewType=1
}
