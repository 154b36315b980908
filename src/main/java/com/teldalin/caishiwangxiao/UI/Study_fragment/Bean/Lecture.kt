/*
 * Holds one lecture record as read-only properties, including nested Entity data, counters and
 * free-access settings.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

/**
 * As a data class it derives equals, hashCode, toString and copy from every property, and its
 * Any-typed properties take any non-null value, so readers must cast them.
 */
data class Lecture(
    val agentPrice: Any,
    val coding: Any,
    val collectionCount: Int,
    val comment: Any,
    val commentCount: Int,
    val createBy: String,
    val createTime: String,
    val entity: Entity,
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
