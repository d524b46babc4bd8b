/*
 * Holds one headache-log entry, mapped to stored keys through Gson's @SerializedName names. It
 * derives the entry's time in the device's default zone and sorts the entry as urgent or migraine
 * by checking its string lists and onset code against fixed labels. The list fields may be null,
 * so every check goes through includes, which treats null as holding nothing. In the migraine
 * test, && binds tighter than ||, so light and sound sensitivity only count together. The
 * top-level getOnsetTimeByCode maps a numeric code back to a HeadacheOnsetTime.
 */
package com.ixlato.lib.nchmc.tools.ui.headache

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.LazyThreadSafetyMode

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class HeadacheLogJournalData(
    @SerializedName(KEY_DATE) @Expose val date: Int? = null,
    @SerializedName(KEY_HOURS) @Expose val hours: Int? = null,
    @SerializedName(KEY_QUALITY) @Expose val quality: List<String>? = emptyList(),
    @SerializedName(KEY_FEATURES) @Expose val features: List<String>? = emptyList(),
    @SerializedName(KEY_TRIGGERS) @Expose val triggers: List<String>? = emptyList(),
    @SerializedName(KEY_ONSET_TIME) @Expose val onsetTime: Int? = null,
    @SerializedName(KEY_TREATMENT) @Expose val treatment: Boolean? = null,
    @SerializedName(KEY_TREATMENT_WORKED) @Expose val treatmentWorked: Boolean? = null,
    @SerializedName(KEY_LOCATION) @Expose val location: List<String>? = emptyList()
) {

    //Derived values

    val dateTimeMillis: Long by lazy { (date?.toLong() ?: 0) * 1000 }
    /**
     * date is in epoch seconds and is scaled to milliseconds above, with null treated as 0. For
     * example, null gives 1970-01-01T00:00Z, a Thursday, so the ISO value is 4 in UTC but 3 in any
     * zone west of UTC. NONE skips locking, so the first reads should not come from several
     * threads at once.
     */
    val dayOfWeek: Int by lazy(LazyThreadSafetyMode.NONE) {
        DayOfWeek.from(Instant.ofEpochMilli(dateTimeMillis).atZone(ZoneId.systemDefault())).value
    }
    /**
     * Cached on first read, so a later change to the system zone does not change this value.
     */
    val zoneDateTime: ZonedDateTime by lazy(LazyThreadSafetyMode.NONE) {
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(dateTimeMillis), ZoneId.systemDefault())
    }


    /**
     * Urgent Criteria
     *  - Location equals Back of Head
     *   OR
     *  - Present with any of the following symptoms
     *     - Double Vision
     *     - Ringing/Wooshing in ears
     *     - Worse with coughing or straining
     *     - **Present first thing in the morning**
     *     - **Waking up in the middle of the night**
     */
    fun isUrgentHeadache(): Boolean =
        if (
            location.includes("Back of Head") ||
            features.includes("Double Vision") ||
            features.includes("Ringing/Wooshing in ears") ||
            features.includes("Worse with coughing or straining") ||
            onsetTime?.toFloat() == HeadacheOnsetTime.MiddleOfNight.code ||
            onsetTime?.toFloat() == HeadacheOnsetTime.FirstThingMorning.code
        ) {
            // Any one condition is enough. onsetTime is compared as a Float, so only 5 (middle of
            // night) or 4 (first thing in the morning) qualify, and a null onset never matches.
            true
        } else {
            false
        }

    /**
     * Migraine Criteria
     * Quality includes
     *   - Throbbing
     *    OR
     *   - Stabbing
     *
     * AND
     *
     * Features includes
     *
     *  - Nausea
     *   OR
     *  - Vomiting
     *   OR
     *  - Light Sensitivity AND Sound Sensitivity
     *
     */
    fun isMigraineHeadache(): Boolean =
        (
            quality.includes("Throbbing") ||
            quality.includes("Stabbing")
        )&&
        (
            features.includes("Nausea") ||
            features.includes("Vomiting") ||
            features.includes("Light Sensitivity") &&
            features.includes("Sound Sensitivity")
        )

    /**
     * For a null list the safe call gives null, which is not true, so the result is false.
     * Matching is exact and case-sensitive.
     */
    private fun List<String>?.includes(text: String): Boolean {
        return this?.contains(text) == true
    }

    companion object {
        /** Data container keys  */
        const val KEY_DATE = "headache_date_picker_date"
        const val KEY_LOCATION =  "headache_multi_select_picker_location"
        const val KEY_HOURS = "headache_integer_range_hours"
        const val KEY_ONSET_TIME = "headache_onset_time"
        const val KEY_QUALITY = "headache_multi_select_picker_quality"
        const val KEY_FEATURES = "headache_multi_select_picker_features"
        const val KEY_TRIGGERS = "headache_multi_select_picker_triggers"
        const val KEY_TREATMENT = "material_segmented_treatment"
        const val KEY_TREATMENT_WORKED = "material_segmented_treatment_work"

    }
}

/**
 * Scans every enum value with exact Float equality and returns the first match, or null if none
 * matches. For example, 3f gives Morning and 2.5f gives null.
 */
fun getOnsetTimeByCode(code: Float): HeadacheOnsetTime? {
    for (type in HeadacheOnsetTime.values()) {
        if (type.code == code) {
            return type
        }
    }
    return null
}
