/*
 * Splits a count of seconds into days, hours, minutes and seconds and returns a colon-joined
 * string without zero padding.
 */
package com.teldalin.caishiwangxiao.Tools

/**
 * 类描述：秒数转为时长字符串
 */
class Foo {

    companion object {
        fun change(seconds: Int): String {
            var totalSeconds = seconds
            val day = totalSeconds / (24 * 60 * 60)
            totalSeconds -= (day * 24 * 60 * 60)
            val hour = totalSeconds / (60 * 60)
            totalSeconds -= hour * 60 * 60
            val minute = totalSeconds / 60
            totalSeconds -= minute * 60
            val second = totalSeconds
            println("总共" + day + "天" + hour + "小时" + minute + "分" + second + "秒")
            // Days are left out of the result; for example, 3725 seconds gives "1:2:5", and 125
            // gives "2:5" through the branch below.
            if (hour != 0) {
                return "$hour:$minute:$second"
            }
            return if (hour == 0) {
                "$minute:$second"
            } else if (hour == 0 && minute == 0) {
                "00:$second"
            } else {
                "$hour:$minute:$second"
            }
        }
    }
}
