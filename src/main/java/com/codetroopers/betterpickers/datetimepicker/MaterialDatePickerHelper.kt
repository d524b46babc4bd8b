/*
 * Opens a Material date picker whose range is limited by optional start and end times and reports
 * the chosen day to a callback. buildCalendar applies the bounds twice: as CalendarConstraints
 * start and end, and through a parcelable validator that snaps each bound to midnight UTC.
 * Defaults of 1 January 1900 and 31 December 2100 stand in for a missing bound. The picked day is
 * shifted by the default time zone's offset before it reaches the listener.
 */
package com.codetroopers.betterpickers.datetimepicker

import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.JvmStatic

object MaterialDatePickerHelper {

    /**
     * Every read returns the UTC zone, so all calendars built here share it.
     */
    private val timeZone: TimeZone
        get() = TimeZone.getTimeZone("UTC")

    /**
     * A getter rather than a stored value, so each access yields a new UTC calendar set to the
     * current instant.
     */
    private val calendar: Calendar
        get() = Calendar.getInstance(timeZone)

    /**
     * Only month, year and day are set, so the time of day is the moment this object was first
     * loaded; the validator later resets it to midnight.
     */
    val DEFAULT_START: Calendar = calendar.apply {
        this.set(Calendar.MONTH, Calendar.JANUARY)
        this.set(Calendar.YEAR, 1900)
        this.set(Calendar.DAY_OF_MONTH, 1)
    }

    val DEFAULT_END: Calendar = calendar.apply {
        this.set(Calendar.MONTH, Calendar.DECEMBER)
        this.set(Calendar.YEAR, 2100)
        // The month and year are set first so getActualMaximum measures December 2100, giving 31.
        this.set(Calendar.DAY_OF_MONTH, this.getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    @JvmStatic
    fun buildCalendar(
        selection: Long?,
        start: Long?,
        end: Long?,
        dateSelectedListener: OnDateSelected,
        onCancelListener: DialogInterface.OnCancelListener?,
        fm: FragmentManager,
        tag: String) {

        // A separate calendar kept for the click listener, so the result is written into an
        // instance no other call touches.
        val localCalendar = calendar
        val calendarBuilder = CalendarConstraints.Builder()

        if (start != null) {
            calendarBuilder.setStart(calendar.apply { timeInMillis = start }.timeInMillis)
        }
        if (end != null) {
            calendarBuilder.setEnd(calendar.apply { timeInMillis = end }.timeInMillis)
        }

        // The validator gets the raw bounds, not the rounded ones, and does its own rounding to
        // midnight UTC.
        calendarBuilder.setValidator(WtfGoogleDayRangeLimiter(start, end))
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(selection)
            .setCalendarConstraints(calendarBuilder.build())
            .build()

        if (onCancelListener != null) {
            picker.addOnCancelListener(onCancelListener)
        }

        // The selection in milliseconds is adjusted to the device's zone, stored in localCalendar,
        // then read back and passed on.
        picker.addOnPositiveButtonClickListener {
            localCalendar.timeInMillis = fixTimeZoneOffset(it)
            dateSelectedListener.onDateSelected(localCalendar.timeInMillis)
        }

        picker.show(fm, tag)
    }

    interface OnDateSelected {
        fun onDateSelected(date: Long)
    }

    /**
     * Data class, so two limiters with equal start and end compare equal.
     */
    data class WtfGoogleDayRangeLimiter(val start: Long?, val end: Long?) : CalendarConstraints.DateValidator {
        /**
         * realStart and realEnd are computed once, when the limiter is built or restored from a
         * parcel.
         */
        private val realStart = if (start == null) {
            DEFAULT_START
        } else {
            calendar.apply { timeInMillis = start }
        }.toStartOfDay().timeInMillis

        private val realEnd = if (end == null) {
            DEFAULT_END
        } else {
            calendar.apply { timeInMillis = end }
        }.toStartOfDay().timeInMillis

        private val dateRange = realStart .. realEnd

        /**
         * Accepts both bounds. For example, a start at 15:30 UTC rounds to 00:00 that day, and the
         * picker's date for that day equals realStart, so it is valid.
         */
        override fun isValid(date: Long): Boolean {
            return date in dateRange || realStart == date || realEnd == date
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each bound is written as a presence flag, 1 or 0, followed by the long only when
         * present; createFromParcel must read in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (start != null) {
                parcel.writeInt(1)
                parcel.writeLong(start)
            } else {
                parcel.writeInt(0)
            }

            if (end != null) {
                parcel.writeInt(1)
                parcel.writeLong(end)
            } else {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<WtfGoogleDayRangeLimiter> {
            override fun createFromParcel(parcel: Parcel): WtfGoogleDayRangeLimiter {
                return WtfGoogleDayRangeLimiter(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<WtfGoogleDayRangeLimiter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
