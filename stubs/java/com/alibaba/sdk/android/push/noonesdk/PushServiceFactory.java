// Stand-in for Aliyun's push SDK entry point (no push server is here).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

public class PushServiceFactory {
    static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }
}
