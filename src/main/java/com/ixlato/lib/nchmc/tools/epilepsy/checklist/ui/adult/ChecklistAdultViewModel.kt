/*
 * Holds one adult checklist appointment for a screen, loads it through the repository and saves
 * each field edit back. getData emits the cached copy if there is one; otherwise it fetches the
 * appointment behind a full-screen loading indicator and emits it as State.Data. Two copies are
 * kept: currentAppt is the one the user edits, and apiAppt is the last value the repository
 * returned. Each field callback replaces currentAppt with a copy that has one field changed, and
 * sends that copy only when it differs from apiAppt.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.adult

import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistAdultAppt
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepository
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import kotlinx.android.parcel.Parcelize

class ChecklistAdultViewModel(
    private val repository: ChecklistRepository,
    private val errorHandler: Mvvm.ErrorHandler,
    private val schedulerRx2: IObservableSchedulerRx2
) : DhBaseViewModel<ChecklistAdultViewModel.State>() {

    /**
     * Last appointment the repository returned, from either a load or a save; edits are compared
     * against it to decide whether a request is needed.
     */
    private var apiAppt: ChecklistAdultAppt? = null
    /**
     * The locally edited appointment. It stays null until the first load succeeds, so every update
     * callback does nothing before then.
     */
    private var currentAppt: ChecklistAdultAppt? = null

    sealed class State : Mvvm.State {
        @Parcelize
        data class Data(val appt: ChecklistAdultAppt) : State()
    }

    fun getData(childId: String) {
        // A cached appointment is emitted again without a network call, and childId is then
        // unused; only a null cache triggers a load.
        currentAppt?.let { appt ->
            stateSubject.onNext(appt.toState())
        } ?: getApptFromApi(childId)
    }

    private fun getApptFromApi(childId: String) {
        loadingSubject.onNext(Mvvm.Loading(LoadingType.IndeterminateCircleFullTranslucentContent, true))
        repository.getAdultAppt(childId)
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({ apptData ->
                apiAppt = apptData
                stateSubject.onNext(apptData.toState())
                currentAppt = apptData
                loadingSubject.onNext(Mvvm.Loading(LoadingType.IndeterminateCircleFullTranslucentContent, false))
            }, {
                // On failure neither copy is set, so currentAppt stays null and a later getData
                // call tries the load again.
                errorHandler.displayError(it)
                loadingSubject.onNext(Mvvm.Loading(LoadingType.IndeterminateCircleFullTranslucentContent, false))
            })
            .addDisposable()
    }

    // Sends the appointment only when it differs from the one last returned by the API.
    private fun ChecklistAdultAppt?.sendToApi(childId: String) = this.apply {
        // Skips the request when the edited copy equals the last repository value, for example
        // when apiAppt already has medication false and onMedicationUpdated(false) arrives.
        if (this != null && this != apiAppt) {
            loadingSubject.onNext(true)
            repository.sendAdultAppt(childId, this)
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    // The save result becomes the new comparison point. If the save fails, apiAppt
                    // keeps its old value, so the next edit that differs from it sends the whole
                    // appointment again.
                    apiAppt = it
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                }).addDisposable()
        }
    }

    fun onNeurologistUpdated(input: String, childId: String) {
        // The copy is stored before the request finishes, because sendToApi returns its receiver
        // through apply. The local edit therefore stays in place even when the save fails.
        currentAppt = currentAppt?.let { appt ->
            appt.copy(neurologist = input)
                .sendToApi(childId)
        }
    }

    fun onMedicationUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(medication = input)
                .sendToApi(childId)
        }
    }

    fun onPharmacyUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(pharmacyName = input)
                .sendToApi(childId)
        }
    }

    fun onDriversLicenseUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(driversLicense = input)
                .sendToApi(childId)
        }
    }

    fun onInsuranceUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(insuranceCard = input)
                .sendToApi(childId)
        }
    }

    fun onEmergencyContractsUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(emergencyContacts = input)
                .sendToApi(childId)
        }
    }

    fun onGuardianshipUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(guardianship = input)
                .sendToApi(childId)
        }
    }

    fun onRecordsUpdated(input: Boolean, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(medicalRecords = input)
                .sendToApi(childId)
        }
    }

    fun onPrimaryCareUpdated(input: String, childId: String) {
        currentAppt = currentAppt?.let { appt ->
            appt.copy(primaryCareDoctor = input)
                .sendToApi(childId)
        }
    }

    /**
     * Wraps an appointment as the single Data state that is pushed to stateSubject.
     */
    private fun ChecklistAdultAppt.toState() = State.Data(this)
}
