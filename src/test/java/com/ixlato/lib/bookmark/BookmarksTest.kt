package com.ixlato.lib.bookmark

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ixlato.api.content.flow.ContentParams
import com.ixlato.api.content.flow.P6TestApp
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarkParams
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksAdapter
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksFragment
import com.ixlato.lib.content3.view.DhContentActionHeader
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Bookmarking an article, a glossary term and a food, and the bookmark list with its deletion. */
@RunWith(RobolectricTestRunner::class)
@Config(application = P6TestApp::class)
class BookmarksTest {

    private val context = RuntimeEnvironment.getApplication() as P6TestApp

    @Test
    fun bookmarkAndUnbookmarkAnArticle() {
        val intent = DhContentDetailActivity.getLaunchIntent(context, ContentParams("502", "1115"), "3004", "How Insulin Works", DhContentImpl.getStaticType(context))
        val activity = Robolectric.buildActivity(DhContentDetailActivity::class.java, intent).setup().get()
        val button = activity.findViewById<DhContentActionHeader>(R.id.contentDetailContentActionHeader).buttonLeft
        P6TestApp.idleUntil("the bookmark status") { button.textView.text == context.getString(R.string.tools_bookmark_status_bookmark) }

        button.performClick()
        P6TestApp.idleUntil("bookmarked") { button.textView.text == context.getString(R.string.tools_bookmark_status_bookmarked) }
        val posted = P6TestApp.requests("POST", "bookmarks/content/3004").single()
        assertEquals(mapOf("profile_id" to "502", "module_id" to "1115"), posted.query)

        button.performClick()
        P6TestApp.idleUntil("unbookmarked") { button.textView.text == context.getString(R.string.tools_bookmark_status_bookmark) }
        assertEquals(1, P6TestApp.requests("DELETE", "bookmarks/content/3004").size)
    }

    @Test
    fun bookmarkAGlossaryTermAndAFood() {
        val interactor = KoinJavaComponent.get(BookmarkingContract.Interactor::class.java)
        val term = BookmarkingParams("17", BookmarkType.GLOSSARY, "503", "1244")
        val food = BookmarkingParams("11529", BookmarkType.NUTRITION, "503", "1244")
        assertFalse(interactor.getBookmarkStatus(term).blockingFirst())

        interactor.toggleBookmark(term, false).blockingAwait()
        interactor.toggleBookmark(food, false).blockingAwait()
        assertEquals(1, P6TestApp.requests("POST", "bookmarks/glossary/17").size)
        assertEquals(1, P6TestApp.requests("POST", "ndb_bookmarks/11529").size)
        assertTrue(interactor.getBookmarkStatus(term).blockingFirst())
        assertTrue(interactor.getBookmarkStatus(food).blockingFirst())
        // Same id, other type: not bookmarked.
        assertFalse(interactor.getBookmarkStatus(BookmarkingParams("17", BookmarkType.CONTENT, "503", "1244")).blockingFirst())

        interactor.toggleBookmark(food, true).blockingAwait()
        assertFalse(interactor.getBookmarkStatus(food).blockingFirst())
        assertTrue(interactor.getBookmarkStatus(term).blockingFirst())
    }

    @Test
    fun listBookmarksByGroupAndDeleteOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BookmarksFragment.newInstanceDrawer(BookmarkParams("501", "1115"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The drawer asks for the list when it opens.
        EventBus.getDefault().post(BookmarksFragment.EventUpdateBookmarks())
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.toolsBookmarkRecycler)
        val adapter = recycler.adapter as BookmarksAdapter
        fun rows() = (0 until adapter.itemCount).map { (if (adapter.getItem(it).isHeader) "# " else "") + adapter.getItem(it).name }
        P6TestApp.idleUntil("the bookmarks") { adapter.itemCount == 4 }
        assertEquals(listOf("# Articles", "Treating Low Blood Sugar", "# Foods", "Apples, raw, with skin"), rows())

        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // re-enables the debounced row clicks
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Treating Low Blood Sugar"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        P6TestApp.idleUntil("the list after the delete") { adapter.itemCount == 2 }
        assertEquals(listOf("# Foods", "Apples, raw, with skin"), rows())
        assertEquals(1, P6TestApp.requests("DELETE", "bookmarks/content/3003").size)
    }
}
