/*
 * Appends the nutrition bookmarks to the list fetched earlier. It returns a new list, so the
 * stored glossaryAndContentBookmarks stays unchanged.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.api.response.Bookmark
import com.ixlato.lib.bookmark.api.response.NutritionBookmarkResponse
import io.reactivex.functions.Function

internal class NutritionMerger(
    private val glossaryAndContentBookmarks: List<Bookmark>
) : Function<NutritionBookmarkResponse, List<Bookmark>> {
  override fun apply(nutritionResponse: NutritionBookmarkResponse): List<Bookmark> {
    // The earlier bookmarks come first and the nutrition ones follow.
    return glossaryAndContentBookmarks.toMutableList()
        .also { it.addAll(nutritionResponse.bookmarks) }
  }
}
