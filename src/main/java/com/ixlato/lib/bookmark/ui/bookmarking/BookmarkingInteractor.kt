/*
 * Turns BookmarkingParams into API calls. The status check chains the general and nutrition
 * bookmark fetches, and the toggle picks one of four endpoints.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.bookmark.api.BookmarkApiService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class BookmarkingInteractor(internal val apiService: BookmarkApiService) :
    BookmarkingContract.Interactor {
  @CheckReturnValue
  override fun getBookmarkStatus(params: BookmarkingParams): Observable<Boolean> {
    // The general list is fetched first. BookmarkStatusFlatMapper then adds the nutrition list, so
    // the status is true if the item appears in either list.
    return apiService.getBookmarks(params.profileId, params.moduleId)
        .map(BookmarksToBookmarkList)
        .flatMap(BookmarkStatusFlatMapper(this, params))
        .toObservable()
  }

  @CheckReturnValue
  override fun toggleBookmark(
    params: BookmarkingParams,
    isBookmarked: Boolean
  ): Completable {
    // A "nutrition" item uses endpoints that take no type argument, and every other type goes to
    // the generic endpoints. For example, type "nutrition" with isBookmarked true calls
    // deleteNutritionBookmark.
    return when (params.type) {
      "nutrition" ->
        when (isBookmarked) {
          // isBookmarked is the current state, so true deletes the bookmark and false creates it.
          true -> apiService.deleteNutritionBookmark(params.id, params.profileId, params.moduleId)
          else -> apiService.bookmarkNutritionItem(params.id, params.profileId, params.moduleId)
        }
      else -> when (isBookmarked) {
        true -> apiService.deleteBookmark(
            params.type, params.id, params.profileId,
            params.moduleId
        )
        else -> apiService.bookmarkItem(
            params.type, params.id, params.profileId,
            params.moduleId
        )
      }
    }
  }
}
