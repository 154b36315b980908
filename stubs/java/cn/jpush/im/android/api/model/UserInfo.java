// Stand-in for the JMessage SDK's user: the IM account's name, nickname and avatar.
package cn.jpush.im.android.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final String userName;
    private String nickname = "";
    private String avatar = "";

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    // The app reads "avatar" (and the names) from this JSON.
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName);
            json.put("nickname", nickname);
            json.put("avatar", avatar);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
