/*
 * Extension and helper used by the date picker helper: one rounds a calendar down to midnight, the
 * other turns a UTC timestamp into the same wall-clock time in the default time zone.
 */
@file:JvmName("MaterialDatePickerHelperKt")

package com.codetroopers.betterpickers.datetimepicker

import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * Changes the receiver in place and returns it. Setting HOUR and AM_PM to 0 gives 12-hour hour 0
 * in the morning, that is, midnight.
 */
internal fun Calendar.toStartOfDay(): Calendar {
    return this.apply {
        set(Calendar.MILLISECOND, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.HOUR, 0)
        set(Calendar.AM_PM, 0)
    }
}

// Shifts a UTC timestamp by the default time zone's offset at that instant
internal fun fixTimeZoneOffset(time: Long): Long {
    val oldTimeZone = TimeZone.getDefault()
    // Offset at that instant, so daylight saving in effect on the chosen day is used.
    val offset = oldTimeZone.getOffset(time)
    // Both branches equal time minus offset. At UTC+2, midnight UTC minus 7,200,000 gives 22:00
    // UTC, which is local midnight. At UTC−5, adding 18,000,000 gives 05:00 UTC, which is also
    // local midnight.
    val offsetMillis = if (offset < 0) {
        time + abs(offset)
    } else {
        time - offset
    }
    return offsetMillis
}
