/*
 * Holds one payload as an immutable data class: key credentials, an expiry string, lecture details
 * and access flags, compared by all eleven fields.
 */
package com.teldalin.caishiwangxiao.UI.DownLoadAliyunVideo

/**
 * Because playAuth is typed Any, callers must check or cast it before use.
 */
data class Object(
    val accessKeyId: String,
    val accessKeySecret: String,
    val course: List<String>,
    val expiration: String,
    val haveAuth: Boolean,
    val lectureModel: LectureModel,
    val playAuth: Any,
    val recommendCourseId: String,
    val seconds: Int,
    val securityToken: String,
    val soldFlag: Boolean
)
