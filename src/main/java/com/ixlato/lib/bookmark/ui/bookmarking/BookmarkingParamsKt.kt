/*
 * Keeps only profileId and moduleId, dropping the id and type.
 */
@file:JvmName("BookmarkingParamsKt")

package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.ui.bookmarks.BookmarkParams

fun BookmarkingParams.toBookmarkParams(): BookmarkParams {
  return BookmarkParams(profileId, moduleId)
}
