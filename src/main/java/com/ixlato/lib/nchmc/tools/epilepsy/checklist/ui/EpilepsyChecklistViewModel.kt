/*
 * Fetches a child's checklist export from the repository and hands the result to the screen as an
 * Export state. The loading flag is raised before the request and lowered on success or failure.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui

import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.api.ChecklistRepository
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import kotlinx.android.parcel.Parcelize

class EpilepsyChecklistViewModel(
        private val repository: ChecklistRepository,
        private val schedulerRx2: IObservableSchedulerRx2,
        private val errorHandler: Mvvm.ErrorHandler
) : DhBaseViewModel<EpilepsyChecklistViewModel.State>() {
    /**
     * Each click starts a new request; earlier ones keep running until they finish or the view
     * model is cleared.
     */
    fun onExportClicked(childId: String) {
        loadingSubject.onNext(true)
        val disposable = repository.getExport(childId)
                .compose(schedulerRx2.scheduleSingle())
                .subscribe(
                        {
                            stateSubject.onNext(State.Export(it))
                            loadingSubject.onNext(false)
                        },
                        {
                            errorHandler.displayError(it)
                            loadingSubject.onNext(false)
                        }
                )

        // Registered so the request is disposed along with the view model.
        addToDisposables(disposable)
    }

    sealed class State : Mvvm.State {
        @Parcelize
        data class Export(val content: String) : State()
    }
}
