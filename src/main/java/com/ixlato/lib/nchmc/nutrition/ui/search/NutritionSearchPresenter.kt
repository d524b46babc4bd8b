/*
 * Drives the nutrition search screen by sending each query through the interactor on the scheduler
 * and pushing the outcome to the view. The last successful query and its results are cached, and
 * both survive a saved and restored Bundle. Short queries never reach the network, and repeating
 * the cached query reuses its results. The loading bar is cleared first and shown only while a
 * request runs.
 */
package com.ixlato.lib.nchmc.nutrition.ui.search

import android.os.Bundle
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.nchmc.nutrition.R
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class NutritionSearchPresenter(
    private val interactor: NutritionSearchContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<NutritionSearchContract.View>(schedulerRx2, errorHandler),
        NutritionSearchContract.Presenter {
    
    companion object {
        private const val OUT_STATE_RESULTS = "out_state_results"
        private const val OUT_STATE_QUERY = "out_state_query"
    }
    
    /**
     * Saved as a parcelable list, so the items must be Parcelable.
     */
    private var results: List<NutritionSearchItem> = emptyList()
    private var currentQuery: String = ""
    
    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelableArrayList(OUT_STATE_RESULTS, results.toArrayList())
        outState.putString(OUT_STATE_QUERY, currentQuery)
    }
    
    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Missing keys fall back to empty, so the next search goes to the network again.
        results = savedState.getParcelableArrayList(OUT_STATE_RESULTS) ?: emptyList()
        currentQuery = savedState.getString(OUT_STATE_QUERY) ?: ""
    }
    
    override fun searchItems(query: String) {
        disposeDisposables()
        getView().showLoading(LoadingType.IndeterminateBarTop, false)
        
        when {
            // minimum 3 characters to make a search
            query.length <= 2 -> {
                getView().setItems(emptyList(), true, R.string.nutrition_library_empty_no_search)
            }
    
            // An empty cached result fails this check, so a query that found nothing is requested
            // again.
            currentQuery == query && results.isNotEmpty() -> {
                getView().setItems(results, results.isEmpty(), R.string.nutrition_library_empty_no_results)
            }
    
            else -> {
                getView().showLoading(LoadingType.IndeterminateBarTop, true)
                interactor.searchItems(query)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        // Query and results are cached only on success, so a failed search keeps
                        // the previous cache.
                        currentQuery = query
                        results = it
                        getView().setItems(it, it.isEmpty(), R.string.nutrition_library_empty_no_results)
                        getView().showLoading(LoadingType.IndeterminateBarTop, false)
                    }, {
                        // The loading bar is hidden on the error path as well as on success.
                        getView().displayError(errorHandler.onError(it))
                        getView().showLoading(LoadingType.IndeterminateBarTop, false)
                    }).addDisposable()
            }
        }
    }
}
