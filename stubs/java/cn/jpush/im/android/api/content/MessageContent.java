// Stand-in for the JMessage SDK's message body: its type, string extras the sender attaches
// (the app reads "headerUrl", "nickname", "userImType") and its JSON form.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    // The content's own fields go into json beside the extras.
    protected abstract void putFields(JSONObject json) throws JSONException;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            putFields(json);
            json.put("extras", new JSONObject(stringExtras));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
