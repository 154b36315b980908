// Stand-in for the JMessage SDK's conversation. The app keeps it in fields and lists
// (MessageFragmentBean, messageBean); a chat room's conversation (ChatRoomManager) also holds the
// messages sent into it, in memory.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;

public class Conversation {
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();

    public Conversation() {
        this("");
    }

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    // A message from the user signed in, for JMessageClient.sendMessage.
    public Message createSendMessage(MessageContent content) {
        Message message = new Message(JMessageClient.getMyInfo(), content);
        message.conversation = this;
        return message;
    }

    public List<Message> getAllMessage() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    void add(Message message) {
        synchronized (messages) {
            messages.add(message);
        }
    }
}
