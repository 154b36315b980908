// Stand-in for the JMessage SDK's callback that answers an IM call with a code (0 = success), a
// message and a result.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {

    public RequestCallback() {
    }

    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
