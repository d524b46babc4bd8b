package com.codetroopers.betterpickers.datetimepicker

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment
import java.util.Calendar

/**
 * Picks a date and then a time: the date in the Material calendar limited to the date range
 * (MaterialDatePickerHelper), then the time of day in the radial time picker. The listener gets
 * both as local [Values], or a cancel when either dialog is closed without a choice.
 */
class DateTimePicker {

    private var start: Long? = null
    private var end: Long? = null
    private var timeToSet: Long = System.currentTimeMillis()
    private var listener: OnDateTimeSetListener? = null

    /** Bounds in millis; null means no bound. */
    fun setDateRange(start: Long?, end: Long?): DateTimePicker = apply {
        this.start = start
        this.end = end
    }

    /** The date and time the pickers start at, in millis. */
    fun timeToSet(timeInMillis: Long): DateTimePicker = apply { timeToSet = timeInMillis }

    fun setOnDateTimeSetListener(listener: OnDateTimeSetListener?): DateTimePicker = apply { this.listener = listener }

    fun show(fm: FragmentManager, tag: String) {
        val initial = Calendar.getInstance().apply { timeInMillis = timeToSet }
        MaterialDatePickerHelper.buildCalendar(timeToSet, start, end, object : MaterialDatePickerHelper.OnDateSelected {
            override fun onDateSelected(date: Long) {
                val day = Calendar.getInstance().apply { timeInMillis = date }
                var timeSet = false
                RadialTimePickerDialogFragment()
                    .setStartTime(initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE))
                    .setOnTimeSetListener { _, hourOfDay, minute ->
                        timeSet = true
                        listener?.onDateTimeSet(Values()
                            .year(day.get(Calendar.YEAR))
                            .month(day.get(Calendar.MONTH))
                            .day(day.get(Calendar.DAY_OF_MONTH))
                            .hour(hourOfDay)
                            .minute(minute))
                    }
                    .setOnDismissListener {
                        if (!timeSet) listener?.onDateTimeCanceled()
                    }
                    .show(fm, tag + "_TIME")
            }
        }, DialogInterface.OnCancelListener { listener?.onDateTimeCanceled() }, fm, tag)
    }

    interface OnDateTimeSetListener {
        fun onDateTimeSet(values: Values)
        fun onDateTimeCanceled()
    }

    /**
     * A local date and time; fields not set are 0 (month 0 is January, hour 0 is midnight).
     */
    class Values {
        private var year = 0
        private var month = 0
        private var day = 0
        private var hour = 0
        private var minute = 0

        fun year(year: Int): Values = apply { this.year = year }
        fun month(month: Int): Values = apply { this.month = month }
        fun day(day: Int): Values = apply { this.day = day }
        fun hour(hour: Int): Values = apply { this.hour = hour }
        fun minute(minute: Int): Values = apply { this.minute = minute }

        val timeInMilliseconds: Long
            get() = Calendar.getInstance().apply {
                clear()
                set(year, month, day, hour, minute, 0)
            }.timeInMillis
    }
}
