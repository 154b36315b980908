/*
 * Refresh listener for a mode switch; only onRefreshSuccess does anything.
 */
package com.teldalin.caishiwangxiao.UI.questionbank

import com.teldalin.caishiwangxiao.base.OkGoUtils.RequestCallback
import com.lzy.okgo.model.Response

internal class SwitchModeRefreshCallback(private val owner: SwitchModeApiCallback) : RequestCallback {

    override fun onStart() {

    }

    override fun onFinish() {

    }

    override fun onError(response: Response<String>) {

    }

    override fun onRefreshSuccess() {
        // Repeats the switch with the mode and question id stored on the owning callback.
        owner.activity.switchModeApi(owner.mode, owner.questionId)
    }

    override fun onSuccess(response: Response<String>) {

    }


}
