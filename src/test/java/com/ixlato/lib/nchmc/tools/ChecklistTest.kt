/*
 * Checks the epilepsy tool kit's appointment checklist screen: a tick must be saved as a
 * profile_settings POST, the export menu must share formatted text, and a chosen location must
 * open LocationActivity. Each screen test waits for the GET of the saved checklist for its own
 * profile before interacting. A last test checks that the spinner adapter's getPosition returns -1
 * while the adapter is empty.
 */
package com.ixlato.lib.nchmc.tools

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R as ChecklistR
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.EpilepsyChecklistActivity
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.locations.LocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The epilepsy tool kit's appointment checklists: a tick is saved as a profile setting, and the export shares them as text. */
@RunWith(RobolectricTestRunner::class)
class ChecklistTest {

    /**
     * True once the saved pediatric checklist has been requested for that profile.
     */
    private fun loaded(child: String) =
        AppDriver.requests("GET", "profile_settings/neurology_checklist_pediatric").any { it.query["profile_id"] == child }

    @Test
    fun aTickIsSavedAndTheChecklistsAreExported() {
        // A lambda, so each call rereads the request log.
        val saves = { AppDriver.requests("POST", "profile_settings").filter { it.query["profile_id"] == "501" } }
        val before = saves().size
        val screen = ToolKit.open(EpilepsyChecklistActivity::class.java, ToolKit.EPILEPSY, "501",
            com.ixlato.nationwide.R.string.tools_homescreen_epilepsy_checklist)
        val medication = screen.findViewById<CheckBox>(ChecklistR.id.epilepsyChecklistPediatricCbMedication)
        // The tap waits until the saved checklist has been requested.
        AppDriver.idleUntil("the saved checklist") { loaded("501") }
        medication.performClick()
        // Any new save for profile 501 after the tap satisfies the wait.
        AppDriver.idleUntil("the save") { saves().size > before }
        val saved = saves().last().json().asJsonObject
        // The save is stored under the pediatric checklist's setting type.
        assertEquals("neurology_checklist_pediatric", saved["type"].asString)

        shadowOf(screen).clickMenuItem(ChecklistR.id.epilepsyChecklistMenuExportAction)
        // The export starts a chooser; its wrapped intent carries the text.
        val share = AppDriver.nextStarted(screen).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Pediatric Neurology Appointment Checklist\nNeurologist: "))
        // The ticked item reads "[x]", and the unticked item after it reads "[]".
        assertTrue(text, text.contains("[x] A list of current medicines and doses\n[] The name and phone number"))
        // A blank line separates the pediatric checklist from the adult one.
        assertTrue(text, text.contains("\n\nAdult Neurology Appointment Checklist\nAdult neurologist: "))
    }

    @Test
    fun theWestervilleLocationOpensItsDetails() {
        val screen = ToolKit.open(EpilepsyChecklistActivity::class.java, ToolKit.EPILEPSY, "504",
            com.ixlato.nationwide.R.string.tools_homescreen_epilepsy_checklist)
        AppDriver.idleUntil("the saved checklist") { loaded("504") }
        val location = screen.findViewById<Spinner>(ChecklistR.id.epilepsyChecklistPediatricSpinnerLocation)
        // Picks the entry at index 2 of the location spinner.
        location.setSelection(2)
        // Spinner reports a new selection to its listener during layout, so the spinner is
        // measured and laid out by hand and the looper is then idled.
        location.measure(0, 0); location.layout(0, 0, 1080, 100)
        AppDriver.idle()
        screen.findViewById<Button>(ChecklistR.id.epilepsyChecklistPediatricBtnLocationDetails).performClick()
        // The details button must start LocationActivity.
        assertEquals(LocationActivity::class.java.name, AppDriver.nextStarted(screen).component!!.className)
    }

    /** The adapter of the location spinner answers a lookup made before its locations are added with -1. */
    @Test
    fun aLookupBeforeTheLocationsAreAddedFindsNothing() {
        val adapter = DhSpinnerObjectAdapter<String>(org.robolectric.RuntimeEnvironment.getApplication())
        assertEquals(-1, adapter.getPosition("Westerville"))
    }
}
