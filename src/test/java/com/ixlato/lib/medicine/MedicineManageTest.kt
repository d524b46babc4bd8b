package com.ixlato.lib.medicine

import android.widget.Button
import android.widget.EditText
import com.ixlato.lib.medicine.ui.manage.MmManageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Creating a medication from a typed name: a missing name is refused, a complete one is posted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P5TestApp::class)
class MedicineManageTest {

    private val server = P5TestApp.server

    @Test
    fun missingNameIsRefusedThenTheMedicationIsCreated() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MmManageActivity::class.java,
            MmManageActivity.getLaunchIntentCreateWithName(context, "502", "Cetirizine")).setup().get()
        P5TestApp.idleUntil("the form") { activity.findViewById<EditText>(R.id.mmMedicationManageEtName) != null }
        val name = activity.findViewById<EditText>(R.id.mmMedicationManageEtName)
        assertEquals("Cetirizine", name.text.toString())
        name.setText("")
        activity.findViewById<EditText>(R.id.mmMedicationManageEtPurpose).setText("Allergies")
        activity.findViewById<Button>(R.id.mmMedicationManageBtnSave).performClick()
        assertEquals(context.getString(R.string.mm_setup_error_name), name.error?.toString())
        assertTrue(server.requests().none { it.method == "POST" && it.path == "drugs/medications" })

        name.setText("Cetirizine")
        activity.findViewById<Button>(R.id.mmMedicationManageBtnSave).performClick()
        P5TestApp.idleUntil("the save") { server.requests().any { it.method == "POST" && it.path == "drugs/medications" } }
        val posted = server.requests().first { it.method == "POST" && it.path == "drugs/medications" }
        assertEquals("502", posted.query["profile_id"])
        assertEquals("Cetirizine", posted.json().asJsonObject["name"].asString)
    }
}
