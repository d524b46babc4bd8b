/*
 * Robolectric tests of removing and adding tool kits through the interactors that Koin provides,
 * checked against the recorded requests and the tracked events. The removal test assigns the tool
 * kit again in its finally block, so profile 501 still holds module 1115 once the test has ended,
 * whether or not its assertions passed.
 */
package com.ixlato.care

import com.ixlato.api.content.flow.ContentDriver
import com.ixlato.care.api.CareApiService
import com.ixlato.nationwide.AppDriver
import com.ixlato.nationwide.ui.child.modules.ModulesContract
import com.ixlato.nationwide.ui.child.view.ChildViewContract
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKit
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * Removing a tool kit (care module) from a child's dashboard, and an unknown one refused, through
 * the app's careModule (adding one from the dashboard: FamilyTest).
 */
@RunWith(RobolectricTestRunner::class)
class CareModulesTest {

    @Before
    fun registered() = ContentDriver.registered()

    /**
     * Keeps only the tool-kit rows and maps them to their module ids.
     */
    private fun toolKits(data: ChildViewContract.ViewData) = data.items.filterIsInstance<ChildItemToolKit>().map { it.moduleId }

    @Test
    fun removeAToolKitFromTheDashboard() {
        val dashboard = KoinJavaComponent.get(ChildViewContract.Interactor::class.java)
        val tracked = ContentDriver.tracked()
        try {
            // blockingLast waits for the stream to complete and takes its final data, here a
            // single tool kit.
            assertEquals(listOf("1115"), toolKits(dashboard.getItems("501").blockingLast()))
            assertEquals(emptyList<String>(), toolKits(dashboard.removeToolKit("1115", "501").blockingLast()))
            // The delete request names the child in its profile_id query parameter.
            assertEquals("501", AppDriver.requests("DELETE", "modules/1115").last().query["profile_id"])
            assertTrue(ContentDriver.eventsSince(tracked).contains("module_removed" to "1115"))
        } finally {
            // Runs whatever the outcome, so a failed assertion does not leave the dashboard
            // without the tool kit.
            KoinJavaComponent.get(CareApiService::class.java).assignModule("1115", "501", JsonPrimitive(" ")).blockingAwait()
        }
    }

    @Test
    fun anUnknownToolKitIsRefused() {
        // The interactor hands the error back as its value instead of failing the stream, so it
        // can be checked for a 404.
        val error = KoinJavaComponent.get(ModulesContract.Interactor::class.java).addModule("9999", "501").blockingGet()
        assertTrue(error is HttpException && error.code() == 404)
    }
}
