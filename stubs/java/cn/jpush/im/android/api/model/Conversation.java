// Stand-in for the JMessage SDK's conversation. The app only keeps it in fields and lists
// (MessageFragmentBean, messageBean), so it is a type alone.
package cn.jpush.im.android.api.model;

public class Conversation {
}
