package com.ixlato.lib.nchmc.tools

import android.widget.CheckBox
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.child.growth.ChildGrowthActivity
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.child.view.ChildViewContract
import com.ixlato.nationwide.ui.child.view.items.ChildItemGrowth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The child growth chart, opened from the child's dashboard: weight by height, then height by month of age. */
@RunWith(RobolectricTestRunner::class)
class ChildGrowthTest {

    @Test
    fun theDashboardOpensTheChartOfTheChildsGrowthEntries() {
        (AppDriver.server().get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", "501-growth"); addProperty("profile_id", "501"); addProperty("type", "child_growth_chart_journal")
            addProperty("timestamp", "1765600000")
            add("data", JsonObject().apply {
                addProperty("growth_date", "1765600000"); addProperty("height", "44.5"); addProperty("weight", "41")
            })
        })
        // The dashboard's growth row, as its list holds it (FamilyTest taps through the dashboard itself).
        val row = KoinJavaComponent.get(ChildViewContract.Interactor::class.java).getItems("501").blockingLast()
            .items.filterIsInstance<ChildItemGrowth>().single()
        val started = row.getLaunchIntent(ToolKit.app)
        assertEquals(ChildGrowthActivity::class.java.name, started.component!!.className)
        val growth = AppDriver.launch(ChildGrowthActivity::class.java, started)

        val chart = growth.findViewById<LineChart>(R.id.nchToolsChildGrowthChartGraphLineChart)
        AppDriver.idleUntil("the chart") { !chart.isEmpty }
        // Pounds over inches: the entry sits at its whole inches.
        val byHeight = chart.data.getDataSetByIndex(0).yVals.single()
        assertEquals(41f, byHeight.`val`)
        assertEquals(44, byHeight.xIndex)

        // Inches over months: Emma, born January 2021, was 59 months old; the last 15 months are shown.
        growth.findViewById<CheckBox>(R.id.nchToolsChildGrowthChartGraphCheckboxSelectionInMos).performClick()
        AppDriver.idleUntil("the month chart") { chart.data.yValCount == 1 && chart.data.getDataSetByIndex(0).yVals[0].`val` == 44.5f }
        assertEquals(15, chart.data.getDataSetByIndex(0).yVals[0].xIndex)
    }
}
