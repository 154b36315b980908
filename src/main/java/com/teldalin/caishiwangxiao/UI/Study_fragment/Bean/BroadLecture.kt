/*
 * Holds one lecture record: three prices, like, comment and collection counts, timestamps kept as
 * strings, a free flag with free seconds, and linked entity, subject and teacher ids.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * As a data class, its equality and copy cover every field listed, and the Any fields are declared
 * non-null.
 */
data class BroadLecture(
    val agentPrice: Double,
    val coding: Any,
    val collectionCount: Int,
    val comment: Any,
    val commentCount: Int,
    val createBy: String,
    val createTime: String,
    val entity: BroadEntity,
    val entityId: String,
    val freeSeconds: Int,
    val id: String,
    val isFree: Boolean,
    val lectureIntroduction: Any,
    val lectureType: String,
    val likeCount: Int,
    val modifyTime: String,
    val name: String,
    val oldPrice: Double,
    val price: Double,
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
