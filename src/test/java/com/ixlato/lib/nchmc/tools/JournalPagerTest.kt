/*
 * Drives two tool-kit journal screens end to end through ToolKit.open, which taps a home-screen
 * tile and launches the activity that tile starts. AppDriver's server holds the journal data and
 * records each request. The feeding test counts GET journals requests for child 501 and the
 * feeding type to tell a first load from a reload, so each wait compares against a count taken
 * just before that step. The meal journal test moves the pager to its third page, sends the
 * activity away and back, and then searches the nutrition library.
 */
package com.ixlato.lib.nchmc.tools

import android.app.Activity
import android.widget.Button
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchFragment
import com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition.DiabetesNutritionJournalActivity
import com.ixlato.lib.nchmc.type
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryContract
import com.ixlato.lib.nchmc.tools.ui.base.all.JournalHistoryFragment
import com.ixlato.lib.nchmc.tools.ui.base.entry.JournalEntryActivity
import com.ixlato.lib.nchmc.tools.ui.base.range.JournalHistoryRangedActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.feeding.NicuFeedingActivity
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Journal pager screens from the tool kits: the NICU feeding journal (a new entry from its recent tab, the reload once it
 * is saved, a week of its history) and the diabetes meal journal's nutrition library tab.
 */
@RunWith(RobolectricTestRunner::class)
class JournalPagerTest {

    @Test
    fun newEntryFromTheRecentTabReloadAfterSavingAndAWeekOfTheHistory() {
        (AppDriver.server().get("journals") as JsonArray).add(JsonObject().apply {
            addProperty("id", "501-feeding"); addProperty("profile_id", "501"); addProperty("type", "feeding_journal")
            addProperty("timestamp", "1765600000")
            add("data", JsonObject().apply {
                addProperty("feeding_type", "Bottle"); addProperty("start_date", "1765600000"); addProperty("amount", "60")
            })
        })
        // Counts only this child's feeding-journal loads, so requests for other children or other
        // journal types made by the same screens can't satisfy the waits below.
        val loads = { AppDriver.requests("GET", "journals").count { it.query["profile_id"] == "501" && it.query["type"] == "feeding_journal" } }
        // Taken before opening, because the screen may load as soon as it starts; the wait below
        // then needs at least one request past this count.
        val before = loads()
        val pager = ToolKit.open(NicuFeedingActivity::class.java, ToolKit.NICU, "501",
            com.ixlato.nationwide.R.string.nicu_journal_name_feeding)
        AppDriver.idleUntil("the recent entries") { loads() > before }
        // Baseline for the reload: only a request made after the save result pushes the count past
        // this, not the first load.
        val loaded = loads()

        pager.findViewById<Button>(R.id.nchToolsNicuJournalRecentBtnNew).performClick()
        // The new-entry button starts the entry screen for a result, and Robolectric only records
        // it, so the test checks the intent and later feeds a result back to the pager itself.
        val started = shadowOf(pager).nextStartedActivityForResult
        assertEquals(JournalEntryActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Journal.NicuFeeding, started.intent.getParcelableExtra<Journal<*>>("extra_journal"))

        // The entry screen, in front until then, reports a save: the tabs are told to reload, and the tool kit's
        // caller (the child's dashboard) is told of it.
        ToolKit.away(pager)
        // Sending RESULT_OK back with the same intent is what triggers the reload; the pager then
        // sets its own result for its caller, which is checked two lines down.
        shadowOf(pager).receiveResult(started.intent, Activity.RESULT_OK, null)
        AppDriver.idleUntil("the reload") { loads() > loaded }
        assertEquals(Activity.RESULT_OK, shadowOf(pager).resultCode)

        // The history tab lists the weeks; a week opens its entries.
        val history = pager.supportFragmentManager.fragments.single { it is JournalHistoryFragment }.requireView()
        // Week rows are told apart from the entire-history row by the " - " in their display text;
        // tapRow returns the intent the tap starts, which is then launched as its own activity.
        val week = ToolKit.tapRow(pager, history) { it is JournalHistoryContract.ViewModel && it.display.contains(" - ") }
        val range = AppDriver.launch(JournalHistoryRangedActivity::class.java, week)
        val list = range.supportFragmentManager.fragments.single().requireView() as RecyclerView
        // Only one feeding entry was seeded for this child, so the week that holds it lists
        // exactly one item once its load is done.
        AppDriver.idleUntil("the week's entries") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun theMealJournalsLibraryTabSearchesTheNutritionLibrary() {
        val meals = ToolKit.open(DiabetesNutritionJournalActivity::class.java, ToolKit.DIABETES, "501",
            com.ixlato.nationwide.R.string.tools_homescreen_diabetes_nutrition)
        // Index 2 is the pager's third page, the library tab.
        meals.findViewById<ViewPager>(com.ixlato.lib.component.R.id.dh_activity_pager_view_pager).currentItem = 2
        AppDriver.idle()
        // After a food's page was in front, the search still searches.
        ToolKit.away(meals)
        // The fragment's view is looked up only after away(), so the search runs on the view as it
        // stands after the pause, stop, restart and resume.
        val library = meals.supportFragmentManager.fragments.single { it is NutritionSearchFragment }.requireView()
        library.findViewById<DhSearchView>(com.ixlato.lib.nchmc.nutrition.R.id.nutritionLibrarySearchView).type("banana")
        val foods = library.findViewById<ListView>(com.ixlato.lib.nchmc.nutrition.R.id.nutritionLibraryListView).adapter
        // Search results arrive asynchronously, so the wait ends on the first non-empty adapter
        // before the first item's name is checked.
        AppDriver.idleUntil("the foods") { foods.count > 0 }
        assertEquals("Banana, raw", (foods.getItem(0) as NutritionSearchItem).name)
        // The method is reached by reflection, by its name, so renaming it breaks this line at run
        // time rather than at compile time.
        assertEquals("Meal Journal", ReflectionHelpers.callInstanceMethod<String>(meals, "getShareSubject"))
    }
}
