/*
 * Tests the child growth chart and its journal entries. The first test seeds a growth journal on
 * the fake server, gets the dashboard's growth row from the Koin interactor, launches the intent
 * that the row builds and reads the chart's points in both modes. The second test creates an entry
 * through JournalEntryActivity using the quantity pickers, checks the stored weight and reopens
 * the entry for editing. pick() and field() locate form questions by key through FormTestKit.
 */
package com.ixlato.lib.nchmc.tools

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.forms.FormTestKit
import com.ixlato.lib.forms.views.PickerView
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.child.growth.ChildGrowthActivity
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.child.view.ChildViewContract
import com.ixlato.nationwide.ui.child.view.items.ChildItemGrowth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The child growth chart, opened from the child's dashboard: weight by height, then height by month of age; its entries. */
@RunWith(RobolectricTestRunner::class)
class ChildGrowthTest {

    @Test
    fun theDashboardOpensTheChartOfTheChildsGrowthEntries() {
        (AppDriver.server().get("journals") as JsonArray).add(JsonObject().apply {
            // Seeds one growth journal for profile 501, with height and weight as strings.
            addProperty("id", "501-growth"); addProperty("profile_id", "501"); addProperty("type", "child_growth_chart_journal")
            addProperty("timestamp", "1765600000")
            add("data", JsonObject().apply {
                addProperty("growth_date", "1765600000"); addProperty("height", "44.5"); addProperty("weight", "41")
            })
        })
        // The dashboard's growth row, as its list holds it (FamilyTest taps through the dashboard itself).
        val row = KoinJavaComponent.get(ChildViewContract.Interactor::class.java).getItems("501").blockingLast()
            .items.filterIsInstance<ChildItemGrowth>().single()
        // The row's own intent must target ChildGrowthActivity.
        val started = row.getLaunchIntent(ToolKit.app)
        assertEquals(ChildGrowthActivity::class.java.name, started.component!!.className)
        val growth = AppDriver.launch(ChildGrowthActivity::class.java, started)

        val chart = growth.findViewById<LineChart>(R.id.nchToolsChildGrowthChartGraphLineChart)
        // The chart is filled only after the journals load.
        AppDriver.idleUntil("the chart") { !chart.isEmpty }
        // Pounds over inches: the entry sits at its whole inches.
        val byHeight = chart.data.getDataSetByIndex(0).yVals.single()
        // The point's y value is the stored weight, 41.
        assertEquals(41f, byHeight.`val`)
        assertEquals(44, byHeight.xIndex)

        // Inches over months: Emma, born January 2021, was 59 months old; the last 15 months are shown.
        growth.findViewById<CheckBox>(R.id.nchToolsChildGrowthChartGraphCheckboxSelectionInMos).performClick()
        // The checkbox switches the x axis to months; the single point now has the height as its y
        // value.
        AppDriver.idleUntil("the month chart") { chart.data.yValCount == 1 && chart.data.getDataSetByIndex(0).yVals[0].`val` == 44.5f }
        assertEquals(15, chart.data.getDataSetByIndex(0).yVals[0].xIndex)
    }

    /** A weight entered in kilograms is saved in pounds for the chart and reopens as entered. */
    @Test
    fun aWeightEnteredInKilogramsReopensInKilograms() {
        val child = "531"
        // Profile 531 is used so that its saved journal can be found alone.
        val growth = AppDriver.launch(ChildGrowthActivity::class.java, ChildGrowthActivity.getLaunchIntent(ToolKit.app, child, 0L))
        growth.findViewById<View>(R.id.nchToolsChildGrowthChartGraphButtonCreate).performClick()
        // The create button starts the entry screen, which is launched explicitly from that
        // intent.
        val entry = AppDriver.launch(JournalEntryActivity::class.java, AppDriver.nextStarted(growth))
        pick(entry, "height") {} // as the picker opens: 30 in
        // Picker 2 sets the unit to kg, then picker 0 sets the amount to 41.
        pick(entry, "weight") { it.getPicker(2).setValue("kg"); it.getPicker(0).setValue("41") }
        // The form's positive button saves the entry and finishes the screen.
        entry.findViewById<View>(com.ixlato.lib.forms.R.id.dh_form_controller_btn_positive).performClick()
        AppDriver.idleUntil("the save") { entry.isFinishing }
        val saved = (AppDriver.server().get("journals") as JsonArray).map { it.asJsonObject }.single { it["profile_id"].asString == child }
        // 41 kg × 2.20462 lb/kg = 90.38942, so the stored weight is in pounds.
        assertEquals("90.38942", saved["data"].asJsonObject["weight"].asString)

        val reopened = AppDriver.launch(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentEdit(ToolKit.app, Journal.ChildGrowthChart, saved["id"].asString, child))
        AppDriver.idleUntil("the stored weight") { FormTestKit.questionViews(reopened.window.decorView).isNotEmpty() }
        // The field shows the weight in the unit it was entered in, not the stored pounds.
        assertEquals("41 kg", field(reopened, "weight").text.toString())
    }

    /**
     * The text field of the single question whose key matches; single() fails if the key is
     * missing or repeated.
     */
    private fun field(entry: JournalEntryActivity, key: String): TextView = FormTestKit.questionViews(entry.window.decorView)
        .single { it.key == key }.findViewById(com.ixlato.lib.forms.R.id.formMaterialButtonViewEt)

    /** Opens the question's quantity picker, sets its wheels and taps Done. */
    private fun pick(entry: JournalEntryActivity, key: String, set: (PickerView) -> Unit) {
        // The form's questions appear only after it loads.
        AppDriver.idleUntil("the form") { FormTestKit.questionViews(entry.window.decorView).isNotEmpty() }
        field(entry, key).performClick()
        FormTestKit.idle()
        // The picker dialog is found by its fragment tag.
        val alert = (entry.supportFragmentManager.findFragmentByTag("QuantityPickerHelper_DIALOG") as DialogFragment).dialog as AlertDialog
        set(FormTestKit.findPicker(alert))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles again so the chosen value reaches the field before the next step.
        FormTestKit.idle()
    }
}
