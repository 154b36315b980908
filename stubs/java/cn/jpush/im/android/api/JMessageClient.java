// Stand-in for the JMessage IM SDK's client (no IM server is here): keeps its state on the device.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

public class JMessageClient {

    public static void init(Context context, boolean msgRoaming) {
        JMRTCInternalUse.context = context.getApplicationContext();
    }
}
