/*
 * Fetches main campus data and internal location search results from the repository and publishes
 * each result as a MainCampusInfo state. Every request sets the loading flag to true first and
 * back to false on both success and error, and errors go to the error handler. Search results are
 * paired with the main campus cached by getData, so getData must succeed before any search can
 * emit.
 */
package com.ixlato.nationwide.ui.locations.main

import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationRepository
import kotlinx.android.parcel.Parcelize

class MainCampusViewModel(private val repository: LocationRepository,
                          private val schedulerRx2: IObservableSchedulerRx2,
                          private val errorHandler: Mvvm.ErrorHandler)
    : DhBaseViewModel<MainCampusViewModel.State>() {

    // Set by getData(); search results are shown together with it
    private var mainCampus: NWLocation? = null

    fun getData() {
        loadingSubject.onNext(true)

        // The request runs through the schedulers from scheduleSingle, and its subscription is
        // registered with addToDisposables.
        addToDisposables(repository.getMainCampusData()
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                mainCampus = it.mainCampus
                // Passing false for isSearch marks this as the full, unfiltered main campus data.
                stateSubject.onNext(State.MainCampusInfo(it, false))
                loadingSubject.onNext(false)
            }, {
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            }))
    }

    fun getSearchResults(query: String) {
        loadingSubject.onNext(true)

        addToDisposables(
            repository.getInternalLocationsResults(query)
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    // Results are shown with the main campus, so nothing is emitted until getData()
                    // has succeeded. isSearch true marks these as filtered search results.
                    mainCampus?.let { campus ->
                        stateSubject.onNext(State.MainCampusInfo(MainCampusViewData(campus, it), true))
                    }
                    // The loading flag is cleared even when mainCampus is null and nothing was
                    // emitted, so a search made before getData succeeds ends with no visible
                    // result.
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                }))
    }

    /**
     * There is only one state variant, so a full load and a search differ only by the isSearch
     * flag.
     */
    sealed class State : Mvvm.State {
        @Parcelize
        data class MainCampusInfo(
            val viewData: MainCampusViewData,
            val isSearch: Boolean
        ) : State()
    }
}
