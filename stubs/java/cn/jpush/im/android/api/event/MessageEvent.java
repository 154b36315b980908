// Stand-in for the JMessage SDK's new-message event. The app only keeps it in a field
// (MessageFragmentBean.event), so it is a type alone.
package cn.jpush.im.android.api.event;

public class MessageEvent {
}
