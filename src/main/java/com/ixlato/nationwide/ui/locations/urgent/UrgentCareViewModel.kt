/*
 * Loads urgent-care locations from the repository and publishes them, or a distance-sorted copy,
 * as UrgentCareInfo states. getItems sets the loading flag to true, then back to false on both the
 * success and error paths, sends failures to the error handler, and registers its subscription for
 * disposal. sortLocations runs synchronously on the caller's thread. The state is Parcelable by
 * writing a count followed by each location.
 */
package com.ixlato.nationwide.ui.locations.urgent

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.ixlato.nationwide.utils.LocationUtils
import java.util.Collections

class UrgentCareViewModel(
    private val repository: LocationRepository, private val schedulerRx2: IObservableSchedulerRx2,
    private val errorHandler: Mvvm.ErrorHandler)
    : DhBaseViewModel<UrgentCareViewModel.State>() {

    // ------------------------------------ Business -----------------------------------------------------------------

    fun getItems() {
        loadingSubject.onNext(true)



        val disposable = repository.getUrgentCares()
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                stateSubject.onNext(State.UrgentCareInfo(it))
                loadingSubject.onNext(false)
            },
                {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })

            // Registered with the base class so the pending request can be disposed with the view
            // model.
            addToDisposables(disposable)
    }

    fun sortLocations(locations: List<NWLocation>?, location: Location) {
        val ucs = mutableListOf<NWLocation>()

        locations?.forEach {
            // Sets the distance on the caller's own objects, so items in the fragment's cached
            // list carry the new distances too.
            it.setDistanceToLocation(LocationUtils.distance(it, location))
            ucs.add(it)
        }

        // A null or empty input yields an empty list; otherwise the order comes from the distance
        // comparator.
        Collections.sort(ucs, LocationUtils.NwLocationDistanceComparator())

        stateSubject.onNext(State.UrgentCareInfo(ucs))
    }


    // -- STATE

    sealed class State : Mvvm.State {
        data class UrgentCareInfo(val urgentCareList: List<NWLocation>) : State(), Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The count is written first so createFromParcel knows how many items to read
                // back, in the same order.
                parcel.writeInt(urgentCareList.size)
                urgentCareList.forEach {
                    parcel.writeParcelable(it, flags)
                }

            }

            companion object CREATOR : Parcelable.Creator<UrgentCareInfo> {
                override fun createFromParcel(parcel: Parcel): UrgentCareInfo {
                    val size = parcel.readInt()
                    val lst = mutableListOf<NWLocation>()
                    for (i in 0 until size)
                        // Uses this class's class loader to resolve NWLocation when unparcelling.
                        lst.add(parcel.readParcelable<NWLocation>(UrgentCareInfo::class.java.classLoader))

                    return UrgentCareInfo(lst)
                }

                override fun newArray(size: Int): Array<UrgentCareInfo?> {
                    return arrayOfNulls(size)
                }

            }

        }
    }

}
