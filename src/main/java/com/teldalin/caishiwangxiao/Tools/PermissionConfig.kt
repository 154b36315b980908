/*
 * Storage permissions the app requests together.
 */
package com.teldalin.caishiwangxiao.Tools

import android.Manifest

object PermissionConfig {
    /**
     * 文件读写（相册、文件上传下载）必须的权限
     */
    @JvmField
    val MANDATORY_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
