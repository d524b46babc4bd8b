/*
 * Exports the NICU notes journal. A notes record is seeded for the child and an activity handling
 * ACTION_SEND is registered. The export menu item and its confirmation then produce a started
 * intent that carries the email. The CSV written to the external cache dir must hold a header line
 * and one line per notes record of the child.
 */
package com.ixlato.lib.nchmc.tools

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.nicu.notes.NicuNotesActivity
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Exporting a journal from its screen's menu: the entries as a CSV file written by the journal's form, sent by email. */
@RunWith(RobolectricTestRunner::class)
class JournalExportTest {

    @Test
    fun exportSendsTheEntriesAsACsvAttachment() {
        val app = ToolKit.app
        (AppDriver.server().get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", "501-export"); addProperty("profile_id", "501"); addProperty("type", "notes_journal")
            addProperty("timestamp", "1765600000")
            add("data", JsonObject().apply {
                addProperty("visit_date", "1765600000"); addProperty("subject", "Rounds"); addProperty("message", "Note Rounds")
            })
        })
        // Counts every notes record of child 501 on the server, the seeded one included.
        val count = (AppDriver.server().get("journals") as JsonArray).count {
            it.asJsonObject["profile_id"].asString == "501" && it.asJsonObject["type"].asString == "notes_journal" }
        // An email app on the device.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Registers an activity with a default-category ACTION_SEND filter for any MIME type, so a
        // send intent resolves to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })

        val notes = ToolKit.open(NicuNotesActivity::class.java, ToolKit.NICU, "501",
            com.ixlato.nationwide.R.string.nicu_journal_name_notes)
        shadowOf(notes).clickMenuItem(R.id.nchToolsMenuNicuExport)
        // Idles so the confirmation dialog is showing before its positive button is pressed.
        AppDriver.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var sent: Intent? = null
        // Keeps the first activity started after confirming.
        AppDriver.idleUntil("the email") { shadowOf(app).nextStartedActivity?.also { sent = it } != null }

        // The email intent is carried in EXTRA_INTENT of the started intent.
        val email = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.nch_tools_nicu_journal_exporter_email_subject_default),
            email.getStringExtra(Intent.EXTRA_SUBJECT))
        // single fails unless exactly one .csv file is in the external cache directory.
        val csv = app.externalCacheDir!!.listFiles()!!.single { it.name.endsWith(".csv") }.readLines()
        // One header line plus one line per record, so three notes would give 1 + 3 = 4 lines.
        assertEquals(1 + count, csv.size)
        assertTrue(csv[0], csv[0].contains("Subject") && csv[0].contains("Note"))
        assertTrue(csv.toString(), csv.any { it.contains("Rounds") && it.contains("Note Rounds") })
    }
}
