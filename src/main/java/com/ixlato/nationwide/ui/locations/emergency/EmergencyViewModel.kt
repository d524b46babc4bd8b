/*
 * Loads one location by id from the repository and turns it into a fixed list of emergency-screen
 * rows, wrapped in a single LocationInfo state. The rows are a header with the location image, two
 * titled sections of string-resource bullets, and a tappable link row ending each section. The
 * loading flag is raised before the request and cleared on both success and failure. The
 * subscription is handed to the base view model's disposables.
 */
package com.ixlato.nationwide.ui.locations.emergency

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.LocationRepository
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyBulletClickableItem
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyBulletItem
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyHeader
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencySectionTitleItem
import kotlinx.android.parcel.Parcelize

/**
 * The errorHandler receives any failure from the repository call or from building the rows.
 */
class EmergencyViewModel constructor(private val repository: LocationRepository,
                                     private val schedulerRx2: IObservableSchedulerRx2,
                                     private val errorHandler: Mvvm.ErrorHandler) :
    DhBaseViewModel<EmergencyViewModel.State>() {

    /**
     * Web addresses carried by the two EmergencyBulletClickableItem rows built in getLocation.
     */
    companion object {
        const val URL_SERVICES =
            "https://www.hospital.example/emergency-services"
        const val URL_BEHAVIORAL_HEALTH =
            "https://www.hospital.example/specialties/behavioral-health/crisis-services/psychiatric-crisis-department"
    }

    sealed class State : Mvvm.State {
        @Parcelize
        data class LocationInfo(val location: NWLocation, val items: List<IDhSimpleRecyclerItem>) : State(), Parcelable

    }

    /**
     * Each call starts its own load and does not cancel an earlier one, so every result is pushed
     * as it arrives.
     */
    fun getLocation(id: String) {
        loadingSubject.onNext(true)

        // The rows are built inside map, so any exception thrown while building them reaches the
        // error callback. The list always has 16 rows in this order: header, title, nine bullets,
        // link, title, two bullets, link. Threading is set by the injected schedulerRx2.
        val disposable = repository.getLocation(id)
            .map { location ->
                State.LocationInfo(
                    location,
                    listOf(
                        EmergencyHeader(location.imageUrl, R.drawable.ed_entrance),
                        EmergencySectionTitleItem(R.string.emergency_list_title),
                        EmergencyBulletItem(R.string.emergency_list_sub_one),
                        EmergencyBulletItem(R.string.emergency_list_sub_two),
                        EmergencyBulletItem(R.string.emergency_list_sub_three),
                        EmergencyBulletItem(R.string.emergency_list_sub_four),
                        EmergencyBulletItem(R.string.emergency_list_sub_five),
                        EmergencyBulletItem(R.string.emergency_list_sub_six),
                        EmergencyBulletItem(R.string.emergency_list_sub_seven),
                        EmergencyBulletItem(R.string.emergency_list_sub_eight),
                        EmergencyBulletItem(R.string.emergency_list_sub_nine),
                        EmergencyBulletClickableItem(
                            R.string.emergency_btn_text,
                            URL_SERVICES
                        ),
                        EmergencySectionTitleItem(R.string.emergency_list_title_two),
                        EmergencyBulletItem(R.string.emergency_list_sub_ten),
                        EmergencyBulletItem(R.string.emergency_list_sub_eleven),
                        EmergencyBulletClickableItem(
                            R.string.emergency_btn_text,
                            URL_BEHAVIORAL_HEALTH
                        )
                    )
                )
            }
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({ state ->
                stateSubject.onNext(state)
                // State is emitted before the loading flag drops, so observers get the content
                // before loading ends.
                loadingSubject.onNext(false)
            }, {
                // A failure emits no new state, so whatever state was shown before stays.
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            })
        // This lets the subscription be disposed along with the base view model's other
        // subscriptions.
        addToDisposables(disposable)
    }
}
