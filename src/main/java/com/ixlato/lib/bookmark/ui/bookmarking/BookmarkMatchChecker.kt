/*
 * Reports whether any bookmark in the merged list has both the id and the type of the flat
 * mapper's params. An empty list gives false.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.api.response.Bookmark
import io.reactivex.functions.Function

internal class BookmarkMatchChecker(private val flatMapper: BookmarkStatusFlatMapper) :
    Function<List<Bookmark>, Boolean> {
  override fun apply(bookmarks: List<Bookmark>): Boolean {
    return bookmarks.any { bookmark ->
      bookmark.id == flatMapper.params.id
          && bookmark.type == flatMapper.params.type
    }
  }
}
