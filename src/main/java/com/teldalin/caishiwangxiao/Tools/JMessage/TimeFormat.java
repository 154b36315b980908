/*
 * Turns one millisecond timestamp into text relative to the device's current date and time zone.
 * Both public methods first ask dayOffset how many calendar days the timestamp lies before today
 * and pick a pattern from that. Beyond yesterday, sameYear decides whether the year is shown. Each
 * pattern is formatted with a new SimpleDateFormat in Locale.CHINA.
 */
package com.teldalin.caishiwangxiao.Tools.JMessage;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 消息、评论时间的显示格式：今天只显示时分，昨天显示"昨天"，今年显示月日，更早显示年月日。
 */
public class TimeFormat {
    private final Context mContext;
    private final long mTimeStamp;

    public TimeFormat(Context context, long timeStamp) {
        mContext = context;
        mTimeStamp = timeStamp;
    }

    /**
     * 列表用的简短时间
     */
    public String getTime() {
        // Offset 1 is checked before sameYear, so on 1 January a time on 31 December still gives
        // "昨天", while 30 December gives "yyyy-MM-dd".
        switch (dayOffset()) {
            case 0:
                return format("HH:mm");
            case 1:
                return "昨天";
            default:
                return sameYear() ? format("MM-dd") : format("yyyy-MM-dd");
        }
    }

    /**
     * 聊天用的时间，总带时分
     */
    public String getDetailTime() {
        switch (dayOffset()) {
            case 0:
                return format("HH:mm");
            case 1:
                return "昨天 " + format("HH:mm");
            default:
                return sameYear() ? format("MM-dd HH:mm") : format("yyyy-MM-dd HH:mm");
        }
    }

    private String format(String pattern) {
        // A new formatter each call means no SimpleDateFormat is shared between calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(mTimeStamp);
    }

    /** 与今天相差的自然日数，未来的时间算作今天 */
    private int dayOffset() {
        Calendar today = Calendar.getInstance();
        startOfDay(today);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(mTimeStamp);
        startOfDay(day);
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        // Both ends sit at midnight, so diff is whole days except across a daylight-saving change,
        // where a day lasts 23 or 25 hours; rounding turns 23 hours, about 0.96 days, into 1.
        return diff <= 0 ? 0 : (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private boolean sameYear() {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(mTimeStamp);
        // Compares calendar years only, ignoring how many days apart the two times are.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }

    /**
     * Clears every field below the day, making the calendar midnight of its own date.
     */
    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
