// Stand-in for the JMessage SDK's message direction: sent by the signed-in user or received by it.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send,
    receive
}
