/*
 * Drives the glossary detail screen by loading an entry through the detail interactor and tracking
 * its bookmark through the bookmarking interactor, pushing each result to the view. The loaded
 * parts and name are cached in fields and round-tripped through the Bundle, so a restored
 * presenter shows the entry without refetching. toggleBookmark depends on getGlossaryItem having
 * run first. Toggling is ignored until content exists, and it relies on the bookmarked flag set by
 * the status query.
 */
package com.ixlato.lib.nchmc.glossary.ui.detail

import android.os.Bundle
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.content3.view.models.DhContentPart
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import timber.log.Timber

class GlossaryDetailPresenter(
    private val interactor: GlossaryDetailContract.Interactor,
    private val bookmarkingInteractor: BookmarkingContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<GlossaryDetailContract.View>(schedulerRx2, errorHandler), GlossaryDetailContract.Presenter
{

    private var items: List<DhContentPart<*>> = listOf()
    private var name = ""
    // The bookmarked flag is not saved to the Bundle, so only the status query in getGlossaryItem
    // sets it again after restore.
    private var bookmarked = false

    companion object {
        private const val OUT_STATE_ITEMS = "out_state_glossary_detail_item"
        private const val OUT_STATE_NAME = "out_state_glossary_item_name"
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        outState.putParcelableArrayList(OUT_STATE_ITEMS, items.toArrayList())
        outState.putString(OUT_STATE_NAME, name)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Missing keys fall back to empty values, which makes getGlossaryItem fetch again.
        items = savedState.getParcelableArrayList<DhContentPart<*>>(OUT_STATE_ITEMS) ?: listOf()
        name = savedState.getString(OUT_STATE_NAME) ?: ""
    }

    override fun getGlossaryItem(
        profileId: String,
        categoryId: String,
        glossaryItemId: String
    ) {
        // The status is queried on every call, even when cached content is reused. A failure is
        // only logged and leaves bookmarked unchanged.
        bookmarkingInteractor.getBookmarkStatus(
            BookmarkingParams(
                glossaryItemId,
                "glossary",
                profileId,
                categoryId
            )
        )
            .compose(scheduler.schedule())
            .subscribe({
                bookmarked = it
                getView().setBookmarkStatus(it)
            }, {
                Timber.e(it, "Error getting glossary bookmark status")
            }).also(::addDisposable)

        when {
            // Either an empty list or an empty name triggers a fetch, with progress shown until
            // success or error.
            items.isEmpty() || name.isEmpty() -> {
                getView().showProgress(true)
                interactor.getGlossaryItem(profileId, categoryId, glossaryItemId)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        items = it.first
                        name = it.second
                        getView().setGlossaryItem(items, name)
                        getView().showProgress(false)
                    }, {
                        getView().displayError(errorHandler.onError(it))
                        getView().showProgress(false)
                    }).also(::addDisposable)
            }
            else -> getView().setGlossaryItem(items, name)
        }
    }

    override fun toggleBookmark(profileId: String, categoryId: String, glossaryItemId: String) {
        // Ignored until content has been loaded or restored.
        if(items.isEmpty()) return

        // The current flag is passed along, and the local flag flips only after the call
        // completes, so a failed toggle leaves the flag and the view unchanged.
        bookmarkingInteractor.toggleBookmark(
            BookmarkingParams(
                glossaryItemId,
                "glossary",
                profileId,
                categoryId
            ),
            bookmarked
        )
            .compose(scheduler.scheduleCompletable())
            .subscribe({
                bookmarked = !bookmarked
                getView().setBookmarkStatus(bookmarked)
            }, {
                getView().displayError(errorHandler.onError(it))
                getView().showProgress(false)
            })
            .also(::addDisposable)
    }

}
