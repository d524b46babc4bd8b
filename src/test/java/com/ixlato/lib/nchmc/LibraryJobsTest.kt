/*
 * Drives the glossary and nutrition library screens under Robolectric against the fake server that
 * AppDriver exposes, checking list counts, bookmark requests and the text that is shared. Each
 * test launches an activity or resolves a presenter from Koin, then uses idleUntil to wait until
 * an adapter, a view or the request log reaches the expected state before acting again. The
 * bookmark checks need a fixed order: count the ndb_bookmarks GETs before a detail opens, wait for
 * a newer one with awaitBookmarkStatus, then toggle with a POST followed by a DELETE. The share
 * checks read the intent wrapped in the chooser through sharedIntent, which relies on the apps
 * that the @Before step installs.
 */
package com.ixlato.lib.nchmc

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.nchmc.glossary.GlossaryActivity
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import android.widget.ListView
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.nutrition.NutritionParams
import com.ixlato.lib.nchmc.nutrition.api.NutritionItem
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import com.ixlato.lib.nchmc.nutrition.ui.search.NutritionSearchContract
import org.koin.core.parameter.parametersOf
import com.ixlato.lib.nchmc.nutrition.ui.NutritionActivity
import com.ixlato.nationwide.AppDriver.findByText
import com.ixlato.nationwide.AppDriver.idle
import com.ixlato.nationwide.AppDriver.idleUntil
import com.ixlato.nationwide.AppDriver.launch
import com.ixlato.nationwide.AppDriver.requests
import com.ixlato.nationwide.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The glossary and the nutrition library of the diabetes tool kit. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {

    /**
     * Application context used to build the launch intents and to look up the expected string
     * resources.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before every test, so a share tap in any test finds the chooser and the send target
     * that sharedIntent expects.
     */
    @Before
    fun shareApps() = installShareApps()

    /** Waits for the bookmark status that the screen asks for on opening (its last request is ndb_bookmarks). */
    private fun awaitBookmarkStatus(asked: Int) {
        // Passes once more ndb_bookmarks GETs have been logged than were counted before the screen
        // opened, so the wait is for this screen's own status request.
        idleUntil("bookmark status") { requests("GET", "ndb_bookmarks").size > asked }
        // Counting the request is not enough. The five 20 ms sleeps, each followed by idle, give
        // its response about 100 ms of real time and let the main looper apply it before the
        // header is tapped.
        repeat(5) { Thread.sleep(20); idle() }
    }

    /** Taps the header's bookmark button: one request and the other label. */
    private fun toggleBookmark(header: DhContentActionHeader, method: String, path: String, label: Int) {
        // Snapshot of the count, so the wait below needs exactly one new request of this method
        // and path.
        val before = requests(method, path).size
        // buttonLeft is the header's bookmark button; buttonRight is used as the share button in
        // both tests.
        header.buttonLeft.performClick()
        // Both conditions must hold together: the label must switch and the count must equal
        // before + 1. A duplicate request would push the count past that value, and the condition
        // would then never hold.
        idleUntil("$method $path") { header.buttonLeft.textView.text == app.getString(label) && requests(method, path).size == before + 1 }
    }

    @Test
    fun browseSearchReadBookmarkAndShareAGlossaryTerm() {
        // Opens the glossary list with the same params the nutrition tests use.
        val glossary = launch(GlossaryActivity::class.java, GlossaryActivity.getLaunchIntentList(app, GlossaryParams("501", "1115")))
        val list = glossary.findViewById<RecyclerView>(R.id.glossaryRecycler)
        // The unfiltered glossary from the fake server has four entries.
        idleUntil("glossary") { list.adapter!!.itemCount == 4 }
        // The typed filter narrows the list to one term.
        glossary.findViewById<DhSearchView>(R.id.glossarySearchView).type("glyc")
        idleUntil("search") { list.adapter!!.itemCount == 1 }
        // Taken before the tap, so awaitBookmarkStatus waits for the request that the term's
        // detail makes.
        val asked = requests("GET", "ndb_bookmarks").size
        // findByText returns the text view; findContainingItemView climbs to its row, so the click
        // reaches the row's listener.
        list.findContainingItemView(findByText(list, "Hypoglycemia")!!)!!.performClick()

        // Elvis binds tighter than the comparison, so a recycler or adapter that does not exist
        // yet counts as 0 items and the wait continues.
        idleUntil("the term") { glossary.findViewById<RecyclerView>(R.id.contentDetailRecycler)?.adapter?.itemCount ?: 0 > 0 }
        // The definition gets the page below the action header.
        idleUntil("the definition's height") { glossary.findViewById<RecyclerView>(R.id.contentDetailRecycler).height > 0 }
        // Header of the term detail that holds the bookmark and share buttons.
        val header = glossary.findViewById<DhContentActionHeader>(R.id.glossaryDetailContentActionHeader)
        // Waits for the bookmark status request made after the count taken before the tap.
        awaitBookmarkStatus(asked)
        // The term starts unbookmarked: the first tap must POST and show the bookmarked label, and
        // the second must DELETE and restore the original label.
        toggleBookmark(header, "POST", "bookmarks/glossary/2", R.string.tools_bookmark_status_bookmarked)
        toggleBookmark(header, "DELETE", "bookmarks/glossary/2", R.string.tools_bookmark_status_bookmark)

        // Tapping share starts the chooser; sharedIntent unwraps the intent it carries.
        header.buttonRight.performClick()
        // The shared text must hold both the term and its definition; the text itself is the
        // assertion message, so a failure prints it.
        val text = sharedIntent().getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Hypoglycemia") && text.contains("Low blood sugar"))
    }

    @Test
    fun openTheFoodSearch() {
        // Opens the food search screen directly, with the same params as the glossary test.
        val search = launch(NutritionActivity::class.java, NutritionActivity.getLaunchIntentSearch(app, NutritionParams("501", "1115")))
        val list = search.findViewById<ListView>(R.id.nutritionLibraryListView)
        search.findViewById<DhSearchView>(R.id.nutritionLibrarySearchView).type("banana")
        // The typed query yields exactly one row in the ListView adapter.
        idleUntil("search") { list.adapter.count == 1 }
    }

    @Test
    fun searchReadBookmarkAndShareAFood() {
        // The same params go to the search presenter and to the detail launch below.
        val params = NutritionParams("501", "1115")
        var found: List<NutritionSearchItem>? = null
        // Resolves the search presenter from Koin with the params, so the search runs without its
        // screen.
        koin.get<NutritionSearchContract.Presenter> { parametersOf(params) }.apply {
            // RecordingView supplies the Mvp.View callbacks; only setItems is recorded, and it
            // stores the results.
            attachView(object : RecordingView(), NutritionSearchContract.View {
                override fun setItems(results: List<NutritionSearchItem>, showEmptyState: Boolean, emptyStateText: Int) { found = results }
            })
            searchItems("banana")
        }
        // found stays null until the presenter calls setItems, even with an empty list.
        idleUntil("search") { found != null }
        // single() fails if the search returned anything other than one food.
        val banana = found!!.single()
        assertEquals("Banana, raw", banana.name)

        // What the library's list starts for the food tapped.
        val asked = requests("GET", "ndb_bookmarks").size
        // Launches the detail with the result's id and name, as a tap in the list would.
        val food = launch(NutritionActivity::class.java, NutritionActivity.getLaunchIntentDetail(app, params, banana.id!!, banana.name!!))
        val facts = food.findViewById<ListView>(R.id.nutritionDetailListView)
        // Waits until the detail list contains a Potassium row, which is the test's sign that both
        // loads finished.
        idleUntil("both loads") { (0 until facts.adapter.count).any { (facts.adapter.getItem(it) as NutritionItem).name == "Potassium" } }
        // A nonzero height shows that the facts list was laid out, not only filled.
        assertTrue(facts.height > 0)
        // Action header of the food detail, which holds the bookmark and share buttons.
        val header = food.findViewById<DhContentActionHeader>(R.id.nutritionDetailContentActionHeader)
        // Waits for the bookmark status request this detail makes after the count taken before
        // launch.
        awaitBookmarkStatus(asked)
        // Same POST-then-DELETE order as for the glossary term, on the ndb_bookmarks path.
        toggleBookmark(header, "POST", "ndb_bookmarks/7002", R.string.tools_bookmark_status_bookmarked)
        toggleBookmark(header, "DELETE", "ndb_bookmarks/7002", R.string.tools_bookmark_status_bookmark)

        header.buttonRight.performClick()
        val email = sharedIntent()
        // The email subject must be the library's name string.
        assertEquals(app.getString(R.string.nutrition_library_name), email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text extra is read as a CharSequence and converted to a String before it is
        // searched.
        val text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        assertTrue(text, text.contains("Banana, raw") && text.contains("Potassium"))
    }
}
