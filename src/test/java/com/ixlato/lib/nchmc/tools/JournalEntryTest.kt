package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.content.DialogInterface
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

/** Logging, editing and deleting a journal entry through the entry screen and the journal endpoints. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P3TestApp::class)
class JournalEntryTest {

    private val server = P3TestApp.server
    private val context = RuntimeEnvironment.getApplication()

    private fun entries(childId: String): List<JsonObject> =
        (server.get("journals") as JsonArray).map { it.asJsonObject }.filter { it["profile_id"].asString == childId }

    private fun submit(activity: JournalEntryActivity, answers: Map<String, String>) {
        activity.onEntryFormSubmit(DhFormsImmutableMap(answers))
        P3TestApp.await("the save") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun logEditAndDeleteANote() {
        val child = "701"
        val create = Robolectric.buildActivity(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentCreate(context, Journal.NicuNotes, child)).setup().get()
        submit(create, mapOf("visit_date" to "1765700000", "subject" to "Rounds", "message" to "Bottle twice a day",
            "key_child_id" to child))
        val logged = entries(child).single()
        assertEquals("notes_journal", logged["type"].asString)
        assertEquals("Rounds", logged["data"].asJsonObject["subject"].asString)

        // Edit: the stored answers are loaded, then the changed ones are put back under the same id.
        val id = logged["id"].asString
        val edit = Robolectric.buildActivity(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentEdit(context, Journal.NicuNotes, id, child)).setup().get()
        P3TestApp.await("the stored entry") { server.requests().any { it.method == "GET" && it.path == "journals/$id" } }
        submit(edit, mapOf("visit_date" to "1765700000", "subject" to "Discharge plan", "message" to "Home on Friday",
            "key_child_id" to child))
        assertEquals("Discharge plan", entries(child).single()["data"].asJsonObject["subject"].asString)
        assertEquals(id, entries(child).single()["id"].asString)

        // Delete: the menu asks first, then the entry is gone from the server.
        val delete = Robolectric.buildActivity(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentEdit(context, Journal.NicuNotes, id, child)).setup().get()
        shadowOf(delete).clickMenuItem(R.id.nchToolsMenuNicuEntryEditDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        P3TestApp.await("the delete") { delete.isFinishing }
        assertNull(entries(child).firstOrNull())
    }

    @Test
    fun urgentHeadacheAsksToCallBeforeSaving() {
        val child = "702"
        val activity = Robolectric.buildActivity(JournalEntryActivity::class.java,
            JournalEntryActivity.getLaunchIntentCreate(context, Journal.HeadacheLog, child)).setup().get()
        activity.onEntryFormSubmit(DhFormsImmutableMap(mapOf("headache_date_picker_date" to "1765700000",
            "headache_onset_time" to "5", "key_child_id" to child)))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(0, entries(child).size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("tel:5555550123", shadowOf(activity).nextStartedActivity.dataString)
        P3TestApp.await("the save") { activity.isFinishing }
        assertEquals(1765700000L, entries(child).single()["timestamp"].asLong)
    }
}
