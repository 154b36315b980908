/*
 * Immutable value holding one chapter: its ids, names, sort order, status, audit fields, its list
 * of Lecture entries, and untyped coding and subjects fields.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

data class ChapterObject(
    val coding: Any,
    val createBy: String,
    val createTime: String,
    val id: String,
    val lectures: List<Lecture>,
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
