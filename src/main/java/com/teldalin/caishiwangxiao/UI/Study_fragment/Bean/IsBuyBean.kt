package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Mutable holder whose two fields start at zero and an empty string until assigned.
 */
class IsBuyBean{
    var SurplusDay:Int = 0 // 剩余天数
    var CourseId:String = "" //课程包Id
}
