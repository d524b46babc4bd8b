package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

/**
 * Groups the bookmarking interactor, presenter and view interfaces; the class holds no state.
 */
class BookmarkingContract {
  /**
   * Both calls return deferred streams that do nothing until subscribed, which is why a dropped
   * return value is flagged.
   */
  interface Interactor {
    /**
     * Obtains the bookmark status of a given item
     * @param params - This defines the 'type' of item and the 'id' of it to query data for.
     */
    @CheckReturnValue
    fun getBookmarkStatus(params: BookmarkingParams): Observable<Boolean>

    /**
     * Toggles the bookmark status of a given item
     * @param params - This defines the 'type' of item and the 'id' of it to query data for.
     * @param isBookmarked - if this is true, this function will delete the bookmark, if false, it
     * will create the bookmark
     * @return [Completable] - a deferred observable that, when subscribed to, will actually toggle
     * the bookmark status
     */
    @CheckReturnValue
    fun toggleBookmark(params: BookmarkingParams, isBookmarked: Boolean): Completable
  }

  /**
   * The presenter reports results only through View.setBookmarkStatus; toggleBookmark receives no
   * current status, so it must be looked up first.
   */
  interface Presenter : Mvp.Presenter<View> {
    /**
     * Calls to get the bookmark status of a given item
     * @param params - this defines the 'type' of item and the 'id' of it to query data for.
     * @see [View.setBookmarkStatus]
     */
    fun getBookmarkStatus(params: BookmarkingParams)

    /**
     * Tells the presenter to fetch info on the current status & toggle the status
     * @param params - this defines the 'type' of item and the 'id' of it to query data for.
     * @see [Interactor.toggleBookmark]
     */
    fun toggleBookmark(params: BookmarkingParams)
  }

  /**
   * This may be called after either a status fetch or a toggle.
   */
  interface View : Mvp.View {
    /**
     * Sets the view's bookmark status to the given [isBookmarked]. The display & logic associated
     * with this will be different depending on the view
     * @param isBookmarked - defines whether or not the view for the bookmarked item should show
     * that it's bookmarked or not
     */
    fun setBookmarkStatus(isBookmarked: Boolean)
  }
}
