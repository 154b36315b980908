/*
 * ApkInstaller passes this to InstallPermissionFragment, and granted decides whether installing
 * continues.
 */
package com.pelsara.apkinstaller

/**
 * Result of asking for the permission to install unknown apps.
 */
interface InstallPermissionCallback {
    fun onPermission(granted: Boolean)
}
