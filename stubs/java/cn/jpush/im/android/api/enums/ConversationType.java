// Stand-in for the JMessage SDK's conversation types: one-to-one or group.
package cn.jpush.im.android.api.enums;

/**
 * The JMessage SDK's ConversationType also has chatroom; this stub has only single and group.
 */
public enum ConversationType {
    single,
    group
}
