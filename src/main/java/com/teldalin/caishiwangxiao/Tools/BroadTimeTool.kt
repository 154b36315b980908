/*
 * Turns a time string into a "MM-dd&HH:mm" label by parsing it to epoch milliseconds with
 * TimeUtils and formatting the month-day and hour-minute parts in the device's default time zone.
 */
package com.teldalin.caishiwangxiao.Tools

import com.blankj.utilcode.util.TimeUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 类描述：时间字符串转为 "MM-dd&HH:mm" 格式
 */
class BroadTimeTool {
    companion object {
        fun TimeUtil(Time: String) :String{
            return handleDate(TimeUtils.string2Millis(Time))
        }


        fun handleDate(time: Long): String {
            val date = Date(time)
            val currentTime = Date()
            val t = 60 * 8 * 1000L
            val oneDay = 24 * 60 * 60 * 1000L
            val currentDay = (currentTime.time + t) / oneDay
            val day = (time + t) / oneDay
            val MD = SimpleDateFormat("MM-dd")
            val HM = SimpleDateFormat("HH:mm")
            // Both parts come from the same Date joined by "&", so a time in month 3, day 5 at
            // 9:05 gives "03-05&09:05".
            return MD.format(date) + "&" + HM.format(date)
        }

    }

}
