/*
 * Adds a loading dialog to JsonCallback's typed parsing. onStart shows it, and onError and
 * removeDialog dismiss it. Nothing here hides it after a success, so a subclass's onSuccess has to
 * call removeDialog.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import android.app.Activity
import com.lzy.okgo.request.base.Request
import com.teldalin.caishiwangxiao.Tools.LoadingDialog

/**
 * JsonCallback that shows the loading dialog while the request runs; the subclass takes it down
 * with removeDialog() once it has handled the reply, and a failed request takes it down itself.
 */
abstract class DialogCallback<T>(activity: Activity) : JsonCallback<T>() {

    private val dialog = LoadingDialog(activity)

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        // The isShowing check keeps a second start from showing the same dialog again.
        if (!dialog.isShowing) dialog.show()
    }

    override fun onError(response: com.lzy.okgo.model.Response<T>) {
        removeDialog()
    }

    fun removeDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
