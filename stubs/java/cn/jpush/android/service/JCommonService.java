// Stand-in for JPush's user service, the Service the app declares (receiver/JMessage) so JCore can bind
// to it. No JCore runs here: it is a plain Service with nothing to bind.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
