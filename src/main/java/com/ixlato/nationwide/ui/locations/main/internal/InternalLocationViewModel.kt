/*
 * Loads one internal location's details and bookmark status, publishes them as state, and handles
 * bookmark toggling and navigation requests. Loaded info is cached in internalLocationInfo, which
 * every later action reads. Until a load has succeeded, toggling, directions and web view calls do
 * nothing. Both network paths set the loading flag on start and clear it on success or error.
 */
package com.ixlato.nationwide.ui.locations.main.internal

import android.content.Context
import android.os.Parcelable

import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.NationwideSingleton
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.Group
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.squareup.sqlbrite2.BriteDatabase

import kotlinx.android.parcel.Parcelize

class InternalLocationViewModel(
    private val repository: LocationRepository,
    private val schedulerRx2: IObservableSchedulerRx2,
    private val errorHandler: Mvvm.ErrorHandler
) : DhBaseViewModel<InternalLocationViewModel.State>() {

    /**
     * Only InternalLocationInfo describes screen content; the other two states are navigation
     * requests built from it.
     */
    sealed class State : Mvvm.State {
        /**
         * isInitialBookmarkState is true for states from a load and false after a user toggle.
         */
        @Parcelize
        data class InternalLocationInfo(
            val internalLocationData: InternalLocationData,
            val isBookmarked: Boolean,
            val isInitialBookmarkState: Boolean
        ) : State(), Parcelable {

            fun getPathText(context: Context) = "${internalLocationData.location.pathColor} ${context.getString(R.string.il_path_suffix)}"
            val getParkingLot: String get() = internalLocationData.location.nearestLot
            /**
             * Builds a destination named after the location, with the nearest lot as its address
             * and a fixed city and state.
             */
            fun getDirectionsLocation() = NWLocation(internalLocationData.location.name).apply {
                address = internalLocationData.location.nearestLot
                state = "Ohio"
                city = "Columbus"
            }

            /**
             * Prefers the group name, falls back to groupItemName, and gives an empty string when
             * both are null or empty.
             */
            fun getServiceGroupText(): String = when {
                !internalLocationData.group.name.isNullOrEmpty() -> internalLocationData.group.name
                !internalLocationData.group.groupItemName.isNullOrEmpty() -> internalLocationData.group.groupItemName
                else -> ""
            }

            // The generic home page does not count as a group-specific URL
             fun checkServiceGroupUrl(): Boolean {
                // An empty URL also yields false.
                return !internalLocationData.group.url.isEmpty() && internalLocationData.group.url != "https://www.clinic-portal.example/"
            }

        }

        @Parcelize
        data class ShowDirections(val directionsLocation: NWLocation) : State(), Parcelable

        @Parcelize
        data class ShowGroupWebView(val serviceGroup: Group) : State(), Parcelable
    }

    private val db: BriteDatabase = NationwideSingleton.getInstance().dbBookmarks

    /**
     * Stays null until the first load succeeds, then holds the latest info state.
     */
    private var internalLocationInfo: State.InternalLocationInfo? = null

    fun getInternalLocationData(id: String) {
        // Once info is cached, later calls do nothing, even with a different id.
        if (internalLocationInfo == null) {
            loadingSubject.onNext(true)
            // Every bookmark status the observable emits produces a fresh info state marked as the
            // initial bookmark state.
            addToDisposables(
                repository.getInternalLocationData(id)
                    .flatMapObservable { internalLocationData ->
                        repository.checkInternalLocationBookmarkedStatus(internalLocationData.location)
                            .map { isBookmarked ->
                                State.InternalLocationInfo(
                                    internalLocationData = internalLocationData,
                                    isBookmarked = isBookmarked,
                                    isInitialBookmarkState = true
                                )
                            }
                    }
                    .compose(schedulerRx2.schedule())
                    .subscribe(
                        {

                            updateState(it)
                            internalLocationInfo = it
                            loadingSubject.onNext(false)
                        },
                        {
                            // The cache stays null after a failure, so calling again retries the
                            // load.
                            errorHandler.displayError(it)
                            loadingSubject.onNext(false)
                        }
                    )
            )
        }
    }

    fun toggleBookmarkInternalLocation() {
        // The lambda captures the info as it was at call time, and the result is copied from that
        // snapshot.
        internalLocationInfo?.let { internalLocationInfo ->
            loadingSubject.onNext(true)
            addToDisposables(
                repository.toggleBookmarkInternalLocation(internalLocationInfo.internalLocationData.location)
                    .compose(schedulerRx2.scheduleSingle())
                    .subscribe(
                        {
                            // Keeps the location data, stores the bookmark flag returned by the
                            // toggle, and marks the state as user-changed.
                            updateState(
                                internalLocationInfo.copy(
                                    isBookmarked = it,
                                    isInitialBookmarkState = false
                                )
                            )
                            loadingSubject.onNext(false)
                        },
                        {
                            errorHandler.displayError(it)
                            loadingSubject.onNext(false)
                        }
                    )
            )
        }
    }

    /**
     * Keeps the cache and the emitted stream in step, so the latest emitted info is also the
     * cached one.
     */
    private fun updateState(state: State.InternalLocationInfo) {
        internalLocationInfo = state
        stateSubject.onNext(state)
    }

    /**
     * Emits a one-shot request without touching the cache, so later actions still read the info
     * state.
     */
    fun showDirectionsDialog() {
        internalLocationInfo?.let { state ->
            stateSubject.onNext(State.ShowDirections(state.getDirectionsLocation()))
        }
    }

    /**
     * Passes the whole group so the web view can use its URL; nothing checks checkServiceGroupUrl
     * here.
     */
    fun launchGroupWebView() {
        internalLocationInfo?.let { state ->
            stateSubject.onNext(State.ShowGroupWebView(state.internalLocationData.group))
        }
    }

}
