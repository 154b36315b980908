// Stand-in for the JMessage SDK's message content types.
package cn.jpush.im.android.api.enums;

/**
 * The JMessage SDK's ContentType also has voice, location, file, custom and other kinds; this stub
 * keeps only these three.
 */
public enum ContentType {
    text,
    image,
    eventNotification
}
