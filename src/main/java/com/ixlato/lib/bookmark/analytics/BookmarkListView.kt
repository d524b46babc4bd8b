/*
 * Screen-view event tied to BookmarksFragment by its class; it reuses one name for Firebase and
 * Duet and sends no Duet payload.
 */
package com.ixlato.lib.bookmark.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.ui.bookmarks.BookmarksFragment

class BookmarkListView : DhTracker.Screen<BookmarksFragment>(BookmarksFragment::class.java) {
    override fun getFirebaseName() = getDuetName()

    override fun getDuetName() = "bookmark_list_viewed"

    override fun getDuetData(): String? = null
}
