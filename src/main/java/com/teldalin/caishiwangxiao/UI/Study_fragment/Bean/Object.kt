/*
 * Immutable value that groups a list of BroadLecture entries with a name, sort order, status and
 * audit fields.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

data class Object(
    val coding: Any,
    val createBy: String,
    val createTime: String,
    val id: String,
    val lectures: List<BroadLecture>,
    val modifyTime: String,
    val name: String,
    val recommendShowName: String,
    val sort: Int,
    val status: String,
    val subjects: Any,
    val subjectsId: String,
    val type: String,
    val updateBy: String
)
