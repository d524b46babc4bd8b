/*
 * Holds one diabetes nutrition journal entry in the form Gson reads and writes, with each property
 * bound to a fixed JSON key. It also derives an icon drawable from the meal name. Every property
 * has a default value, so Kotlin also generates a no-argument constructor.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition

import com.ixlato.lib.nchmc.tools.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DiabetesNutritionJournalData(
    @Expose
    @SerializedName("carbs")
    val carbs: Int = 0,

    @Expose
    @SerializedName("goodBad")
    val goodBad: Int = 0,

    @Expose
    @SerializedName("servings")
    val servings: Int = 0,

    @Expose
    @SerializedName("dateTime")
    val dateTime: Long = 0,

    @Expose
    @SerializedName("meal")
    val meal: String = "",

    @Expose
    @SerializedName("file_details_image")
    val imagePath: String = "",

    @Expose
    @SerializedName("notes")
    val notes: String = ""
) {
    enum class MealType { BREAKFAST, LUNCH, DINNER, BEDTIME, SNACK }

    val iconResId: Int
        get() {
            // The match ignores case against the enum names. For example, a meal of "Lunch"
            // becomes "LUNCH" and picks the lunch icon. An empty or unknown meal falls through to
            // the general nutrition drawable, the same drawable SNACK uses.
            return when(meal.toUpperCase()) {
                MealType.BREAKFAST.toString() -> R.drawable.ic_diabetes_breakfast
                MealType.LUNCH.toString() -> R.drawable.ic_diabetes_lunch
                MealType.DINNER.toString() -> R.drawable.ic_diabetes_dinner
                MealType.BEDTIME.toString() -> R.drawable.ic_diabetes_bedtime
                MealType.SNACK.toString() -> R.drawable.nch_tools_diabetes_nutrition
                else -> R.drawable.nch_tools_diabetes_nutrition
            }
        }

    companion object {
        /**
         * Equals the JSON key of the dateTime property.
         */
        const val KEY_DATE_TIME = "dateTime"
    }
}
