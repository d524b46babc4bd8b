/*
 * Calendar helpers that build a date picker preselected from a Calendar and create Calendar
 * instances from date parts or epoch milliseconds, in the default time zone.
 */
package com.ixlato.lib.nchmc.child

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment

import java.util.Calendar

object ChildUtils {
    fun showDatePicker(
            startDate: Calendar,
            onDateSet: CalendarDatePickerDialogFragment.OnDateSetListener
    ): CalendarDatePickerDialogFragment {
        // Calendar.MONTH is zero-based and is passed through unchanged.
        return CalendarDatePickerDialogFragment()
                .setPreselectedDate(
                        startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                        startDate.get(Calendar.DAY_OF_MONTH)
                )
                .setOnDateSetListener(onDateSet)
    }

    fun buildCalendar(
            year: Int,
            month: Int,
            day: Int
    ): Calendar {
        // Fields not set here keep the current time's values. Hour, second and millisecond are
        // examples, so two calls with the same date rarely compare equal.
        return Calendar.getInstance().apply {
            this.set(Calendar.YEAR, year)
            this.set(Calendar.MONTH, month)
            this.set(Calendar.DAY_OF_MONTH, day)
        }
    }

    fun buildCalendar(
            year: Int,
            month: Int,
            day: Int,
            hour: Int,
            minute: Int
    ): Calendar {
        // Seconds and milliseconds still come from the current time.
        return buildCalendar(year, month, day).apply {
            this.set(Calendar.HOUR_OF_DAY, hour)
            this.set(Calendar.MINUTE, minute)
        }
    }

    fun buildCalendar(timeInMillis: Long): Calendar {
        return Calendar.getInstance().also {
            it.timeInMillis = timeInMillis
        }
    }
}
