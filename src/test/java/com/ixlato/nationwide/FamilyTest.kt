package com.ixlato.nationwide

import androidx.test.core.app.ApplicationProvider
import com.ixlato.nationwide.ui.child.modules.ModulesContract
import com.ixlato.nationwide.ui.child.view.ChildViewContract
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKit
import com.ixlato.nationwide.ui.home.family.HomeFamilyContract
import com.ixlato.nationwide.ui.home.family.items.HomeChildItem
import com.ixlato.nationwide.ui.home.family.items.HomeClosestUrgentCare
import com.ixlato.nationwide.ui.home.family.items.HomeFavoritesItem
import com.ixlato.nationwide.ui.home.family.items.HomeInboxItem
import com.ixlato.nationwide.ui.home.family.views.inbox.HomeInboxContract
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenContract
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenItem
import com.ixlato.nationwide.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** My Family: the children and tiles, the inbox count, a child's dashboard and its tool kits. */
@RunWith(RobolectricTestRunner::class)
class FamilyTest {

    private val app = ApplicationProvider.getApplicationContext<NationwideApplication>()

    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    @Before
    fun registered() = PreferenceUtils.setGUID(app, "test-device")

    @Test
    fun myFamilyListsTheChildrenAndTheTilesAndTheUnreadCount() {
        val items = koin<HomeFamilyContract.Interactor>().getItems().blockingLast()
        assertEquals(listOf("Emma", "Noah"), items.filterIsInstance<HomeChildItem>().map { it.child.firstName })
        assertTrue(items.any { it is HomeFavoritesItem })
        assertTrue(items.any { it is HomeInboxItem })
        assertTrue(items.any { it is HomeClosestUrgentCare })

        val unread = koin<HomeInboxContract.Interactor>().getUnreadCount().blockingFirst()
        assertTrue(unread > 0)
    }

    @Test
    fun childDashboardShowsTheToolKitsAndATookKitCanBeAdded() {
        val child = koin<ChildViewContract.Interactor>().getItems("502").blockingLast()
        assertEquals(listOf("1270"), child.items.filterIsInstance<ChildItemToolKit>().map { it.moduleId })

        val modules = koin<ModulesContract.Interactor>()
        assertTrue(modules.getModules("502").blockingGet().modulesToAdd.any { it.id == "1115" })
        modules.addModule("1115", "502").blockingAwait()
        assertTrue(modules.getModules("502").blockingGet().modulesToAdd.none { it.id == "1115" })
        val after = koin<ChildViewContract.Interactor>().getItems("502").blockingLast()
        assertEquals(setOf("1270", "1115"), after.items.filterIsInstance<ChildItemToolKit>().map { it.moduleId }.toSet())
    }

    @Test
    fun eachToolKitHomeScreenListsItsEntries() {
        val tools = koin<ToolsHomescreenContract.Interactor>()
        for ((module, first) in listOf(
                "1115" to R.string.tools_homescreen_diabetes_calc,
                "1244" to R.string.tools_homescreen_epilepsy_log,
                "1270" to R.string.tools_homescreen_headache_log,
                "1216" to R.string.tools_homescreen_nicu_basics)) {
            val entries = tools.getItems(app, module, "501").blockingLast().filterIsInstance<ToolsHomescreenItem>()
            assertTrue("tool kit $module", entries.any { it.nameResId == first })
            entries.forEach { assertTrue(it.getIntent(app).component != null || it.getIntent(app).data != null) }
        }
    }
}
