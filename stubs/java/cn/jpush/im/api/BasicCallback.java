// Stand-in for the JMessage SDK's result callback: answers an IM call with a code (0 = success) and a message.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public BasicCallback() {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
