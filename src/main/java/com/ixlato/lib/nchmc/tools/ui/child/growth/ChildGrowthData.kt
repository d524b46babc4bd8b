/*
 * Holds one child growth measurement as Gson maps it from JSON, with height and weight each kept
 * twice, as recorded values and as user-selected values, each with its own unit, all as nullable
 * strings. The raw date stays private and is readable only as epoch milliseconds through
 * growthDateMillis.
 */
package com.ixlato.lib.nchmc.tools.ui.child.growth

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildGrowthData(
    @Expose @SerializedName(HEIGHT)
    val height: String? = null,
    @Expose @SerializedName(HEIGHT_UNIT)
    val heightUnit: String? = null,
    @Expose @SerializedName(USER_HEIGHT)
    val userHeight: String? = null,
    @Expose @SerializedName(USER_HEIGHT_UNIT)
    val userHeightUnit: String? = null,
    @Expose @SerializedName(WEIGHT)
    val weight: String? = null,
    @Expose @SerializedName(WEIGHT_UNIT)
    val weightUnit: String? = null,
    @Expose @SerializedName(USER_WEIGHT)
    val userWeight: String? = null,
    @Expose @SerializedName(USER_WEIGHT_UNIT)
    val userWeightUnit: String? = null,
    @Expose @SerializedName(GROWTH_DATE)
    private val growthDate: String? = null
) {
    /**
     * Recomputed on each read: the parsed value is taken as seconds and scaled by 1000, so
     * 1,700,000,000 becomes 1,700,000,000,000 ms.
     */
    val growthDateMillis: Long
        get() = ChildJournalEntry.parseSeconds(growthDate) * 1000

    companion object {
        const val HEIGHT = "height"
        const val HEIGHT_UNIT = "height_unit"
        const val USER_HEIGHT = "user_selected_height"
        const val USER_HEIGHT_UNIT = "user_selected_height_unit"
        const val WEIGHT = "weight"
        const val WEIGHT_UNIT = "weight_unit"
        const val USER_WEIGHT = "user_selected_weight"
        const val USER_WEIGHT_UNIT = "user_selected_weight_unit"
        const val GROWTH_DATE = "growth_date"
    }
}
