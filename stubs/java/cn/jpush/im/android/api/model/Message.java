// Stand-in for the JMessage SDK's message: its body, sender, direction and time. A message is
// "send" when its sender is the user signed in (JMessageClient.getMyInfo) when it is made,
// otherwise "receive".
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Message {
    private final UserInfo fromUser;
    private final MessageContent content;
    private final MessageDirect direct;
    private final long createTime;
    // Set for a message made by Conversation.createSendMessage; sending keeps it there.
    Conversation conversation;

    public Message(UserInfo fromUser, MessageContent content) {
        this.fromUser = fromUser;
        this.content = content;
        UserInfo me = JMessageClient.getMyInfo();
        this.direct = me != null && me.getUserName().equals(fromUser.getUserName())
                ? MessageDirect.send : MessageDirect.receive;
        this.createTime = System.currentTimeMillis();
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    // Called by JMessageClient.sendMessage: the message stays in its conversation.
    public void sent() {
        if (conversation != null) conversation.add(this);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentType", getContentType().name());
            json.put("content", new JSONObject(content.toJson()));
            json.put("direct", direct.name());
            json.put("fromUser", new JSONObject(fromUser.toJson()));
            json.put("createTime", createTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
