/*
 * Date helpers for the pattern "yyyy-MM-dd HH:mm:ss". dayDiff gives whole days between two such
 * strings. Times gives the time elapsed since one such string as display text.
 */
package com.teldalin.caishiwangxiao.Tools

import com.blankj.utilcode.util.TimeUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class Time{
    companion object{

        fun dayDiff(date1: String, date2: String):Long{//日期相减得到相差的天数
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Milliseconds per day; the integer product fits in an Int before widening.
            val l: Long = 1000*60*60*24
            var diff: Long = 0
            try
            {
                val date:Date = simpleDateFormat.parse(date1)
                val date3:Date = simpleDateFormat.parse(date2)
                // Division truncates toward zero, so a 36-hour gap gives 1 and minus 36 hours
                // gives -1. A string that fails to parse leaves the result at 0.
                diff= (date.time- date3.time)/l//两时间差转换成天数
            }catch (e:ParseException){
                e.printStackTrace()
            }
            return diff
        }

        @Throws(ParseException::class)
        fun Times(time: String): String {//相差多少小时和分钟
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The current time string is parsed with the same pattern, and a time that does not
            // match it throws the declared ParseException.
            val date1: Date = simpleDateFormat.parse(TimeUtils.getNowString())//当前时间
            val date2: Date = simpleDateFormat.parse(time)
            val diff: Long = date1.time- date2.time
            // For a gap of 26h5m: days=1, hours=2, minutes=5, so the result is "  26 小时 5". A
            // 5-minute gap gives "5". A future time makes these values negative.
            val days: Long = diff / (1000 * 60 * 60 * 24)
            val hours: Long = (diff-days*(1000 * 60 * 60 * 24))/(1000 * 60 * 60)
            val minutes: Long = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000 * 60 * 60))/(1000* 60)
            println(""+days+"天"+hours+"小时"+minutes+"分")
            // Whole days are folded into the hours of the result, so a 26-hour gap shows as
            // 26 hours.
            return if (days*24+hours!=0L){
                "  "+(days*24+hours)+" "+"小时"+" "+minutes
            }else{
                ""+minutes
            }

        }

    }
}
