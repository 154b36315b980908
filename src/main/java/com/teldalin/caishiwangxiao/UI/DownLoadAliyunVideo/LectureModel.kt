/*
 * Holds one lecture's record as read-only values and has no behavior of its own. The price,
 * introduction, teacher and user-state fields are typed Any, so callers must cast them before use.
 */
package com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo

/**
 * Equality, hashCode, toString and copy cover every constructor property, so two records that
 * differ only in likeCount are unequal.
 */
data class LectureModel(
    val agentPrice: Any,
    val coding: Any,
    val collectionCount: Int,
    val comment: Any,
    val commentCount: Int,
    val createBy: String,
    val createTime: String,
    val entity: Any,
    val entityId: String,
    val freeSeconds: Int,
    val id: String,
    val isFree: Boolean,
    val lectureIntroduction: Any,
    val lectureType: String,
    val likeCount: Int,
    val modifyTime: String,
    val name: String,
    val oldPrice: Any,
    val price: Any,
    val recommendShowName: String,
    val sort: Int,
    val subjects: Any,
    val subjectsId: String,
    val teacherId: String,
    val teacherModel: Any,
    val updateBy: String,
    val userCollection: Any,
    val userLike: Any
)
