/*
 * Sends an APK file to the system package installer. install first checks, on Android O and later,
 * whether the app may request package installs. If it may not, requestPermission attaches an
 * InstallPermissionFragment and waits for its InstallPermissionCallback, and only a granted result
 * goes on to startInstaller. startInstaller builds an ACTION_VIEW intent with the APK MIME type,
 * using a FileProvider content URI from Android N on and a plain file URI before that.
 */
package com.pelsara.apkinstaller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Installs an APK file through the platform installer. From Android O on, the permission to
 * install unknown apps is asked first through InstallPermissionFragment when it is missing.
 */
class ApkInstaller private constructor(private val activity: Activity) {

    fun install(apk: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && !activity.packageManager.canRequestPackageInstalls()
        ) {
            // On denial nothing happens and the caller gets no error, because the APK is opened
            // only from the granted branch.
            requestPermission(object : InstallPermissionCallback {
                override fun onPermission(granted: Boolean) {
                    if (granted) startInstaller(apk)
                }
            })
            return
        }
        startInstaller(apk)
    }

    private fun requestPermission(callback: InstallPermissionCallback) {
        // The cast requires the activity passed to with() to be a FragmentActivity.
        val manager = (activity as FragmentActivity).supportFragmentManager
        // A fragment already attached under TAG is reused, so repeated install calls do not stack
        // fragments.
        var fragment = manager.findFragmentByTag(TAG) as InstallPermissionFragment?
        if (fragment == null) {
            fragment = InstallPermissionFragment.newInstance()
            // commitNow attaches the fragment at once, so it belongs to the activity before
            // startActivityForResult is called on it.
            manager.beginTransaction().add(fragment, TAG).commitNow()
        }
        fragment.startActivityForResult(callback)
    }

    private fun startInstaller(apk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file URI in an intent throws when it leaves the app, so a
            // FileProvider URI is used instead, and this flag gives the installer read access to
            // it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the package name plus AUTHORITY_SUFFIX, so package a.b gives
            // a.b.apkinstaller.fileprovider; getUriForFile throws if no matching provider is
            // declared.
            FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, apk)
        } else {
            Uri.fromFile(apk)
        }
        intent.setDataAndType(uri, MIME_APK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    companion object {
        private const val TAG = "InstallPermissionFragment"
        const val MIME_APK = "application/vnd.android.package-archive"
        /**
         * Authority of the FileProvider declared in the manifest.
         */
        const val AUTHORITY_SUFFIX = ".apkinstaller.fileprovider"

        /**
         * Each call makes a new ApkInstaller bound to the given activity.
         */
        @JvmStatic
        fun with(activity: Activity): ApkInstaller = ApkInstaller(activity)
    }
}
