/*
 * Holds one growth record that Gson fills from JSON, and turns its string fields into numbers for
 * a chart. The date string is read as seconds and returned in milliseconds. Each measurement
 * string becomes a float, and a missing or unreadable value becomes zero. The companion constants
 * repeat the JSON keys used by the field annotations.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The height unit comes from the key "unit" and the user-selected height unit from
 * "user_selected_unit", not from height-specific keys.
 */
data class NicuGrowthChartData(@field:Expose @field:SerializedName("growth_date") private val growthDate: String? = null, @field:Expose @field:SerializedName("weight") val weight: String? = null, @field:Expose @field:SerializedName("weight_unit") val weightUnit: String? = null, @field:Expose @field:SerializedName("user_selected_weight") val userWeight: String? = null, @field:Expose @field:SerializedName("user_selected_weight_unit") val userWeightUnit: String? = null, @field:Expose @field:SerializedName("head_circumference") val headCircumference: String? = null, @field:Expose @field:SerializedName("head_circumference_unit") val headCircumferenceUnit: String? = null, @field:Expose @field:SerializedName("user_selected_head_circumference") val userHeadCircumference: String? = null, @field:Expose @field:SerializedName("user_selected_head_circumference_unit") val userHeadCircumferenceUnit: String? = null, @field:Expose @field:SerializedName("height") val height: String? = null, @field:Expose @field:SerializedName("unit") val heightUnit: String? = null, @field:Expose @field:SerializedName("user_selected_height") val userHeight: String? = null, @field:Expose @field:SerializedName("user_selected_unit") val userHeightUnit: String? = null, @field:Expose @field:SerializedName("due_date") private val dueDate: String? = null) {
    /**
     * A parsed value of 90 seconds gives 90000.
     */
    fun getGrowthDateMillis(): Long = parseTimeSecToMillis(growthDate)

    /**
     * Uses the stored height, not userHeight. For example, "52.5" gives 52.5f, and null gives 0f.
     */
    fun getLengthGraph(): Float = parseFloat(height)

    fun getCircumferenceGraph(): Float = parseFloat(headCircumference)

    fun getWeightGraph(): Float = parseFloat(weight)

    companion object {
        // These strings must stay equal to the SerializedName keys on the matching constructor
        // fields.
        const val GROWTH_DATE = "growth_date"
        const val USER_WEIGHT = "user_selected_weight"
        const val WEIGHT = "weight"
        const val USER_WEIGHT_UNIT = "user_selected_weight_unit"
        const val WEIGHT_UNIT = "weight_unit"
        const val HEAD_CIRCUMFERENCE = "head_circumference"
        const val HEAD_CIRCUMFERENCE_UNIT = "head_circumference_unit"
        const val USER_HEAD_CIRCUMFERENCE = "user_selected_head_circumference"
        const val USER_HEIGHT_HEAD_CIRCUMFERENCE_UNIT = "user_selected_head_circumference_unit"
        const val USER_HEIGHT = "user_selected_height"
        const val HEIGHT = "height"
        const val HEIGHT_UNIT = "unit"
        const val USER_HEIGHT_UNIT = "user_selected_unit"
        const val DUE_DATE = "due_date"

        // The product is a Long, because parseSeconds is multiplied by an Int literal.
        @JvmStatic
        fun parseTimeSecToMillis(time: String?) : Long = ChildJournalEntry.parseSeconds(time)*1000

        // Unparsable or missing values count as zero
        @JvmStatic
        private fun parseFloat(value: String?) : Float {
            // "abc" also gives 0f, so a real zero cannot be told apart from a missing value.
            return value?.toFloatOrNull() ?: 0f
        }
    }
}
