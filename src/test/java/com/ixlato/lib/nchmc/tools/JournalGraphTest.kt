/*
 * Checks the journals' chart data against records seeded on the server with times relative to now.
 * The diabetes test drives the journal screen's LineChart through its day, week, month and year
 * buttons and its meal spinner. The seizure and headache tests either open those journals' charts
 * from their tiles, or call graph repositories taken from Koin and block on their results. tuesday
 * places seizures and headaches at half past an hour on the latest Tuesday, so scatter values land
 * on half hours such as 9.5.
 */
package com.ixlato.lib.nchmc.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import android.widget.RadioButton
import android.widget.Spinner
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.ScatterChart
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity
import com.ixlato.lib.nchmc.tools.ui.epilepsy.EpilepsyJournalActivity
import com.ixlato.lib.nchmc.tools.ui.epilepsy.graph.SeizureLogGraphRepository
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheLogJournalActivity
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphRepository
import org.junit.Assert.assertEquals
import com.ixlato.nationwide.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.TemporalAdjusters

/** The diabetes, seizure and headache journals' charts, built from the journal entries. */
@RunWith(RobolectricTestRunner::class)
class JournalGraphTest {

    /**
     * A getter, so each use reads the server's current array.
     */
    private val journals get() = AppDriver.server().get("journals") as JsonArray

    /**
     * Ids are the child plus the array size before adding, so each record added in a run gets a
     * different id.
     */
    private fun add(child: String, type: String, sec: Long, data: JsonObject) = journals.add(JsonObject().apply {
        addProperty("id", "$child-${journals.size()}"); addProperty("profile_id", child); addProperty("type", type)
        addProperty("timestamp", sec.toString()); add("data", data)
    })

