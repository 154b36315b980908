// Stand-in for the JMessage SDK's internal context holder: the context JMessageClient.init was given.
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

public class JMRTCInternalUse {
    public static Context context;

    public static Context getApplicationContext() {
        return context;
    }
}
