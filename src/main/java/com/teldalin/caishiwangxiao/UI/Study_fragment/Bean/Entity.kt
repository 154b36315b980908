/*
 * Holds one record's fields as immutable values, with equals, hashCode, toString and copy
 * generated from all 22 constructor properties.
 */
package com.teldalin.caishiwangxiao.UI.Study_fragment.Bean

data class Entity(
  val content: Any,
  val coverUrl: String,
  val createBy: String,
  val createTime: String,
  val duration: Double,
  val filePath: Any,
  val id: String,
  val isFree: Boolean,
  val lookNumber: Int,
  val modifyTime: String,
  val name: String,
  val progress: Any,
  val recommendShowName: String,
  val sign: Any,
  val size: String,
  val status: String,
  val subjectsId: String,
  val updateBy: String,
  val videoFile: Any,
  val videoFileList: Any,
  val videoId: String,
  val watchTime: String
)
