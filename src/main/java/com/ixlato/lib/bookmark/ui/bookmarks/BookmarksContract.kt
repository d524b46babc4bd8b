/*
 * Declares the view, presenter and interactor roles of the bookmark list screen: the presenter
 * asks the interactor for bookmarks and passes the results to the view.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import com.ixlato.lib.bookmark.api.response.Bookmark
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

internal class BookmarksContract {
    interface View : Mvp.View {
        fun setBookmarks(bookmarks: List<Bookmark>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getBookmarks(params: BookmarkParams)
        fun deleteBookmark(params: BookmarkingParams)
    }

    interface Interactor {
        @CheckReturnValue
        fun getBookmarks(params: BookmarkParams): Single<List<Bookmark>>

        /**
         * Deleting returns the refreshed list rather than a bare completion signal.
         */
        @CheckReturnValue
        fun deleteBookmark(params: BookmarkingParams): Single<List<Bookmark>>
    }
}
