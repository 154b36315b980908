/*
 * Gson model of the live room's recommended course packages: each ObjectBean wraps one
 * RecommendEntityBean, whose lectures hold the video entity. Fields left out of the JSON keep
 * their defaults, null for references and 0 or false for numbers and flags.
 */
package com.teldalin.caishiwangxiao.CurrencyView.Bean

import com.google.gson.annotations.SerializedName

/**
 * 直播间推荐的课程包；recommendedLectureArray 是与 recommendedLecture 同序的 JSON 文本
 * [{courseId, chapterId}]
 */
class BroadCastPushBean {
    var code: Int = 0
    /**
     * Backticks are needed because object is a Kotlin keyword; the property keeps the JSON key
     * "object".
     */
    var `object`: List<ObjectBean>? = null

    class ObjectBean {
        var recommendEntity: RecommendEntityBean? = null
    }

    class RecommendEntityBean {
        var id: String? = null
        var defaultCourseId: String? = null
        var sort: Int = 0
        /**
         * priceLow and priceUp stay 0.0 when the JSON omits them, so a zero price cannot be told
         * apart from a missing one.
         */
        var priceLow: Double = 0.0
        var priceUp: Double = 0.0
        var name: String? = null
        var recommendedLecture: List<RecommendedLectureBean>? = null
        var recommendedLectureArray: String? = null
    }

    class RecommendedLectureBean {
        var id: String? = null
        var name: String? = null
        var entityId: String? = null
        /**
         * Maps the JSON key "isFree" onto the property isIsFree.
         */
        @SerializedName("isFree")
        var isIsFree: Boolean = false
        var entity: EntityBean? = null
    }

    class EntityBean {
        var videoId: String? = null
        var coverUrl: String? = null
        var duration: Double = 0.0
    }
}
