/*
 * Covers bookmarks through the UI and through their interactor, against the test server. The
 * article header button toggles a bookmark, and request counts taken before each click isolate the
 * new POST or DELETE. The interactor is driven directly to show that status matches on both id and
 * type. The tool kit's drawer then lists bookmarks grouped under headers, opens one and deletes
 * one after a confirmation dialog.
 */
package com.ixlato.lib.bookmark

import android.content.DialogInterface
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.api.content.flow.ContentDriver
import com.ixlato.api.content.flow.ContentDriver.app
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksAdapter
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksFragment
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.nationwide.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.ixlato.nationwide.R as AppR

/** Bookmarking an article, the matching of bookmarks, and a tool kit's bookmark drawer with its deletion. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    @Before
    fun registered() = ContentDriver.registered()

    @Test
    fun bookmarkAndUnbookmarkAnArticle() {
        val activity = ContentDriver.article("3004", "How Insulin Works", 2)
        val button = activity.findViewById<DhContentActionHeader>(R.id.contentDetailContentActionHeader).buttonLeft
        // Waits for the initial status so the click below toggles from a known state.
        AppDriver.idleUntil("the bookmark status") { button.textView.text == app.getString(R.string.tools_bookmark_status_bookmark) }
        // Requests before the click are counted, so indexing by this number picks the first POST
        // the click caused.
        val posts = AppDriver.requests("POST", "bookmarks/content/3004").size

        button.performClick()
        AppDriver.idleUntil("bookmarked") { button.textView.text == app.getString(R.string.tools_bookmark_status_bookmarked) }
        // The POST carries the profile and module ids as query parameters.
        assertEquals(mapOf("profile_id" to "501", "module_id" to "1115"), AppDriver.requests("POST", "bookmarks/content/3004")[posts].query)

        val deletes = AppDriver.requests("DELETE", "bookmarks/content/3004").size
        button.performClick()
        AppDriver.idleUntil("unbookmarked") { button.textView.text == app.getString(R.string.tools_bookmark_status_bookmark) }
        assertEquals(deletes + 1, AppDriver.requests("DELETE", "bookmarks/content/3004").size)
    }

    @Test
    fun aBookmarkMatchesOnItsIdAndType() {
        // The interactor that the glossary's and the food library's screens toggle with (their
        // screens: LibraryJobsTest); terms go to bookmarks/glossary, foods to ndb_bookmarks.
        val interactor = KoinJavaComponent.get(BookmarkingContract.Interactor::class.java)
        // Same id and ids as the next line; only the type differs.
        val term = BookmarkingParams("17", BookmarkType.GLOSSARY, "503", "1244")
        val food = BookmarkingParams("17", BookmarkType.NUTRITION, "503", "1244")
        // A false current status adds the bookmark and true removes it. The food is added then
        // removed, giving one DELETE, while the glossary term stays bookmarked.
        interactor.toggleBookmark(term, false).blockingAwait()
        interactor.toggleBookmark(food, false).blockingAwait()
        interactor.toggleBookmark(food, true).blockingAwait()
        assertEquals(1, AppDriver.requests("DELETE", "ndb_bookmarks/17").size)
        assertTrue(interactor.getBookmarkStatus(term).blockingFirst())
        assertFalse(interactor.getBookmarkStatus(food).blockingFirst())
        // The same id under the CONTENT type is not bookmarked, so matching needs the type too.
        assertFalse(interactor.getBookmarkStatus(BookmarkingParams("17", BookmarkType.CONTENT, "503", "1244")).blockingFirst())
        // Removes the term's bookmark so that it does not outlive this test.
        interactor.toggleBookmark(term, true).blockingAwait()
    }

    @Test
    fun theToolKitsBookmarkDrawerListsOpensAndDeletes() {
        val home = ContentDriver.toolKitHome()
        shadowOf(home).clickMenuItem(AppR.id.nchToolsMenuToolsBookmark)
        // The drawer slides open over the frames a device draws.
        val drawer = home.findViewById<DrawerLayout>(AppR.id.drawer_layout)
        AppDriver.idleUntil("the open drawer") {
            // Each pass advances the main looper by one 16 ms frame and steps the drawer's scroll,
            // until the end drawer reports open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
            drawer.isDrawerOpen(Gravity.END)
        }
        val fragment = home.supportFragmentManager.findFragmentByTag("DhBookmarksFragment") as BookmarksFragment
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.toolsBookmarkRecycler)
        val adapter = recycler.adapter as BookmarksAdapter
        // Header rows get a "# " prefix so one list shows both the grouping and the names.
        fun rows() = (0 until adapter.itemCount).map { (if (adapter.getItem(it).isHeader) "# " else "") + adapter.getItem(it).name }
        // Four rows: two headers, each with one bookmark.
        AppDriver.idleUntil("the bookmarks") { adapter.itemCount == 4 }
        assertEquals(listOf("# Articles", "Treating Low Blood Sugar", "# Foods", "Apples, raw, with skin"), rows())

        // A bookmark opens its article.
        val opened = ContentDriver.tapRow(home, recycler, "Treating Low Blood Sugar")
        assertEquals(DhContentDetailActivity::class.java.name, opened.component!!.className)
        // The opened intent carries the article id of the tapped bookmark.
        assertEquals("3003", opened.getStringExtra("extra_id"))

        // A long press asks, then deletes.
        shadowOf(Looper.getMainLooper()).idle() // re-enables the debounced row clicks
        // Position 1 is the article row under the "# Articles" header.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Treating Low Blood Sugar"))
        val deletes = AppDriver.requests("DELETE", "bookmarks/content/3003").size
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With its only article gone, the Articles header goes too, leaving two rows.
        AppDriver.idleUntil("the list after the delete") { adapter.itemCount == 2 }
        assertEquals(listOf("# Foods", "Apples, raw, with skin"), rows())
        assertEquals(deletes + 1, AppDriver.requests("DELETE", "bookmarks/content/3003").size)
    }
}
