/*
 * Formats a count of seconds as a clock time.
 */
package com.teldalin.caishiwangxiao.Tools

/**
 * 类描述：秒数转为播放时长 "mm:ss"，满一小时为 "HH:mm:ss"
 */
object VideoDuration {
    @JvmStatic
    fun secToTime(time: Int): String {
        if (time <= 0) return "00:00"
        val hour = time / 3600
        val minute = time % 3600 / 60
        val second = time % 60
        // 3725 seconds gives hour 1, minute 2, second 5, so "01:02:05"; 125 gives "02:05".
        return if (hour == 0) unitFormat(minute) + ":" + unitFormat(second)
        else unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
    }

    /**
     * Pads 0 to 9 with a leading zero.
     */
    private fun unitFormat(i: Int): String = if (i in 0..9) "0$i" else i.toString()
}
