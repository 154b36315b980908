// Stand-in for the Aliyun player UI module's VidStsUtil, which asks Aliyun's STS demo service for
// credentials of a vid. No such service is here: every request fails, on the main thread.
package com.aliyun.vodplayerview.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VidStsUtil {
    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecret, String token);

        void onFail();
    }

    public static void getVidSts(final String vid, final OnStsResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.w("VidStsUtil", "no STS service for vid " + vid);
                listener.onFail();
            }
        });
    }
}
