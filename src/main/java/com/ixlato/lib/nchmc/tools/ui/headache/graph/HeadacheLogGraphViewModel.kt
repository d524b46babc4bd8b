/*
 * Loads headache log chart data for one child from the repository and publishes it as view states.
 * hasEntries is the entry point: it emits an empty-state flag and, only when entries exist,
 * requests the last chosen graph. Each graph method records its choice, raises the loading flag
 * and runs the repository Single through the shared scheduler transformer. It then pushes the
 * result to stateSubject or passes the error to errorHandler. Every subscription is handed to
 * addToDisposables, and both the success and error branches clear the loading flag.
 */
package com.ixlato.lib.nchmc.tools.ui.headache.graph

import android.annotation.SuppressLint
import android.os.Parcelable
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import kotlinx.android.parcel.Parcelize

class HeadacheLogGraphViewModel(
    private val repository: HeadacheLogGraphRepository,
    private val schedulerRx2: IObservableSchedulerRx2,
    private val errorHandler: Mvvm.ErrorHandler) : DhBaseViewModel<HeadacheLogGraphViewModel.State>() {
    /**
     * Starts as SCATTER, so the first hasEntries call that finds entries loads the scatter graph.
     */
    private var selectedGraph = SelectedGraph.SCATTER

    fun hasEntries(childId: String) {
        loadingSubject.onNext(true)
        addToDisposables(
            repository.hasEntries(childId)
                .map { State.HeadacheGraphEmptyState(it) }
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    // The empty state is emitted before any graph request, so the view learns
                    // first whether to show the empty layout; when hasEntries is false, no graph
                    // is fetched at all.
                    stateSubject.onNext(it)
                    if (it.hasEntries) {
                        when (selectedGraph) {
                            SelectedGraph.SCATTER -> getScatterGraph(childId)
                            SelectedGraph.DAY_OF_WEEK -> getDayOfWeekGraph(childId)
                            SelectedGraph.YEAR -> getYearBarGraph(childId)
                        }
                    }
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                }))
    }

    fun getScatterGraph(childId: String) {
        // The choice is stored before the request, so a later hasEntries call reloads this graph
        // even if this request fails.
        selectedGraph = SelectedGraph.SCATTER
        loadingSubject.onNext(true)
        addToDisposables(repository.getScatterGraph(childId)
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                stateSubject.onNext(it)
                loadingSubject.onNext(false)
            }, {
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            }))
    }


    fun getYearBarGraph(childId: String) {
        // Same flow as getScatterGraph, but remembers YEAR for the next hasEntries call.
        selectedGraph = SelectedGraph.YEAR
        loadingSubject.onNext(true)
        addToDisposables(repository.getYearBarGraph(childId)
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                stateSubject.onNext(it)
                loadingSubject.onNext(false)
            }, {
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            }))
    }

    fun getDayOfWeekGraph(childId: String) {
        // Same flow as getScatterGraph, but remembers DAY_OF_WEEK for the next hasEntries call.
        selectedGraph = SelectedGraph.DAY_OF_WEEK
        loadingSubject.onNext(true)
        addToDisposables(repository.getDayOfWeekGraph(childId)
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                stateSubject.onNext(it)
                loadingSubject.onNext(false)
            }, {
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            }))
    }

    sealed class State : Mvvm.State {
        @SuppressLint("ParcelCreator")
        @Parcelize
        data class HeadacheScatterGraphInfo(val data: List<Entry>,
                                            val colors: List<Int>,
                                            val xAxisLabels: List<String>,
                                            val yAxisValues: List<Float>) : State(), Parcelable

        @SuppressLint("ParcelCreator")
        @Parcelize
        data class HeadacheYearBarGraphInfo(val data: List<List<BarEntry>>,
                                               val xAxisLabels: List<String>,
                                               val colors: List<Int>,
                                               val maxYValue: Float) : State(), Parcelable

        @SuppressLint("ParcelCreator")
        @Parcelize
        data class HeadacheDayOfWeekBarGraph(val data: List<List<BarEntry>>,
                                               val xAxisLabels: List<String>,
                                               val colors: List<Int>,
                                               val maxYValue: Float) : State(), Parcelable

        /**
         * Carries only whether the child has any logged entries and holds no chart data.
         */
        @SuppressLint("ParcelCreator")
        @Parcelize
        data class HeadacheGraphEmptyState(val hasEntries: Boolean) : State(), Parcelable
    }

    // The last requested graph, reloaded by hasEntries when entries exist
    private enum class SelectedGraph {
        SCATTER, YEAR, DAY_OF_WEEK
    }

    companion object {
        const val NUM_DAYS_IN_WEEK = 7
    }
}
