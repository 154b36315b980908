// Stand-in for the JMessage IM SDK's client (no IM server is here): keeps its state on the device,
// in memory. An account is made on its first login (the app signs in with its user id as name and
// password); later logins must give the same password.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    public static final int ERROR_INVALID_PASSWORD = 801004;

    private static final Map<String, String> passwords = new HashMap<>();
    private static volatile UserInfo myInfo;

    public static void init(Context context, boolean msgRoaming) {
        JMRTCInternalUse.context = context.getApplicationContext();
    }

    // Answers on the main thread, after the caller has returned.
    public static void login(String userName, String password, final BasicCallback callback) {
        final int code;
        final String message;
        synchronized (passwords) {
            String known = passwords.get(userName);
            if (known == null || known.equals(password)) {
                passwords.put(userName, password);
                myInfo = new UserInfo(userName);
                code = 0;
                message = "Success";
            } else {
                code = ERROR_INVALID_PASSWORD;
                message = "invalid password";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    // No server takes it further: the message is kept in its conversation on the device.
    public static void sendMessage(Message message) {
        message.sent();
    }

    // The user signed in, null before the first login.
    public static UserInfo getMyInfo() {
        return myInfo;
    }
}
