/*
 * Plain JUnit checks of formatting helpers with fixed inputs. For example, 3725 s is 1 h 2 min 5
 * s: Foo.change prints it unpadded, and VideoDuration.secToTime pads it to two digits.
 */
package com.teldalin.caishiwangxiao.Tools

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class FormatsTest {

    @Test
    fun durationsAndCounts() {
        assertEquals("1:2:5", Foo.change(3725))
        assertEquals("2:5", Foo.change(125))
        assertEquals("01:02:05", VideoDuration.secToTime(3725))
        assertEquals("02:05", VideoDuration.secToTime(125))
        assertEquals("9999", TotalNum.getNumString(9999))
        // 25999 becomes "2 W", so the count is cut down to whole ten-thousands rather than
        // rounded.
        assertEquals("2 W", TotalNum.getNumString(25999))
        // 1536 / 1024 = 1.5.
        assertEquals("1.5KB", SizeConverter.BTrim.convert(1536f))
    }

    @Test
    fun liveTimeAndDayDifference() {
        // The Calendar is built in the default time zone.
        val millis = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 3, 9, 5, 0) }.timeInMillis
        assertEquals("03-03&09:05", BroadTimeTool.handleDate(millis))
        // 36 hours apart truncates to one day
        assertEquals(1L, Time.dayDiff("2024-03-03 10:00:00", "2024-03-01 22:00:00"))
        // 25 hours apart around noon
        assertEquals(1L, Time.dayDiff("2024-03-03 12:30:00", "2024-03-02 11:30:00"))
    }
}
