// Stand-in for the JMessage SDK's chat-room calls (no IM server is here): each room is a
// conversation kept in memory on the device, so a user who enters a room again sees what was
// sent there before. Answers come on the main thread, after the caller has returned.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    private static final Map<Long, Conversation> rooms = new HashMap<>();

    public static void enterChatRoom(final long roomId, final RequestCallback<Conversation> callback) {
        final Conversation room;
        synchronized (rooms) {
            Conversation known = rooms.get(roomId);
            if (known == null) {
                known = new Conversation(String.valueOf(roomId));
                rooms.put(roomId, known);
            }
            room = known;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (JMessageClient.getMyInfo() == null) {
                    callback.gotResult(871300, "user not login", null);
                } else {
                    callback.gotResult(0, "Success", room);
                }
            }
        });
    }

    public static void leaveChatRoom(long roomId, final BasicCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success");
            }
        });
    }
}
