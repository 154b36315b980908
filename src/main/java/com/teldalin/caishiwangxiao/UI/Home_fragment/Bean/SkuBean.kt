/*
 * Mutable holder for one sellable item and its list of tag codes. Each property starts as null,
 * false, zero or 0.0, so any value never assigned keeps that default.
 */
package com.teldalin.caishiwangxiao.UI.Home_fragment.Bean

class SkuBean {

    /**
     * A property named with an is prefix keeps that name as its JVM getter, isIsDefault(), and
     * gets setIsDefault() as its setter.
     */
    var isIsDefault : Boolean = false
    var name : String? = null
    var showName : String? = null
    var detailsDesc : String? = null
    var status : String? = null
    var icon : String? = null
    var introduction : String? = null
    var isIsFree : Boolean = false
    var tagCode : String? = null
    var sort : Int = 0
    /**
     * Declared as an Int rather than a Boolean, so it holds a number.
     */
    var isContainLive : Int = 0
    var soldTimeDay : Int = 0
    /**
     * Typed Any?, so any assigned value is stored unchecked, and readers must cast it before use.
     */
    var expiredDate : Any? = null
    var recommendedLectureId : Any? = null
    var lectures : Any? = null
    var price : Double = 0.0
    var classrooms : Any? = null
    var teachers : Any? = null
    var classroomIds : Any? = null
    var likeCount : Any? = null
    var userLike : Any? = null
    var studentIdeaName : Any? = null
    var soldCount : Int = 0
    var studentIdeaId : String? = null
    var pcBackgroundImg : Any? = null
    var soldInstructions : String? = null
    var id : String? = null
    var createBy : String? = null
    var modifyTime : String? = null
    var comment : Any? = null
    var groupRuleId : Any? = null
    var createTime : String? = null
    /**
     * Null until assigned; an empty list and null are different states for callers to handle.
     */
    var tagCodes : List<TagCodesBean>? = null

    /**
     * Nested, not inner, so it holds no reference to a SkuBean and can be created on its own.
     */
    class TagCodesBean {

        var id : String? = null
        var code : String? = null
        var parentId : String? = null
        var name : String? = null
        var parent : Any? = null
        var studentIdeaId : Any? = null
        var studentIdeaName : Any? = null
        var isIsCommon : Boolean = false
        var children : Any? = null
        var createTime : Any? = null
        var modifyTime : Any? = null
        var createBy : Any? = null
    }
}
