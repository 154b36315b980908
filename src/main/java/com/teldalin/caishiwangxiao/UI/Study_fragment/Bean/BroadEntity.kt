/*
 * Holds one broadcast record as an immutable value object, with no behavior beyond what Kotlin
 * generates for a data class.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * Every property is a non-null val fixed at construction, and equals, hashCode, toString and copy
 * cover all of them. Fields typed Any accept an object of any type but not null, and their
 * equality depends on that object's own equals. Times and status stay as raw strings and are never
 * parsed here.
 */
data class BroadEntity(
    val broadUrlJson: String,
    val broadcastSourceVO: Any,
    val chatRoom: Any,
    val chatRoomId: String,
    val chatRoomName: String,
    val clickNumber: Any,
    val collectionCount: Int,
    val comment: Any,
    val commentCount: Int,
    val createBy: String,
    val createTime: String,
    val expectEndTime: String,
    val expectStartTime: String,//预计开播时间
    val id: String,
    val isFree: Boolean,
    val isPublic: Boolean,
    val isSubscribe: Any,
    val likeCount: Int,
    val lookNumber: Any,
    val mappingId: Any,
    val modifyTime: String,
    val msgTitle: Any,
    val name: String,//直播名字
    val publicFlag: Int,
    val pushStreamName: String,
    val pushUrl: String,
    val recommendShowName: String,
    val seoDescription: Any,
    val seoKeyword: Any,
    val seoTitle: Any,
    val sourceName: Any,
    val status: String,
    val subjectsId: String,
    val subscribeNumber: Any,//预约
    val teacher: Any,
    val teacherId: String,
    val title: String,
    val updateBy: String,
    val userCollection: Boolean,
    val userLike: Any,
    val videoId: String,
    val videoImg: String,
    val videoTime: Any
)
