/*
 * Builds the parameters for one bookmark by pairing its id and type with this list's profile and
 * module ids.
 */
@file:JvmName("BookmarkParamsKt")

package com.ixlato.lib.bookmark.ui.bookmarks

import com.ixlato.lib.bookmark.api.response.Bookmark
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams

internal fun BookmarkParams.toBookmarkingParams(
        bookmark: Bookmark
): BookmarkingParams = BookmarkingParams(
        id = bookmark.id,
        type = bookmark.type,
        profileId = profileId,
        moduleId = moduleId
)
