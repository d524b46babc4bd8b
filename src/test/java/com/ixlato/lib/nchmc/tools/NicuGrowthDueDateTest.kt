/*
 * Checks how the NICU growth journal uses the due date that NicuDueDateManager keeps for each
 * child. The first test stores a due date, seeds one growth entry and opens the growth screen
 * through its tool-kit tile. It then reads the chart's x label for that entry and the prefilled
 * answers handed to the new-entry screen. The second test saves a growth entry with a later due
 * date through JournalEntryInteractor and checks that the stored date and the due_date of each of
 * that child's growth entries change, while their timestamps stay as they were.
 */
package com.ixlato.lib.nchmc.tools

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryInteractor
import com.ixlato.lib.nchmc.tools.ui.nicu.NicuDueDateManager
import com.ixlato.lib.nchmc.tools.ui.nicu.growth.NicuGrowthChartActivity
import org.junit.Assert.assertEquals
import com.ixlato.nationwide.AppDriver
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The NICU tool kit's growth journal: its tile charts the entries and starts a new one with the due date; a new due date
 * in a growth entry moves the child's earlier growth entries to it.
 */
@RunWith(RobolectricTestRunner::class)
class NicuGrowthDueDateTest {

    @Test
    fun theGrowthTileChartsTheEntriesAndANewOneStartsWithTheDueDate() {
        // Each test uses its own child id (762 here, 761 below), so its stored due date and seeded
        // entries stay apart from other children's.
        NicuDueDateManager.setDuetDateInSeconds(ToolKit.app, "1767000000", "762")
        (AppDriver.server().get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", "762-1"); addProperty("profile_id", "762"); addProperty("type", "growth_chart_journal")
            addProperty("timestamp", "1765000000")
            // 100 days before the due date: week 26.
            add("data", JsonObject().apply { addProperty("growth_date", "1758360000"); addProperty("weight", "2.1") })
        })
        val growth = ToolKit.open(NicuGrowthChartActivity::class.java, ToolKit.NICU, "762",
            com.ixlato.nationwide.R.string.tools_homescreen_nicu_growth_chart)
        val chart = growth.findViewById<LineChart>(R.id.nchToolsNicuJournalGrowChartLineChart)
        // The chart fills in only after the entries load, and isEmpty turns false once it holds
        // data.
        AppDriver.idleUntil("the chart") { !chart.isEmpty }
        // The single point's xIndex picks its label out of xVals, so the label shown is the week
        // worked out from growth_date against the stored due date.
        assertEquals("26", chart.data.xVals[chart.data.getDataSetByIndex(0).yVals.single().xIndex])

        growth.findViewById<View>(R.id.nchToolsNicuJournalGrowChartBtnNew).performClick()
        val entry = shadowOf(growth).nextStartedActivityForResult.intent
        assertEquals(JournalEntryActivity::class.java.name, entry.component!!.className)
        // The stored due date, as the same seconds string, is handed to the entry screen as its
        // only prefilled answer.
        assertEquals(hashMapOf("due_date" to "1767000000"), entry.getSerializableExtra("extra_prefilled_answers"))
    }

    @Test
    fun newDueDateShiftsEarlierGrowthEntries() {
        val app = ToolKit.app
        val journals = AppDriver.server().get("journals") as JsonArray
        NicuDueDateManager.setDuetDateInSeconds(app, "1767000000", "761")
        journals.add(JsonObject().apply {
            addProperty("id", "761-1"); addProperty("profile_id", "761"); addProperty("type", "growth_chart_journal")
            addProperty("timestamp", "1765000000")
            add("data", JsonObject().apply {
                addProperty("growth_date", "1765000000"); addProperty("due_date", "1767000000"); addProperty("weight", "2.1")
            })
        })

        // The saved answers carry due_date 1767600000, which is 600000 seconds later than the
        // stored 1767000000; that difference is what makes the save rewrite the stored date and
        // the earlier entry.
        JournalEntryInteractor(app, null, Journal.NicuGrowthChart, "761", null).saveAnswers(
            mapOf("growth_date" to "1765600000", "due_date" to "1767600000", "weight" to "2.4", "key_child_id" to "761"))
            .blockingFirst()

        assertEquals("1767600000", NicuDueDateManager.getDueDateInSeconds(app, "761"))
        // Filtering by profile_id keeps only this child's rows: the seeded entry and the one the
        // save added.
        val growth = journals.map { it.asJsonObject }.filter { it["profile_id"].asString == "761" }
        assertEquals(listOf("1767600000", "1767600000"), growth.map { it["data"].asJsonObject["due_date"].asString })
        // The timestamps are sorted because the array's order isn't part of the check. The seeded
        // entry keeps 1765000000, while the new entry carries 1765600000, its growth_date.
        assertEquals(listOf("1765000000", "1765600000"), growth.map { it["timestamp"].asString }.sorted())
    }
}
