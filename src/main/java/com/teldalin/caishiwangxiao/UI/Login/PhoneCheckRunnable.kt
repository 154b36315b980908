/*
 * Waits 700 ms, then, if the network is connected, starts a second thread that reads the stripped
 * number from the activity and runs USER_PHONE_STATE. An interruption during the wait is printed
 * and ends the check.
 */
package com.teldalin.caishiwangxiao.UI.Login

import com.blankj.utilcode.util.NetworkUtils

class PhoneCheckRunnable(private val watcher: FindPasswordTextWatcher): Runnable{

    override fun run() {
        try {
            Thread.sleep(700)
            if (NetworkUtils.isConnected()){
                Thread{
                    try {
                        // The number is read after the pause, so it reflects the field's text at
                        // that moment rather than when the check started.
                        watcher.activity.USER_PHONE_STATE(watcher.activity._user_phone_stata())
                    }catch (e : Exception) {
                        // A failed first attempt is retried exactly once; a second failure
                        // is logged and ends this thread.
                        try {
                            watcher.activity.USER_PHONE_STATE(watcher.activity._user_phone_stata())
                        }catch (e2 : Exception) {
                            e2.printStackTrace()
                        }
                    }
                }.start()
            }
        }catch (e: InterruptedException){
            e.printStackTrace()
        }
    }
}
