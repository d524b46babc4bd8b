/*
 * Holds one diabetes journal reading as Gson maps it from JSON, with every value kept as a
 * nullable string. Only the reading time is mutable. readingTimeMillis converts it from seconds to
 * milliseconds, and readingDateTime builds on that value. Both are recomputed on each read, so
 * they follow any reassignment. isErroredCalculations flags entries whose insulin recommendation
 * fields hold the error marker.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.entry

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class DiabetesEntryData(
    @Expose @SerializedName(READING_TIME)
    var readingTime: String? = null,
    @Expose @SerializedName(MEAL_TYPE)
    val mealType: String? = null,
    @Expose @SerializedName(BLOOD_GLUCOSE)
    val bloodGlucose: String? = null,
    @Expose @SerializedName(DIETARY_CARBS)
    val dietaryCarbs: String? = null,
    @Expose @SerializedName(INSULIN_GIVEN)
    val insulinGiven: String? = null,
    @Expose @SerializedName(INSULIN_RECOMMENDATION)
    val insulinRecommendation: String? = null,
    @Expose @SerializedName(WAIVED_RECOMMENDATION)
    val waivedRecommendation: String? = null,
    @Expose @SerializedName(INSULIN_RECOMMENDED_ROUNDED)
    val insulinRecommendedRounded: String? = null,
    @Expose @SerializedName(COMMENTS)
    val comments: String? = null,
    @Expose @SerializedName(INSULIN_CARB_RATIO)
    val insulinCarbRatio: String? = null
) {
    /**
     * Uses the device's default zone, so the same stored instant shows a different local clock
     * time on devices set to different zones.
     */
    val readingDateTime: ZonedDateTime
        get() = ZonedDateTime.ofInstant(
            Instant.ofEpochMilli(readingTimeMillis), ZoneId.systemDefault()
        )
    /**
     * Seconds times 1000: 1,700,000,000 yields 1,700,000,000,000 ms.
     */
    val readingTimeMillis: Long
        get() = ChildJournalEntry.parseSeconds(readingTime) * 1000

    /**
     * True when either the raw or the rounded recommendation matches ERROR by DhUtils.equals; no
     * other field is checked.
     */
    val isErroredCalculations: Boolean
        get() = DhUtils.equals(ERROR, insulinRecommendation)
                || DhUtils.equals(ERROR, insulinRecommendedRounded)

    companion object {
        const val READING_TIME = "reading_time"
        const val MEAL_TYPE = "meal_type"
        const val BLOOD_GLUCOSE = "blood_glucose"
        const val DIETARY_CARBS = "dietary_carbs"
        const val INSULIN_GIVEN = "insulin_given"
        const val INSULIN_RECOMMENDATION = "insulin_recommended"
        const val WAIVED_RECOMMENDATION = "waived_recommendation"
        const val INSULIN_RECOMMENDED_ROUNDED = "insulin_recommended_rounded"
        const val COMMENTS = "comments"
        const val INSULIN_CARB_RATIO = "insulin_carb_ratio"
        const val TYPE_BEDTIME = "Bedtime"
        // Private marker compared only inside isErroredCalculations.
        private const val ERROR = "ERROR"
    }
}
