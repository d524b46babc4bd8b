/*
 * Holds one tummy-time record as three optional strings: a time value, its unit and a date. Gson
 * binds each field to the key in the companion constants.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * NICU Tummy Time data
 *
 */
data class NicuTummyData(
    @Expose
    @SerializedName(TIME_UNIT)
    val timeUnit: String? = null,
    @Expose
    @SerializedName(TUMMY_TIME)
    val tummyTime: String? = null,
    @Expose
    @SerializedName(TUMMY_DATE)
    val tummyDate: String? = null
) {
    /**
     * These keys are also the annotation arguments, so they must match the JSON field names.
     */
    companion object {
        const val TUMMY_TIME = "tummy_time"
        const val TIME_UNIT = "time_unit"
        const val TUMMY_DATE = "tummy_date"
    }
}
