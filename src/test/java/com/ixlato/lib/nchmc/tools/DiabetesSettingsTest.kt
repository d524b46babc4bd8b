package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.google.gson.JsonArray
import com.ixlato.lib.nchmc.tools.ui.diabetes.journal.DiabetesJournalActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsData
import com.ixlato.lib.nchmc.tools.ui.diabetes.setup.DiabetesSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The diabetes tool kit's entry: first-time setup when there are no settings, else the journal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P3TestApp::class)
class DiabetesSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun firstTimeSetupIsSavedAsSettingsThenTheJournalOpens() {
        val activity = Robolectric.buildActivity(DiabetesSettingsActivity::class.java,
            DiabetesSettingsActivity.getLaunchIntentDecision(app, "781")).setup().get()
        var setup: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        P3TestApp.await("the setup screen") { shadowOf(activity).nextStartedActivityForResult?.also { setup = it } != null }
        assertEquals(DiabetesSetupActivity::class.java.name, setup!!.intent.component!!.className)
        assertEquals("diabetes_journal_setup.json", setup!!.intent.getStringExtra("extra_asset_file"))

        // The setup form's answers come back; saving them creates the settings entry.
        val answers = DiabetesSettingsData.Builder().answerMap(mapOf("breakfast" to "10", "lunch" to "12",
            "dinner" to "15", "initial_bedtime_dose" to "8", "rounding_type" to "Half", "long_acting" to "0.4",
            "rapid_acting" to "0.5", "correction_factor" to "50", "target_min" to "80", "target_max" to "150",
            "weight" to "62")).build()
        shadowOf(activity).receiveResult(setup!!.intent, Activity.RESULT_OK, Intent().putExtra("extra_data", answers))
        activity.findViewById<Button>(R.id.nchToolsDiabetesSettingsBtnSave).performClick()
        P3TestApp.await("the save") { activity.isFinishing }
        val saved = (P3TestApp.server.get("journals") as JsonArray).map { it.asJsonObject }
            .single { it["profile_id"].asString == "781" }
        assertEquals("diabetes_settings", saved["type"].asString)
        assertEquals("Half", saved["data"].asJsonObject["rounding_type"].asString)
        assertEquals(DiabetesJournalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun existingSettingsOpenTheJournal() {
        // Child 501 has settings in the server's seed data.
        val activity = Robolectric.buildActivity(DiabetesSettingsActivity::class.java,
            DiabetesSettingsActivity.getLaunchIntentDecision(app, "501")).setup().get()
        var started: Intent? = null
        P3TestApp.await("the journal") { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(DiabetesJournalActivity::class.java.name, started!!.component!!.className)
        assertEquals(true, activity.isFinishing)
    }
}
