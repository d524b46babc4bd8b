/*
 * Loads a child's pediatric checklist appointment from the repository, keeps an edited copy in
 * memory and sends each field change back to the repository. getData emits the cached copy if
 * there is one, otherwise it fetches, and a successful fetch stores the result both as the working
 * copy and as the last API copy. Each update handler copies the working appointment with one field
 * changed and passes it through sendToApi, which calls the repository only when that copy differs
 * from the last API copy. Until a load succeeds, the working copy is null, so every update handler
 * and onLocationClicked does nothing.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.pediatric

import android.content.Intent
import android.os.Parcelable
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistPediatricAppt
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepository
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlinx.android.parcel.Parcelize
import timber.log.Timber

class ChecklistPediatricViewModel(
    private val repository: ChecklistRepository,
    private val errorHandler: Mvvm.ErrorHandler,
    private val schedulerRx2: IObservableSchedulerRx2
) : DhBaseViewModel<ChecklistPediatricViewModel.State>() {

    /**
     * Working copy that the update handlers edit; it stays null until getApptFromApi succeeds.
     */
    private var currentAppt: ChecklistPediatricAppt? = null
    /**
     * Last appointment returned by the repository, used by sendToApi as the baseline for deciding
     * whether an edit is new.
     */
    private var apiAppt: ChecklistPediatricAppt? = null

    fun getData(childId: String) {
        // A repeat call reuses the in-memory copy and makes no repository request.
        val appt = currentAppt
        if (appt != null) {
            stateSubject.onNext(toState(appt))
        } else {
            getApptFromApi(childId)
        }
    }

    private fun getApptFromApi(childId: String) {
        val loadingType = LoadingType.IndeterminateCircleFullTranslucentContent
        loadingSubject.onNext(Mvvm.Loading(loadingType, true))
        addToDisposables(repository.getPediatricAppt(childId).compose(schedulerRx2.scheduleSingle()).subscribe(
            {
                apiAppt = it
                stateSubject.onNext(toState(it))
                currentAppt = it
                loadingSubject.onNext(Mvvm.Loading(loadingType, false))
            },
            {
                errorHandler.displayError(it)
                loadingSubject.onNext(Mvvm.Loading(loadingType, false))
            })
        )
    }

    // Only sends the appointment when it differs from the last copy received from the API.
    private fun sendToApi(appt: ChecklistPediatricAppt?, childId: String): ChecklistPediatricAppt? {
        if (appt != null && appt != apiAppt) {
            loadingSubject.onNext(true)
            addToDisposables(repository.sendPediatricAppt(childId, appt).compose(schedulerRx2.scheduleSingle()).subscribe(
                {
                    // Storing the repository's returned copy means that re-sending the same values
                    // later compares equal and is skipped.
                    apiAppt = it
                    loadingSubject.onNext(false)
                },
                {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })
            )
        }
        // The appointment is returned whether or not it was sent, and even if the send later
        // fails, so the caller keeps the edit locally.
        return appt
    }

    fun onNeurologistUpdated(input: String, childId: String) {
        // If currentAppt is null, the safe calls short-circuit and currentAppt stays null.
        currentAppt = currentAppt?.copy(neurologist = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onLocationUpdate(input: Pair<String, String>, childId: String) {
        // This is the only handler that re-emits Data, so the selected index and
        // enableLocationButton are recomputed; only input.first, the name, is stored.
        currentAppt = currentAppt?.copy(locationName = input.first)?.let { appt ->
            stateSubject.onNext(toState(appt))
            sendToApi(appt, childId)
        }
    }

    fun onMedicationUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.copy(medication = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onPharmacyUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.copy(pharmacyName = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onInsuranceUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.copy(insuranceCard = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onGuardianshipUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.copy(guardianship = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onSecondOptionUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.copy(medicalRecords = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onPrimaryCareUpdated(input: String, childId: String) {
        currentAppt = currentAppt?.copy(primaryCareDoctor = input)?.let {
            sendToApi(it, childId)
        }
    }

    fun onLocationClicked() {
        currentAppt?.let {
            // A null or empty name logs an error and emits no state.
            if (!it.locationName.isNullOrEmpty()) {
                loadingSubject.onNext(true)
                addToDisposables(repository.getLocationDetailIntent(it.locationName)
                    .compose(schedulerRx2.scheduleSingle())
                    .subscribe(
                        {
                            // Here the lambda's it is the repository result, not the appointment.
                            stateSubject.onNext(State.GoToLocationDetail(it.item))
                            loadingSubject.onNext(false)
                        },
                        {
                            errorHandler.displayError(it)
                            loadingSubject.onNext(false)
                        }))
            } else {
                Timber.e("Error need the location id set")
            }
        }
    }

    /**
     * Data is built from the repository's full location list and the index of the appointment's
     * location within it.
     */
    private fun toState(appt: ChecklistPediatricAppt) = State.Data(appt,
        repository.getPediatricLocations(),
        getSelectedLocationIndex(appt.locationName))

    // Falls back to the first location when the name is not found.
    private fun getSelectedLocationIndex(locationName: String?): Int {
        // With locations [("A", …), ("B", …)], name "B" gives 1, while null or an unknown name
        // gives -1, which becomes 0.
        return repository.getPediatricLocations()
            .indexOfFirst { it.first == locationName }
            .takeIf { it >= 0 } ?: 0
    }


    sealed class State : Mvvm.State {
        /**
         * enableLocationButton defaults to true only for positions above 0, so the first location,
         * including the fallback index for an unknown name, yields false.
         */
        @Parcelize
        data class Data(val appt: ChecklistPediatricAppt,
                        val locations: List<Pair<String, String>>,
                        val selectedLocationPosition: Int,
                        val enableLocationButton: Boolean = selectedLocationPosition > 0) : State(), Parcelable

        @Parcelize
        data class GoToLocationDetail(val activityIntent: Intent?) : State(), Parcelable
    }

}
