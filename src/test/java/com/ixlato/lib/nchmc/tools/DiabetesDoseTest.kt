/*
 * Checks the insulin dose recommendation against journal data seeded on the test server. add
 * appends raw journal records, and settings writes one settings record per child id. Two tests
 * drive the screens: they open the calculator tile, then the diabetes journal and its entry form,
 * fill the meal, glucose and carbs questions, and read the insulin page. The other tests call the
 * calculation interactor directly through recommend. Each test uses its own child id, so the
 * records one test adds are kept apart from another's by profile_id.
 */
package com.ixlato.lib.nchmc.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.entry.DiabetesCalculationInteractor
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The insulin dose recommendation: the child's entries and latest settings from the journal
 * endpoint, run through diabetes-calculator.js on the JavaScript engine; first from the journal's entry form.
 */
@RunWith(RobolectricTestRunner::class)
class DiabetesDoseTest {

    /**
     * Shared server state: add and the tests read its "journals" element, cast to JsonArray, and
     * append to it.
     */
    private val server = AppDriver.server()

    /**
     * Builds a record in the server's journal shape: id, profile_id, type and timestamp as
     * strings, and a data object holding every value as a string property, empty strings included.
     */
    private fun add(child: String, id: String, type: String, ts: Long, data: Map<String, String>) {
        (server.get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", id); addProperty("profile_id", child); addProperty("type", type)
            addProperty("timestamp", ts.toString())
            add("data", JsonObject().apply { data.forEach { (k, v) -> addProperty(k, v) } })
        })
    }

    /**
     * One settings record per child, with id "<child>-s". Only the rounding type and the breakfast
     * ratio vary between tests. Correction factor 50 and the 80 to 150 target range feed the
     * worked numbers in the tests.
     */
    private fun settings(child: String, rounding: String, breakfast: String) =
        add(child, "$child-s", "diabetes_settings", 1765000000, mapOf("breakfast" to breakfast, "lunch" to "12",
            "dinner" to "15", "correction_factor" to "50", "target_min" to "80", "target_max" to "150",
            "initial_bedtime_dose" to "8", "rounding_type" to rounding, "long_acting" to "0.4", "rapid_acting" to "0.5",
            "weight" to "62"))

    /**
     * Runs the interactor with a fixed reading time and blocks on the first emission, so the
     * result is whatever the calculation emits first.
     */
    private fun recommend(child: String, glucose: String, carbs: String, type: String) =
        DiabetesCalculationInteractor(ToolKit.app)
            .getRecommendedInsulin(glucose, carbs, "1765700000", type, child).blockingFirst()

    /** The question view shown on the form's page for that key. */
    private fun question(activity: Activity, key: String): View? {
        // Searches depth-first from the given view. A question view counts only if its key matches
        // and it is shown, so questions on pages the form is not showing are skipped. The first
        // match in child order wins, and the result is null if there is none.
        fun find(v: View): View? = if (v is BaseEntryFormQuestionView<*> && v.key == key && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    @Test
    fun theEntryFormRecommendsTheMealDose() {
        // Half rounding and a breakfast ratio of 10 are the inputs to the 6.5-unit check below.
        settings("721", "Half", "10")
        // The calculator tile opens the journal (the child has settings); its graph tab's button opens the entry form.
        val decision = ToolKit.open(DiabetesSettingsActivity::class.java, ToolKit.DIABETES, "721",
            com.ixlato.nationwide.R.string.tools_homescreen_diabetes_calc)
        // The tile's activity starts the journal, and AppDriver.nextStarted supplies that intent
        // to launch.
        val journal = AppDriver.launch(DiabetesJournalActivity::class.java, AppDriver.nextStarted(decision))
        journal.findViewById<View>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartBtnGrowthNew).performClick()
        // The journal starts the entry form for a result, so its intent is read from
        // nextStartedActivityForResult.
        val entry = AppDriver.launch(JournalEntryActivity::class.java, shadowOf(journal).nextStartedActivityForResult.intent)
        val form = entry.findViewById<View>(R.id.nchToolsNicuJournalEntryEntryFormView) as IDhEntryFormView
        // The form's questions appear asynchronously, so the test waits for the glucose question
        // before looking any of them up.
        AppDriver.idleUntil("the form") { question(entry, "blood_glucose") != null }
        // The test screen lays nothing out after it starts: the meals' list is laid out as a device would.
        val meals = question(entry, "meal_type")!!.findViewById<RecyclerView>(com.ixlato.lib.forms.R.id.formMaterialQuestionRecycler)
        // measure(0, 0) passes unspecified specs. The fixed 1080 by 2000 layout then makes the
        // list bind its rows, so findByText can reach the Breakfast row.
        meals.measure(0, 0); meals.layout(0, 0, 1080, 2000)
        // The answers reach the form after its debounce, as when a user pauses.
        val pause = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        AppDriver.findByText(meals, "Breakfast")!!.performClick()
        pause()
        question(entry, "blood_glucose")!!.findViewById<EditText>(com.ixlato.lib.forms.R.id.formMaterialQuestionEt).setText("250")
        question(entry, "dietary_carbs")!!.findViewById<EditText>(com.ixlato.lib.forms.R.id.formMaterialQuestionEt).setText("45")
        pause()
        // true means the page was accepted and the form moves on to the next page, where
        // insulin_given appears.
        assertTrue(form.onPositiveButtonClicked())
        AppDriver.idleUntil("the insulin page") { question(entry, "insulin_given") != null }

        // 45 g / 10 + (250 - 150) / 50 = 6.5 units.
        question(entry, "insulin_given")!!.findViewById<View>(R.id.nchToolsDiabetesFormCalculationButtonQuestion).performClick()
        // With Half rounding, 6.5 already sits on a half unit and is shown as is.
        val shown = question(entry, "insulin_given")!!.findViewById<TextView>(R.id.nchToolsDiabetesFormCalculationTvQuestionRecommendation)
        AppDriver.idleUntil("the recommendation") { shown.isShown }
        // startsWith lets the recommendation text go on after the dose, and the shown text becomes
        // the failure message.
        assertTrue(shown.text.toString(), shown.text.startsWith("Recommended dose: 6.5 units"))

        // Back to the reading and on again: the insulin page comes back.
        assertTrue(form.onNegativeButtonClicked())
        // Going back must bring the glucose question back before the form is moved forward again.
        AppDriver.idleUntil("the reading page") { question(entry, "blood_glucose") != null }
        assertTrue(form.onPositiveButtonClicked())
        AppDriver.idleUntil("the insulin page again") { question(entry, "insulin_given") != null }
    }

    @Test
    fun takingTheRecommendedDoseAnswersItAsTheDoseGiven() {
        // Same setup as the first test under another child id, so the two tests' settings records
        // do not mix.
        settings("725", "Half", "10")
        val decision = ToolKit.open(DiabetesSettingsActivity::class.java, ToolKit.DIABETES, "725",
            com.ixlato.nationwide.R.string.tools_homescreen_diabetes_calc)
        val journal = AppDriver.launch(DiabetesJournalActivity::class.java, AppDriver.nextStarted(decision))
        journal.findViewById<View>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartBtnGrowthNew).performClick()
        val entry = AppDriver.launch(JournalEntryActivity::class.java, shadowOf(journal).nextStartedActivityForResult.intent)
        val form = entry.findViewById<View>(R.id.nchToolsNicuJournalEntryEntryFormView) as IDhEntryFormView
        AppDriver.idleUntil("the form") { question(entry, "blood_glucose") != null }
        val meals = question(entry, "meal_type")!!.findViewById<RecyclerView>(com.ixlato.lib.forms.R.id.formMaterialQuestionRecycler)
        meals.measure(0, 0); meals.layout(0, 0, 1080, 2000)
        val pause = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        AppDriver.findByText(meals, "Breakfast")!!.performClick()
        pause()
        question(entry, "blood_glucose")!!.findViewById<EditText>(com.ixlato.lib.forms.R.id.formMaterialQuestionEt).setText("250")
        question(entry, "dietary_carbs")!!.findViewById<EditText>(com.ixlato.lib.forms.R.id.formMaterialQuestionEt).setText("45")
        pause()
        assertTrue(form.onPositiveButtonClicked())
        AppDriver.idleUntil("the insulin page") { question(entry, "insulin_given") != null }
        // Pressing the calculation button produces the recommendation that the Yes choice below
        // then takes.
        question(entry, "insulin_given")!!.findViewById<View>(R.id.nchToolsDiabetesFormCalculationButtonQuestion).performClick()
        val shown = question(entry, "insulin_given")!!.findViewById<TextView>(R.id.nchToolsDiabetesFormCalculationTvQuestionRecommendation)
        AppDriver.idleUntil("the recommendation") { shown.isShown }

        // "Yes": the recommended 6.5 units were given.
        question(entry, "insulin_given")!!.findViewById<View>(R.id.nchToolsDiabetesFormCalculationRadioButtonQuestionYes).performClick()
        // Lets the debounce pass so the chosen answer is in the form's current answers.
        pause()
        // The dose given is stored as the string of the recommended number.
        assertEquals("6.5", form.getCurrentAnswers()["insulin_given"])
    }

    @Test
    fun belowTheRangeTheDoseIsReducedAndRoundedToWholeUnits() {
        // 45/10 - (80 - 60)/50 = 4.1 -> 4.
        settings("722", "Full", "10")
        // Glucose 60 is below target_min 80, so the correction is subtracted; Full rounding then
        // gives whole units.
        val dose = recommend("722", "60", "45", "Breakfast")
        assertEquals("4", dose.insulinRecommendedRounded)
        // The carb ratio reported is the one the Breakfast meal type selects, 10 here.
        assertEquals("10", dose.insulinCarbRatio)
    }

    @Test
    fun bedtimeRepeatsTheLastBedtimeDoseElseTheInitialOne() {
        settings("723", "Half", "10")
        // With no bedtime journal entry yet, the initial bedtime dose of 8 comes back.
        assertEquals("8", recommend("723", "140", "0", "Bedtime").insulinRecommendedRounded)
        // Adds a Bedtime entry with 9 units given, whose reading time is earlier than the one
        // recommend passes. The next bedtime recommendation repeats that 9.
        add("723", "723-b", "diabetes_journal", 1765600000, mapOf("reading_time" to "1765600000",
            "meal_type" to "Bedtime", "blood_glucose" to "130", "insulin_given" to "9"))
        assertEquals("9", recommend("723", "140", "0", "Bedtime").insulinRecommendedRounded)
    }

    @Test
    fun settingsWithoutARatioGiveAnError() {
        // Breakfast ratio left empty, so the settings record stores an empty string for it.
        settings("724", "Half", "")
        // The calculation still emits a result, flagged through isErroredCalculations.
        assertTrue(recommend("724", "250", "45", "Breakfast").isErroredCalculations)
    }
}
