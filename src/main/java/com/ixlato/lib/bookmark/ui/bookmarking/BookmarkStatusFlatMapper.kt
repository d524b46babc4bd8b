/*
 * Second step of the status check. It takes the general bookmarks already fetched, fetches the
 * nutrition bookmarks for the same profile and module, merges the two lists, and tests for a
 * match.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.api.response.Bookmark
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class BookmarkStatusFlatMapper(
    private val interactor: BookmarkingInteractor,
    internal val params: BookmarkingParams
) : Function<List<Bookmark>, SingleSource<out Boolean>> {
  /**
   * The params field is internal because BookmarkMatchChecker reads it through this instance.
   */
  override fun apply(glossaryAndContentBookmarks: List<Bookmark>) =
      interactor.apiService.getNutritionBookmarks(params.profileId, params.moduleId)
          .map(NutritionMerger(glossaryAndContentBookmarks))
          .map(BookmarkMatchChecker(this))
}
