/*
 * Formats headache alarm schedules for display. Time strings in "H:m" form become 12-hour times
 * with an AM/PM marker. Day codes become short weekday names or an every-day label. Both shared
 * formatters use the default locale and are created on first use.
 */
package com.ixlato.lib.nchmc.headacheAlarms

import android.content.Context
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode

private const val inputTimePattern = "H:m"
private const val outputTimePattern = "hh:mm a"
private const val EVERYDAY = "8"

/**
 * Created without locking, so a first use from several threads at once can build more than one
 * instance.
 */
val inputDateFormat by lazy(LazyThreadSafetyMode.NONE) {
    SimpleDateFormat(
        inputTimePattern,
        Locale.getDefault()
    )
}

val outputDateFormat by lazy(LazyThreadSafetyMode.NONE) {
    SimpleDateFormat(
        outputTimePattern,
        Locale.getDefault()
    )
}

fun List<String>.formatTimes(): List<String> =
    ArrayList<String>().apply {
        for (item in this@formatTimes) {
            // For example, "9:5" parses to 09:05 and is printed as "09:05 AM", with the marker
            // text depending on the locale.
            val date = inputDateFormat.parse(item) ?: Date()
            add(outputDateFormat.format(Date(date.time)))
        }
    }

fun List<String>.formatDays(context: Context): List<String> =
    ArrayList<String>().apply {
        // Day values are used directly as indices into the short weekday names
        val shortWeekdays = DateFormatSymbols.getInstance().shortWeekdays
        for (item in this@formatDays) {
            // "8" falls outside the weekday index range, so it maps to the every-day label
            // instead.
            if (item == EVERYDAY) {
                add(context.getString(R.string.headache_alarms_list_item_freq_every_day))
            } else add(shortWeekdays[item.toInt()])
        }
    }
