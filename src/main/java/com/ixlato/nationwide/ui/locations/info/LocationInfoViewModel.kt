/*
 * Loads one location and turns it into a flat list of recycler items for a detail screen,
 * published as a `LocationInfo` state. `getLocation` fetches the location, checks its bookmark
 * status and builds the list. `updateState` caches that state in `locationInfo` and emits it.
 * `onExpandServicesSection` and `toggleBookmarkLocation` work from that cached state, so they do
 * nothing until a state has been set. Each repository call raises the loading flag first and
 * clears it on both success and error.
 */
package com.ixlato.nationwide.ui.locations.info

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.ixlato.nationwide.ui.locations.info.adapter.AlertAndAnnouncementItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationAddressItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationFaxItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationHeader
import com.ixlato.nationwide.ui.locations.info.adapter.LocationInfoTitleItem
import com.ixlato.nationwide.ui.locations.info.adapter.LocationPhoneItem
import com.ixlato.nationwide.ui.locations.info.adapter.ServicesDetailItem
import com.ixlato.nationwide.ui.locations.info.adapter.ServicesHeaderItem
import kotlinx.android.parcel.Parcelize

/**
 * Holds the latest screen state and rebuilds it for service expansion and bookmark toggles.
 */
class LocationInfoViewModel(private val repository: LocationRepository,
                            private val schedulerRx2: IObservableSchedulerRx2,
                            private val errorHandler: Mvvm.ErrorHandler) : DhBaseViewModel<LocationInfoViewModel.State>() {
    /**
     * Last state passed to `updateState`, or the result of the last expand toggle. It stays null
     * until a location has loaded.
     */
    private var locationInfo: State.LocationInfo? = null

    /**
     * `position` must index a `ServicesHeaderItem` in the current list; any other item fails the
     * cast.
     */
    fun onExpandServicesSection(position: Int) {
        locationInfo = locationInfo?.let {
            // Update expanded properties of header item
            val headerItem = it.items[position] as ServicesHeaderItem
            // The header object is flipped in place, so the old and new lists share the same
            // header instance.
            headerItem.expanded = !headerItem.expanded

            // Create new list of items with expanded children tiles added/removed
            val newItemList = it.items.toMutableList().apply {
                if (headerItem.expanded) {
                    // Children go directly after their header. For example, a header at 6 with 3
                    // children puts them at 7, 8 and 9, and later items shift down by 3.
                    addAll(position + 1, headerItem.childItems)
                } else {
                    // Collapsing removes the children by equality, wherever they sit in the list.
                    removeAll(headerItem.childItems)
                }
            }

            // Copy of location info with updated items list
            it.copy(items = newItemList)
        }

        // The state is emitted directly because `locationInfo` was already reassigned above;
        // nothing is emitted while it is null.
        locationInfo?.let { stateSubject.onNext(it) }
    }

    fun getLocation(id: String) {
        // Both subscriber callbacks below set this back to false.
        loadingSubject.onNext(true)

        repository.getLocation(id)
                .flatMapObservable { nwLocation ->
                    repository.checkLocationBookmarkedStatus(nwLocation)
                            .map {
                                // The drawable is passed with the image URL for the header to fall
                                // back on.
                                val locationHeader = LocationHeader(nwLocation.imageUrl, R.drawable.ic_location_no_image)

                                val itemList = mutableListOf<IDhSimpleRecyclerItem>(locationHeader)
                                itemList.add(LocationInfoTitleItem(nwLocation.name))
                                itemList.add(LocationAddressItem(nwLocation.fullAddress))
                                itemList.add(LocationPhoneItem(nwLocation.phone))
                                itemList.add(LocationFaxItem(nwLocation.fax))

                                // A null services or schedule list becomes empty. A null name
                                // becomes "" and a null appointment flag becomes false. Every
                                // header starts collapsed.
                                val unBoxedServicesList = nwLocation.services?.map { servicesApi ->
                                    val childItems = servicesApi.schedule?.map { schedule ->
                                        ServicesDetailItem(schedule.dayOfWeek, schedule.date, schedule.closed,
                                                schedule.openTime, schedule.closeTime)
                                    } ?: emptyList()

                                    ServicesHeaderItem(servicesApi.name
                                            ?: "", false, servicesApi.byAppointment
                                            ?: false, childItems, false)
                                } ?: emptyList()

                                // Insert alerts, then announcements, at the top of the list
                                nwLocation.alerts?.forEachIndexed { index, alert ->
                                    val alertItem = AlertAndAnnouncementItem(alert.title
                                            ?: "", alert.message
                                            ?: "", alert.url ?: "", true, true)
                                    // Alerts take indices 0..n-1, so they keep their order and sit
                                    // above the header item.
                                    itemList.add(index, alertItem)
                                }

                                nwLocation.announcements?.forEachIndexed { index, announce ->
                                    val alertItem = AlertAndAnnouncementItem(announce.title
                                            ?: "", announce.message
                                            ?: "", announce.url ?: "", false,false)
                                    // Announcements are inserted afterwards at 0..m-1, so they end
                                    // up above the alerts. With 2 alerts and 1 announcement, the
                                    // list becomes [announcement, alert1, alert2, header, title,
                                    // …].
                                    itemList.add(index, alertItem)
                                }

                                // Only collapsed service headers are appended; their children join
                                // the list on expansion.
                                itemList.addAll(unBoxedServicesList)

                                // The bookmark flag comes from the repository check and is marked
                                // as the initial state; a toggle later sets that mark to false.
                                State.LocationInfo(nwLocation, itemList, it, true)

                            }
                }
                .compose(schedulerRx2.schedule())
                .subscribe(
                        {
                            // Caches the state for later expand and bookmark actions, then emits
                            // it.
                            updateState(it)
                            loadingSubject.onNext(false)
                        },
                        {
                            errorHandler.displayError(it)
                            loadingSubject.onNext(false)
                        }
                )
                .addDisposable()
    }

    /**
     * Does nothing if no location has loaded yet.
     */
    fun toggleBookmarkLocation() {
        locationInfo?.let {
            loadingSubject.onNext(true)

            repository.toggleBookmarkLocation(it.location)
                    .compose(schedulerRx2.scheduleSingle())
                    .subscribe(
                            { isBookmarked ->
                                val locationState = (locationInfo ?: it).copy(isBookmarked = isBookmarked, isInitialBookmarkState = false)
                                updateState(locationState)
                                loadingSubject.onNext(false)
                            },
                            {
                                errorHandler.displayError(it)
                                loadingSubject.onNext(false)
                            }
                    )
                    .addDisposable()
        }
    }

    /**
     * The single path that both stores and emits a complete state.
     */
    internal fun updateState(state: State.LocationInfo) {
        locationInfo = state
        stateSubject.onNext(state)
    }

    sealed class State : Mvvm.State {
        @Parcelize
        data class LocationInfo(val location: NWLocation,
                                val items: List<IDhSimpleRecyclerItem>,
                                val isBookmarked: Boolean,
                                val isInitialBookmarkState: Boolean) : State(), Parcelable
    }
}