    /** The last Tuesday (or today) at the given hour, in seconds. */
    private fun tuesday(hour: Int) = ZonedDateTime.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY))
        .with(LocalTime.of(hour, 30)).toEpochSecond()

    /**
     * A headache record: date from tuesday, the given features, one fixed quality, and the onset
     * time stored as a number.
     */
    private fun headache(hour: Int, features: List<String>, onset: Int) = JsonObject().apply {
        addProperty("headache_date_picker_date", tuesday(hour).toString())
        add("headache_multi_select_picker_features", JsonArray().apply { features.forEach { add(JsonPrimitive(it)) } })
        add("headache_multi_select_picker_quality", JsonArray().apply { add(JsonPrimitive("Throbbing")) })
        addProperty("headache_onset_time", onset)
    }

    /**
     * A seizure at 9:30 on that Tuesday.
     */
    private fun seizure(type: String) = JsonObject().apply {
        addProperty("seizure_date", tuesday(9).toString()); addProperty("seizure_type", type)
    }

    /** A glucose reading some days back at the given hour. */
    private fun glucose(child: String, daysAgo: Long, hour: Int, meal: String, value: Int) {
        // On the hour: with 144 slots a day, a reading at 8:00 lands in slot 8 × 6 = 48.
        val sec = ZonedDateTime.now().minusDays(daysAgo).with(LocalTime.of(hour, 0)).toEpochSecond()
        // reading_time repeats the record's timestamp.
        add(child, "diabetes_journal", sec, JsonObject().apply {
            addProperty("reading_time", sec.toString()); addProperty("meal_type", meal); addProperty("blood_glucose", "$value")
        })
    }

    @Test
    fun theDiabetesJournalGraphsGlucoseByMealOverDayWeekMonthAndYear() {
        // Settings let the tile open the journal instead of the setup screen.
        add("753", "diabetes_settings", 1765000000, JsonObject().apply {
            mapOf("breakfast" to "10", "lunch" to "12", "dinner" to "15", "correction_factor" to "50", "target_min" to "80",
                "target_max" to "150", "initial_bedtime_dose" to "8", "rounding_type" to "Half").forEach { (k, v) -> addProperty(k, v) }
        })
        // Readings today at 8 (breakfast 180), three days back at 18 (dinner 210) and twenty days
        // back at 8 (breakfast 95).
        glucose("753", 0, 8, "Breakfast", 180)
        glucose("753", 3, 18, "Dinner", 210)
        glucose("753", 20, 8, "Breakfast", 95)
        val decision = ToolKit.open(DiabetesSettingsActivity::class.java, ToolKit.DIABETES, "753",
            com.ixlato.nationwide.R.string.tools_homescreen_diabetes_calc)
        val journal = AppDriver.launch(DiabetesJournalActivity::class.java, AppDriver.nextStarted(decision))
        val chart = journal.findViewById<LineChart>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartLineChartGrowth)
        // The series of each meal (all meals: breakfast, lunch, dinner, bedtime) as (day or slot, glucose).
        val shown = { chart.data?.dataSets?.map { set -> set.yVals.map { it.xIndex to it.`val`.toInt() } } }

        // A week opens first: today is the last of seven days.
        AppDriver.idleUntil("the week") { shown() == listOf(listOf(6 to 180), listOf(), listOf(3 to 210), listOf()) }
        // The week check above places today at x 6 and three days back at x 3; the 20-day reading
        // falls outside. In the day view, the 8:00 breakfast is at 48 and the older readings drop
        // out.
        journal.findViewById<RadioButton>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnToday).performClick()
        AppDriver.idleUntil("the day") { chart.data?.xValCount == 144 && shown() == listOf(listOf(48 to 180), listOf(), listOf(), listOf()) }
        // The month spans thirty days ending today at x 29, so three days back is 26 and twenty
        // days back is 9.
        journal.findViewById<RadioButton>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnMonth).performClick()
        // Today is the last of thirty days.
        AppDriver.idleUntil("the month") { chart.data?.xValCount == 30 && shown() == listOf(listOf(9 to 95, 29 to 180), listOf(), listOf(26 to 210), listOf()) }
        // One meal only.
        journal.findViewById<Spinner>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartSpinner).setSelection(1)
        // Spinner position 1 leaves only the breakfast series.
        AppDriver.idleUntil("the breakfasts") { shown() == listOf(listOf(9 to 95, 29 to 180)) }
        // The year spans 365 days ending at x 364, so twenty days back is 344.
        journal.findViewById<RadioButton>(R.id.nchToolsViewDiabetesFragmentJournalGrowChartRadioBtnYear).performClick()
        // Today is the last of 365 days.
        AppDriver.idleUntil("the year") { chart.data?.xValCount == 365 && shown() == listOf(listOf(344 to 95, 364 to 180)) }
    }

    @Test
    fun theToolKitsOpenTheSeizureAndHeadacheJournalsOnTheirCharts() {
        // One seizure and one headache on the latest Tuesday, inside the week the charts cover.
        add("501", "epilepsy_journal", tuesday(9), seizure("Tonic"))
        add("501", "headache_log_journal_entry", tuesday(8), headache(8, listOf("Nausea"), 3))
        val seizures = ToolKit.open(EpilepsyJournalActivity::class.java, ToolKit.EPILEPSY, "501",
            com.ixlato.nationwide.R.string.tools_homescreen_epilepsy_log)
        val seizureWeek = seizures.findViewById<ScatterChart>(R.id.nchToolsSeizureLogJournalChartScatterChart)
        // isEmpty turns false once the chart holds data.
        AppDriver.idleUntil("the seizure chart") { !seizureWeek.isEmpty }
        val headaches = ToolKit.open(HeadacheLogJournalActivity::class.java, "1270", "501",
            com.ixlato.nationwide.R.string.tools_homescreen_headache_log)
        val headacheWeek = headaches.findViewById<ScatterChart>(R.id.nchToolsHeadacheLogJournalChartScatterChart)
        AppDriver.idleUntil("the headache chart") { !headacheWeek.isEmpty }
    }

    @Test
    fun seizuresAreCountedByTypeAndWeekday() {
        // Three seizures at the same 9:30 on the latest Tuesday: two Absence and one Tonic.
        listOf("Absence", "Absence", "Tonic").forEach { type ->
            add("751", "epilepsy_journal", tuesday(9), seizure(type))
        }
        val repository = KoinJavaComponent.get(SeizureLogGraphRepository::class.java)
        // blockingGet waits for each repository result.
        assertEquals(true, repository.hasEntries("751").blockingGet())
        val byDay = repository.getDayOfWeekGraph("751").blockingGet()
        // Two series (absence, tonic) over Monday..Sunday; Tuesday is index 1.
        assertEquals(listOf(R.color.nch_tools_seizure_log_graph_absence, R.color.nch_tools_seizure_log_graph_tonic), byDay.colors)
        // The absence series holds 2 at Tuesday and 0 elsewhere, and the largest count over all
        // series is 2.
        assertEquals(listOf(0f, 2f, 0f, 0f, 0f, 0f, 0f), byDay.data[0].map { it.`val` })
        assertEquals(2f, byDay.maxYValue)
        // Week scatter: today is the last slot, each seizure at its time of day.
        val week = repository.getScatterGraph("751").blockingGet()
        // One point per seizure; 9.5 is 9:30 in hours of the day.
        assertEquals(3, week.data.size)
        assertEquals(9.5f, week.data[0].`val`)
    }

    @Test
    fun theWeekScattersLeaveOutTheSameWeekdayOfLastWeek() {
        // Noon, on today's weekday, one week back.
        val weekAgo = ZonedDateTime.now().minusWeeks(1).with(LocalTime.NOON).toEpochSecond()
        add("755", "epilepsy_journal", weekAgo, JsonObject().apply {
            addProperty("seizure_date", weekAgo.toString()); addProperty("seizure_type", "Tonic")
        })
        // The helper's Tuesday date is replaced with the week-old time.
        add("755", "headache_log_journal_entry", weekAgo, headache(8, listOf("Nausea"), 3).apply {
            addProperty("headache_date_picker_date", weekAgo.toString())
        })
        // The seven days end with today, so last week's same weekday is not drawn as today.
        assertEquals(0, KoinJavaComponent.get(SeizureLogGraphRepository::class.java).getScatterGraph("755").blockingGet().data.size)
        assertEquals(0, KoinJavaComponent.get(HeadacheLogGraphRepository::class.java).getScatterGraph("755").blockingGet().data.size)
    }

    @Test
    fun headachesAreSplitIntoPlainMigraineAndUrgent() {
        // Three headaches on the same Tuesday at 8, 15 and 6 o'clock, with different features and
        // onsets.
        add("752", "headache_log_journal_entry", tuesday(8), headache(8, listOf("Nausea"), 3))
        add("752", "headache_log_journal_entry", tuesday(15), headache(15, listOf("Dizziness"), 2))
        add("752", "headache_log_journal_entry", tuesday(6), headache(6, listOf("Double Vision"), 4))
        val repository = KoinJavaComponent.get(HeadacheLogGraphRepository::class.java)
        val year = repository.getYearBarGraph("752").blockingGet()
        // Three series colours, in the order plain headache, migraine, urgent.
        assertEquals(listOf(R.color.nch_tools_headache_log_graph_headache, R.color.nch_tools_headache_log_graph_migraine,
            R.color.nch_tools_headache_log_graph_urgent), year.colors)
        // One of each, in the month of that Tuesday (the last of the twelve, or the one before).
        val month = if (ZonedDateTime.now().month == ZonedDateTime.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.TUESDAY)).month) 11 else 10
        // Each series counts 1 in that month.
        assertEquals(listOf(1f, 1f, 1f), year.data.map { it[month].`val` })
        val week = repository.getScatterGraph("752").blockingGet()
        // The week scatter returns three points with values 4, 3 and 2, in that order.
        assertEquals(listOf(4f, 3f, 2f), week.data.map { it.`val` })
    }
}
