/*
 * A stateless RxJava mapping that pulls the bookmark list out of a general bookmarks reply.
 * getBookmarkStatus runs it before the nutrition fetch.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.api.response.Bookmark
import com.ixlato.lib.bookmark.api.response.BookmarksApiResponse
import io.reactivex.functions.Function

internal object BookmarksToBookmarkList : Function<BookmarksApiResponse, List<Bookmark>> {
  override fun apply(response: BookmarksApiResponse): List<Bookmark> {
    return response.bookmarks
  }
}
