package com.ixlato.lib.nchmc.nutrition.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One ingredient of a food, listed under the ingredients header of the detail list.
 */
data class NutritionIngredient(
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
    fun convert(): NutritionItem = NutritionItem(name, amt, units)
}
