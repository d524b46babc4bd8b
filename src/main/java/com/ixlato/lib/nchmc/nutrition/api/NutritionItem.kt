package com.ixlato.lib.nchmc.nutrition.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One row of a food's nutrition facts, e.g. "Protein" 5 "g". The detail list also uses it for its
 * header rows, marked with type -1.
 */
data class NutritionItem(
        @Expose
        @SerializedName("name")
        val name: String? = null,
        @Expose
        @SerializedName("amt")
        val amt: String? = null,
        @Expose
        @SerializedName("units")
        val units: String? = null
) {
    /** -1 for a header row, 0 for a fact. */
    var type: Int = 0
}
