/*
 * Drives JournalEntryActivity for the notes, headache and diabetes nutrition journals. Answers are
 * handed to onEntryFormSubmit as a DhFormsImmutableMap rather than typed into the form. Results
 * are checked against the server's journals array. The notes test runs create, edit and delete in
 * that order on one entry, each step launching the entry screen from the intent the list started.
 */
package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.FormTestKit
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.notes.NicuNotesActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.notes.NicuNotesViewData
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Logging, editing and deleting a journal entry, from the NICU tool kit's notes journal. */
@RunWith(RobolectricTestRunner::class)
class JournalEntryTest {

    /**
     * Notes records of one child, read fresh from the server on each call.
     */
    private fun entries(childId: String): List<JsonObject> = (AppDriver.server().get("journals") as JsonArray)
        .map { it.asJsonObject }.filter { it["profile_id"].asString == childId && it["type"].asString == "notes_journal" }

    /**
     * Submits the answers and waits until the screen finishes, which must happen with RESULT_OK.
     */
    private fun submit(activity: JournalEntryActivity, answers: Map<String, String>) {
        activity.onEntryFormSubmit(DhFormsImmutableMap(answers))
        AppDriver.idleUntil("the save") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    private fun notes() = ToolKit.open(NicuNotesActivity::class.java, ToolKit.NICU, "501",
        com.ixlato.nationwide.R.string.nicu_journal_name_notes)

    @Test
    fun logEditAndDeleteANote() {
        // Ids present before the test, so the new note is the only id missing from this list.
        val before = entries("501").map { it["id"].asString }
        val list = notes()
        list.findViewById<Button>(R.id.nchToolsNicuJournalNotesBtnNew).performClick()
        submit(AppDriver.launch(JournalEntryActivity::class.java, AppDriver.nextStarted(list)), mapOf(
            "visit_date" to "1765700000", "subject" to "Rounds", "message" to "Bottle twice a day", "key_child_id" to "501"))
        // single fails if the create added no record or more than one.
        val logged = entries("501").single { it["id"].asString !in before }
        assertEquals("Rounds", logged["data"].asJsonObject["subject"].asString)

        // Edit from the list: the stored answers are loaded, then the changed ones are put back under the same id.
        val id = logged["id"].asString
        // Each call reopens the notes list and taps the row whose view data holds this entry's id.
        // It then launches the entry screen from the intent that tap produced.
        val open = { AppDriver.launch(JournalEntryActivity::class.java,
            ToolKit.tapRow(notes()) { it is NicuNotesViewData && it.entry.id == id }) }
        val edit = open()
        // Waiting for the GET of this entry makes the edit submit only after the stored answers
        // were requested.
        AppDriver.idleUntil("the stored entry") { AppDriver.requests("GET", "journals/$id").isNotEmpty() }
        submit(edit, mapOf("visit_date" to "1765700000", "subject" to "Discharge plan", "message" to "Home on Friday",
            "key_child_id" to "501"))
        // The changed subject is found under the same id, so the edit updated the record instead
        // of adding one.
        assertEquals("Discharge plan", entries("501").single { it["id"].asString == id }["data"].asJsonObject["subject"].asString)

        // Delete: the menu asks first, then the entry is gone from the server.
        val delete = open()
        // The delete menu item opens a confirmation dialog, and its positive button confirms.
        shadowOf(delete).clickMenuItem(R.id.nchToolsMenuNicuEntryEditDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idleUntil("the delete") { delete.isFinishing }
        // After the delete, the child's notes ids equal the snapshot, in the same order.
        assertEquals(before, entries("501").map { it["id"].asString })
    }

    @Test
    fun urgentHeadacheAsksToCallBeforeSaving() {
        val child = "702"
        val activity = AppDriver.launch(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentCreate(ToolKit.app, Journal.HeadacheLog, child))
        // With onset time "5", the submit shows a dialog instead of saving right away.
        activity.onEntryFormSubmit(DhFormsImmutableMap(mapOf("headache_date_picker_date" to "1765700000",
            "headache_onset_time" to "5", "key_child_id" to child)))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val saved = { (AppDriver.server().get("journals") as JsonArray).map { it.asJsonObject }.filter { it["profile_id"].asString == child } }
        // Nothing is on the server while the dialog is open.
        assertEquals(0, saved().size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        // Confirming starts an activity with this tel: URI, and the save follows.
        assertEquals("tel:5555550123", shadowOf(activity).nextStartedActivity.dataString)
        AppDriver.idleUntil("the save") { activity.isFinishing }
        // The record's timestamp comes from the headache date answer, stored as a number.
        assertEquals(1765700000L, saved().single()["timestamp"].asLong)
    }

    @Test
    fun aHeadacheWithTwoQualitiesIsSaved() {
        val activity = AppDriver.launch(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentCreate(ToolKit.app, Journal.HeadacheLog, "703"))
        // The quality answer is a JSON array written as a string; the saved record holds it as an
        // array of two.
        submit(activity, mapOf("headache_date_picker_date" to "1765700000", "headache_onset_time" to "2",
            "headache_multi_select_picker_quality" to """["Throbbing","Pressing"]""", "key_child_id" to "703"))
        val saved = (AppDriver.server().get("journals") as JsonArray).map { it.asJsonObject }.single { it["profile_id"].asString == "703" }
        assertEquals(2, saved["data"].asJsonObject["headache_multi_select_picker_quality"].asJsonArray.size())
    }

    @Test
    fun aMealEntryTakesAPhotoOfTheMeal() {
        // Prefill extras set the date, meal and carbs, so the first page can be accepted without
        // typing.
        val activity = AppDriver.launch(JournalEntryActivity::class.java, JournalEntryActivity.getLaunchIntentPrefill(ToolKit.app,
            Journal.DiabetesNutrition, "501", hashMapOf("dateTime" to "1765700000", "meal" to "Lunch", "carbs" to "30")))
        val form = activity.findViewById<View>(R.id.nchToolsNicuJournalEntryEntryFormView) as IDhEntryFormView
        AppDriver.idleUntil("the form") { FormTestKit.questionViews(activity.window.decorView).isNotEmpty() }
        // Accepting the first page moves the form on to the page that holds file_details.
        assertTrue(form.onPositiveButtonClicked())
        AppDriver.idleUntil("the notes page") { FormTestKit.questionViews(activity.window.decorView).any { it.key == "file_details" && it.isShown } }
        FormTestKit.questionViews(activity.window.decorView).single { it.key == "file_details" }
            .findViewById<View>(com.ixlato.lib.forms.R.id.dh_form_entry_image_layout_selectable).performClick()
        AppDriver.idle()
        // Tapping the image area asks for a file through ACTION_GET_CONTENT, started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
