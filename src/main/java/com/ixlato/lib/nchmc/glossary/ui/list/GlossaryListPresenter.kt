/*
 * Keeps the full glossary and the last search result for the list screen. It loads once through
 * the interactor and filters in memory on each query. An empty allItems acts as the gate: until it
 * is filled, searches are ignored. Once it is filled, getGlossary skips the network and replays
 * any stored query. saveState and restoreState carry all three fields across recreation, so a
 * restored presenter can redraw without fetching.
 */
package com.ixlato.lib.nchmc.glossary.ui.list

import android.os.Bundle
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.glossary.ui.list.adapter.GlossaryItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class GlossaryListPresenter(private val interactor : GlossaryListContract.Interactor,
                            schedulerRx2: IObservableSchedulerRx2,
                            errorHandler: Mvp.ErrorHandler
) :
    BasePresenterRx2<GlossaryListContract.View>(schedulerRx2, errorHandler),
    GlossaryListContract.Presenter {

    companion object {
        private const val OUT_STATE_ALL_ITEMS = "out_state_all_items_glossary"
        private const val OUT_STATE_SEARCH_ITEMS = "out_state_search_items_glossary"
        private const val OUT_STATE_QUERY = "out_state_query_glossary"
    }

    /**
     * An empty list means nothing is loaded yet, and both getGlossary and searchGlossary branch on
     * that.
     */
    private var allItems : List<GlossaryItem> = listOf()
    private var searchedItems : List<GlossaryItem> = listOf()
    /**
     * This is the query that produced searchedItems. Both are set together, only after a filter
     * succeeds.
     */
    private var currentQuery = ""

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // The lists are converted because Bundle stores Parcelables only as an ArrayList.
        outState.putParcelableArrayList(OUT_STATE_ALL_ITEMS, allItems.toArrayList())
        outState.putString(OUT_STATE_QUERY, currentQuery)
        outState.putParcelableArrayList(OUT_STATE_SEARCH_ITEMS, searchedItems.toArrayList())
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // Missing keys fall back to empty values, which makes the next getGlossary fetch again.
        allItems = savedState.getParcelableArrayList(OUT_STATE_ALL_ITEMS) ?: listOf()
        currentQuery = savedState.getString(OUT_STATE_QUERY) ?: ""
        searchedItems = savedState.getParcelableArrayList(OUT_STATE_SEARCH_ITEMS) ?: listOf()
    }

    override fun getGlossary(profileId: String, categoryId: String) {
        // A fetch runs whenever the list is empty, whether it was never loaded or the API returned
        // no items.
        if(allItems.isEmpty()) {
            val d = interactor.getGlossary(profileId, categoryId)
                .compose(scheduler.scheduleSingle())
                .subscribe(
                    { glossaryItems ->
                        allItems = glossaryItems

                        getView().setGlossaryItems(glossaryItems)
                        // Progress is hidden on both success and error.
                        getView().showProgress(false)
                    },
                    { throwable ->
                        getView().displayError(errorHandler.onError(throwable))
                        getView().showProgress(false)
                    }
                )

            addDisposable(d)
        } else {
            // With the list already loaded, the view is refilled here only when a query is stored.
            // Otherwise this call does nothing.
            if(currentQuery.isNotEmpty()) {
                searchGlossary(currentQuery)
            }
        }
    }

    override fun searchGlossary(query: String) {
        // Searches typed before the load finishes are dropped and are not replayed when the items
        // arrive.
        if(allItems.isEmpty()) {
            return
        }

        if(query.isEmpty()) {
            // Clearing the query shows the full list without running the filter.
            getView().setGlossaryItems(allItems)
        } else {
            // The last search result is reused when the query has not changed
            if(query == currentQuery) {
                getView().setGlossaryItems(searchedItems)
            } else {
                // For example, with allItems "Apple" and "Pear", query "ap" yields ["Apple"],
                // which becomes searchedItems with currentQuery "ap".
                val d = interactor.searchGlossary(allItems, query)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        { filteredItems ->
                            searchedItems = filteredItems
                            currentQuery = query

                            getView().setGlossaryItems(filteredItems)
                        },
                        { throwable ->
                            getView().displayError(errorHandler.onError(throwable))
                        }
                    )
                addDisposable(d)
            }
        }
    }

}
