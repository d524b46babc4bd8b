/*
 * Covers the diabetes calculator tile for a child without settings and for one with them. Without
 * settings, the tile's settings activity starts the setup screen for a result. The test feeds back
 * setup answers and saves, then expects exactly one new settings record and the journal started.
 * With settings, the tile leads to the journal, whose menu opens the settings screen. Reminders
 * added there become AlarmManager alarms whose firing posts a notification, and a dose made of
 * only a decimal point is refused with a toast.
 */
package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonArray
import com.ixlato.lib.alarms.ui.DhAlarmLayout
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesSetupActivity
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The diabetes tool kit's insulin calculator tile: first-time setup when the child has no settings, else the
 * journal, whose settings screen also sets the insulin reminders.
 */
@RunWith(RobolectricTestRunner::class)
class DiabetesSettingsTest {

    /**
     * Application used for system services and string lookups.
     */
    private val app = ToolKit.app

    /**
     * Opens the calculator tile for a child; the returned activity decides which screen comes
     * next.
     */
    private fun decision(child: String) = ToolKit.open(DiabetesSettingsActivity::class.java, ToolKit.DIABETES, child,
        com.ixlato.nationwide.R.string.tools_homescreen_diabetes_calc)

    @Test
    fun firstTimeSetupIsSavedAsSettingsThenTheJournalOpens() {
        // Noah (502) has no diabetes settings yet.
        val activity = decision("502")
        var setup: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The setup screen is started asynchronously, so the idle loop keeps the first
        // intent-for-result it sees.
        AppDriver.idleUntil("the setup screen") { shadowOf(activity).nextStartedActivityForResult?.also { setup = it } != null }
        assertEquals(DiabetesSetupActivity::class.java.name, setup!!.intent.component!!.className)
        // The setup screen learns which form asset to load through this extra.
        assertEquals("diabetes_journal_setup.json", setup!!.intent.getStringExtra("extra_asset_file"))

        // The setup form's answers come back; saving them creates the settings entry.
        val answers = DiabetesSettingsData.Builder().answerMap(mapOf("breakfast" to "10", "lunch" to "12",
            "dinner" to "15", "initial_bedtime_dose" to "8", "rounding_type" to "Half", "long_acting" to "0.4",
            "rapid_acting" to "0.5", "correction_factor" to "50", "target_min" to "80", "target_max" to "150",
            "weight" to "62")).build()
        // Delivers RESULT_OK with the built settings under "extra_data", as the setup screen would
        // return them.
        shadowOf(activity).receiveResult(setup!!.intent, Activity.RESULT_OK, Intent().putExtra("extra_data", answers))
        activity.findViewById<Button>(R.id.nchToolsDiabetesSettingsBtnSave).performClick()
        // The activity finishes once the save completes, so finishing marks that the record has
        // reached the server.
        AppDriver.idleUntil("the save") { activity.isFinishing }
        // single fails unless exactly one settings record exists for child 502, so a duplicate
        // save also fails here.
        val saved = (AppDriver.server().get("journals") as JsonArray).map { it.asJsonObject }
            .single { it["profile_id"].asString == "502" && it["type"].asString == "diabetes_settings" }
        assertEquals("Half", saved["data"].asJsonObject["rounding_type"].asString)
        // After saving, the journal is the next activity started.
        assertEquals(DiabetesJournalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun insulinRemindersSetInTheSettingsGoOffThroughTheLocalAlarms() {
        // Emma (501) has settings: the tile opens her journal, whose menu opens the settings.
        val decision = decision("501")
        val journal = AppDriver.launch(DiabetesJournalActivity::class.java, AppDriver.nextStarted(decision))
        shadowOf(journal).clickMenuItem(R.id.nchToolsMenuDiabetesJournalSettings)
        // Each screen is launched from the intent its predecessor started.
        val settings = AppDriver.launch(DiabetesSettingsActivity::class.java, AppDriver.nextStarted(journal))
        val save = settings.findViewById<Button>(R.id.nchToolsDiabetesSettingsBtnSave)
        AppDriver.idleUntil("the settings") { save.isShown }

        // Two reminders a day, as the add dialog answers, switched on, then Save.
        val reminders = find(settings.window.decorView) as DhAlarmLayout
        // Calls the dialog callback directly, confirming with a count of two reminders.
        reminders.onFinishAlarmDialog(true, 2)
        AppDriver.idleUntil("the reminders") { reminders.alarmsDisplayed?.size == 2 }
        // findViewById returns the first toggle found in the reminder list.
        reminders.findViewById<View>(com.ixlato.lib.alarms.R.id.dhLocalAlarmListRecyclerItemSwitchCompatToggle).performClick()
        save.performClick()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Waits for alarms to be scheduled and then for the screen to finish before counting them.
        AppDriver.idleUntil("the alarms") { alarms.scheduledAlarms.isNotEmpty() }
        AppDriver.idleUntil("the saved settings") { settings.isFinishing }
        assertEquals(2, alarms.scheduledAlarms.size)

        // One goes off: the app's handler posts the diabetes reminder.
        alarms.scheduledAlarms[0].operation!!.send()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        AppDriver.idleUntil("the reminder") { notifications.allNotifications.isNotEmpty() }
        // The notification's title must equal the app's diabetes reminder title string.
        assertEquals(app.getString(R.string.nch_tools_diabetes_journal_alarm_title),
            shadowOf(notifications.allNotifications[0]).contentTitle.toString())
    }

    @Test
    fun aDoseThatIsNotANumberIsRefusedOnSave() {
        val decision = decision("501")
        val journal = AppDriver.launch(DiabetesJournalActivity::class.java, AppDriver.nextStarted(decision))
        shadowOf(journal).clickMenuItem(R.id.nchToolsMenuDiabetesJournalSettings)
        val settings = AppDriver.launch(DiabetesSettingsActivity::class.java, AppDriver.nextStarted(journal))
        val save = settings.findViewById<Button>(R.id.nchToolsDiabetesSettingsBtnSave)
        AppDriver.idleUntil("the settings") { save.isShown }

        // Only the decimal point typed: Save tells the dose is not valid and keeps the screen.
        settings.findViewById<EditText>(R.id.nchToolsDiabetesSettingsEtDoseRapid).setText(".")
        save.performClick()
        // The refusal shows up as the latest toast.
        assertEquals(app.getString(R.string.nch_tools_diabetes_invalid_dose), ShadowToast.getTextOfLatestToast())
        assertEquals(false, settings.isFinishing)
    }

    /**
     * Searches depth-first and returns the first DhAlarmLayout in child order, or null when there
     * is none.
     */
    private fun find(view: View): View? = if (view is DhAlarmLayout) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
}
