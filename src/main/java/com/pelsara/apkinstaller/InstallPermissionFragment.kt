package com.pelsara.apkinstaller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Opens the system screen for allowing installs from unknown sources and reports the result.
 */
class InstallPermissionFragment : Fragment() {
    private lateinit var mInstallPermissionCallback: InstallPermissionCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps the callback field through a configuration change while the
        // settings screen is open.
        retainInstance = true
    }

    fun startActivityForResult(callback: InstallPermissionCallback) {
        mInstallPermissionCallback = callback
        startActivityForResult(
                Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity?.packageName)
                ), REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the fragment is recreated the callback is unset, and the result is dropped instead
        // of throwing.
        if (requestCode == REQUEST_CODE && this::mInstallPermissionCallback.isInitialized) {
            // Permission is judged from the package manager, since the settings screen returns no useful result code.
            mInstallPermissionCallback.onPermission(activity?.packageManager?.canRequestPackageInstalls() == true)
        }
    }

    companion object {
        const val REQUEST_CODE = 100
        fun newInstance(): InstallPermissionFragment {
            return InstallPermissionFragment()
        }
    }
}
