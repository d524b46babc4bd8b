package com.ixlato.lib.nchmc.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesCalculationInteractor
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The insulin dose recommendation: the child's entries and latest settings from the journal
 * endpoint, run through diabetes-calculator.js on the JavaScript engine.
 */
@RunWith(RobolectricTestRunner::class)
class DiabetesDoseTest {

    private val server = AppDriver.server()

    private fun add(child: String, id: String, type: String, ts: Long, data: Map<String, String>) {
        (server.get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", id); addProperty("profile_id", child); addProperty("type", type)
            addProperty("timestamp", ts.toString())
            add("data", JsonObject().apply { data.forEach { (k, v) -> addProperty(k, v) } })
        })
    }

    private fun settings(child: String, rounding: String, breakfast: String) =
        add(child, "$child-s", "diabetes_settings", 1765000000, mapOf("breakfast" to breakfast, "lunch" to "12",
            "dinner" to "15", "correction_factor" to "50", "target_min" to "80", "target_max" to "150",
            "initial_bedtime_dose" to "8", "rounding_type" to rounding, "long_acting" to "0.4", "rapid_acting" to "0.5",
            "weight" to "62"))

    private fun recommend(child: String, glucose: String, carbs: String, type: String) =
        DiabetesCalculationInteractor(ToolKit.app)
            .getRecommendedInsulin(glucose, carbs, "1765700000", type, child).blockingFirst()

    @Test
    fun mealDoseCoversCarbsAndCorrectsHighGlucose() {
        settings("721", "Half", "10")
        // 45 g / 10 + (250 - 150) / 50 = 6.5 units.
        val dose = recommend("721", "250", "45", "Breakfast")
        assertEquals("6.5", dose.insulinRecommendedRounded)
        assertEquals("10", dose.insulinCarbRatio)
        // Below the range the dose is reduced, and whole-unit rounding applies: 45/10 - 20/50 = 4.1 -> 4.
        settings("722", "Full", "10")
        assertEquals("4", recommend("722", "60", "45", "Breakfast").insulinRecommendedRounded)
    }

    @Test
    fun bedtimeRepeatsTheLastBedtimeDoseElseTheInitialOne() {
        settings("723", "Half", "10")
        assertEquals("8", recommend("723", "140", "0", "Bedtime").insulinRecommendedRounded)
        add("723", "723-b", "diabetes_journal", 1765600000, mapOf("reading_time" to "1765600000",
            "meal_type" to "Bedtime", "blood_glucose" to "130", "insulin_given" to "9"))
        assertEquals("9", recommend("723", "140", "0", "Bedtime").insulinRecommendedRounded)
    }

    @Test
    fun settingsWithoutARatioGiveAnError() {
        settings("724", "Half", "")
        assertTrue(recommend("724", "250", "45", "Breakfast").isErroredCalculations)
    }
}
