// Stand-in for Aliyun's push SDK entry point (no push server is here).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    static Context context;
    private static CloudPushService service;

    public static void init(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    // The one service, on the context init was given.
    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService(context);
        }
        return service;
    }
}
