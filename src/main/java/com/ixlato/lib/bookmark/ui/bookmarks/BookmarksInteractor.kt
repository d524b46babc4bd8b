/*
 * Loads a profile's bookmarks for a module from two API calls, merges them, and regroups them into
 * content, glossary and nutrition sections, each led by a header entry. Deletion picks the
 * endpoint by bookmark type and then reruns the same load, so after a successful delete the caller
 * receives the whole regrouped list. The context is used only to look up the header titles.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import android.content.Context
import com.ixlato.lib.bookmark.R
import com.ixlato.lib.bookmark.api.BookmarkApiService
import com.ixlato.lib.bookmark.api.response.Bookmark
import com.ixlato.lib.bookmark.api.response.BookmarkImpl
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.bookmark.ui.bookmarking.toBookmarkParams
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

internal class BookmarksInteractor(
        private val context: Context,
        private val apiService: BookmarkApiService
) : BookmarksContract.Interactor {
    @CheckReturnValue
    override fun getBookmarks(params: BookmarkParams): Single<List<Bookmark>> =
            apiService.getBookmarks(params.profileId, params.moduleId)
                    .map { it.bookmarks }
                    .flatMap {
                        // The nutrition request starts only after the first list arrives, and a
                        // failure in either call fails the whole Single.
                        apiService.getNutritionBookmarks(params.profileId, params.moduleId)
                                .map { response ->
                                    val mutableList = it.toMutableList()
                                    // General bookmarks come first and nutrition bookmarks are
                                    // appended after them.
                                    mutableList.addAll(response.bookmarks)
                                    mutableList
                                }
                    }
                    .map { combinedBookmarks ->
                        val contentBookmarks = combinedBookmarks.filter { it.type == "content" }
                        // Bookmarks whose type matches none of the three strings are left out of
                        // the result, and filter keeps each group in the order it arrived.
                        val glossaryBookmarks = combinedBookmarks.filter { it.type == "glossary" }
                        val nutritionBookmarks = combinedBookmarks.filter { it.type == "nutrition" }

                        // Each non-empty group is preceded by a header entry
                        val bookmarks = mutableListOf<Bookmark>()

                        // Example: two content, zero glossary and one nutrition bookmark give five
                        // entries: the content header, the two content bookmarks, the nutrition
                        // header and the one nutrition bookmark.
                        if (contentBookmarks.isNotEmpty()) {
                            // Every header shares id "header", has the header type and names its group in headerFor.
                            bookmarks.add(BookmarkImpl(
                                    context.getString(R.string.tools_bookmark_header_content),
                                    Bookmark.TYPE_HEADER,
                                    "header",
                                    "content"
                            ))
                            bookmarks.addAll(contentBookmarks)
                        }

                        if (glossaryBookmarks.isNotEmpty()) {
                            bookmarks.add(BookmarkImpl(
                                    context.getString(R.string.tools_bookmark_header_glossary),
                                    Bookmark.TYPE_HEADER,
                                    "header",
                                    "glossary"
                            ))
                            bookmarks.addAll(glossaryBookmarks)
                        }

                        if (nutritionBookmarks.isNotEmpty()) {
                            bookmarks.add(BookmarkImpl(
                                    context.getString(R.string.tools_bookmark_header_nutrition),
                                    Bookmark.TYPE_HEADER,
                                    "header",
                                    "nutrition"
                            ))
                            bookmarks.addAll(nutritionBookmarks)
                        }

                        // If no bookmark matches any group, the result is an empty list with no
                        // headers.
                        bookmarks
                    }

    @CheckReturnValue
    override fun deleteBookmark(params: BookmarkingParams): Single<List<Bookmark>> {
        // Only the nutrition type goes to its own delete call, which takes no type argument; every
        // other type goes to the general endpoint along with its type.
        val completable = when (params.type) {
            "nutrition" -> apiService.deleteNutritionBookmark(
                    id = params.id,
                    profileId = params.profileId,
                    moduleId = params.moduleId
            )
            else -> apiService.deleteBookmark(
                    type = params.type,
                    id = params.id,
                    profileId = params.profileId,
                    moduleId = params.moduleId
            )
        }

        // andThen subscribes to the reload only after the delete completes, so a failed delete
        // skips the reload and fails the Single. Because the reload runs through getBookmarks, the
        // returned list has the same grouping and headers as a normal load.
        return completable.andThen(getBookmarks(params.toBookmarkParams()))
    }
}
