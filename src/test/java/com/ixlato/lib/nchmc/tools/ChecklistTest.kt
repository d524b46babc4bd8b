package com.ixlato.lib.nchmc.tools

import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistAdultAppt
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistPediatricAppt
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The epilepsy appointment checklists, saved as profile settings and exported as text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P3TestApp::class)
class ChecklistTest {

    @Test
    fun checklistsAreSavedReadBackAndExported() {
        val repository = KoinJavaComponent.get(ChecklistRepository::class.java)
        // Nothing saved yet: empty checklists.
        assertEquals(ChecklistPediatricAppt(), repository.getPediatricAppt("731").blockingGet())

        val pediatric = ChecklistPediatricAppt(neurologist = "Dr. Lee", locationName = "Dublin", medication = true)
        repository.sendPediatricAppt("731", pediatric).blockingGet()
        repository.sendAdultAppt("731", ChecklistAdultAppt(neurologist = "Dr. Park", driversLicense = true)).blockingGet()
        assertEquals(pediatric, repository.getPediatricAppt("731").blockingGet())

        val export = repository.getExport("731").blockingGet()
        assertTrue(export, export.startsWith("Pediatric Neurology Appointment Checklist\nNeurologist: Dr. Lee\nLocation: Dublin"))
        assertTrue(export, export.contains("[x] A list of current medicines and doses\n[] The name and phone number"))
        assertTrue(export, export.contains("\n\nAdult Neurology Appointment Checklist\nAdult neurologist: Dr. Park"))
        assertTrue(export, export.contains("[x] Your driver's license or state ID"))
    }
}
