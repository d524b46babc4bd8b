package com.ixlato.lib.nchmc.tools.ui.epilepsy.graph

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.mvvm.DhBaseViewModel
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

/**
 * Loads seizure graph data for one child and posts it as State, toggling loadingSubject around
 * each request.
 */
class SeizureLogGraphViewModel(
    private val repository: SeizureLogGraphRepository,
    private val schedulerRx2: IObservableSchedulerRx2,
    private val errorHandler: Mvvm.ErrorHandler
) : DhBaseViewModel<SeizureLogGraphViewModel.State>() {

    /**
     * Remembers the graph last asked for, so a later hasEntries call reloads that graph and not
     * always the scatter graph.
     */
    private enum class SelectedGraph {
        SCATTER,
        YEAR,
        DAY_OF_WEEK
    }

    /**
     * Each subtype is one thing the screen can show. The empty state and a graph state may both be
     * posted from one hasEntries call.
     */
    sealed class State : Mvvm.State {
        /**
         * data class that represents a set of data that is needed to draw the Seizure scatter graph.
         *
         * @param data is a list that represents the entries to be displayed on the graph
         * @param colors is a list that determines the color of the data points on the graph
         * @param xAxisLabels list of labels for the xAxis of the graph
         */
        data class SeizureScatterGraphInfo(
            val data: List<Entry>,
            val colors: List<Int>,
            val xAxisLabels: List<String>
        ) : State(), Parcelable {

            /**
             * Fields are read back in the exact order writeToParcel writes them: entry count and
             * entries, color count and colors, then the label list. Changing either side alone
             * shifts every later read.
             */
            constructor(parcel: Parcel) : this(
                ArrayList<Entry>().apply {
                    repeat(parcel.readInt()) {
                        // A null read is skipped rather than added, so the list can come back
                        // shorter than the count read before it.
                        parcel.readParcelable<Entry>(SeizureScatterGraphInfo::class.java.classLoader)?.run { add(this) }
                    }
                },
                ArrayList<Int>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readInt())
                    }
                },
                ArrayList<String>().apply {
                    // The label list is last in this type but comes before the colors in the two
                    // bar graph types. Each constructor must follow its own writeToParcel.
                    parcel.readStringList(this)
                }
            )

            /**
             * The order here is the wire format for the Parcel constructor above. Counts go before
             * items so the reader knows how many to pull.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeInt(data.size)
                    for (entry in data) {
                        writeParcelable(entry, flags)
                    }
                    writeInt(colors.size)
                    for (color in colors) {
                        writeInt(color)
                    }
                    writeStringList(xAxisLabels)
                }
            }

            /**
             * Returns 0 because no file descriptors are written.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Kotlin turns a companion object named CREATOR into the static CREATOR field that
             * Parcelable lookup requires.
             */
            companion object CREATOR : Parcelable.Creator<SeizureScatterGraphInfo> {
                override fun createFromParcel(parcel: Parcel): SeizureScatterGraphInfo {
                    return SeizureScatterGraphInfo(parcel)
                }

                override fun newArray(size: Int): Array<SeizureScatterGraphInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * data class representing a set of data that is needed to draw a Seizures by Year BarGraph.
         *
         * @param data a list of lists of bar entries
         * @param xAxisLabels list of labels for the xAxis of the BarChart
         * @param colors a list of colors for the different sets of data on the BarGraph
         * @param maxYValue a float representing the highest y-value that should be displayed on the BarChart
         */
        data class SeizureYearBarGraphInfo(
            val data: List<List<BarEntry>>,
            val xAxisLabels: List<String>,
            val colors: List<Int>,
            val maxYValue: Float
        ) : State(), Parcelable {

            /**
             * Read order is fixed by writeToParcel: outer count, then for each inner list its
             * count and entries, then labels, color count and colors, and maxYValue last.
             */
            constructor(parcel: Parcel) : this(
                ArrayList<ArrayList<BarEntry>>().apply {
                    repeat(parcel.readInt()) {
                        add(ArrayList<BarEntry>().apply {
                            // Each inner list carries its own count. For data [[a, b], [c]] the
                            // stream is 2, 2, a, b, 1, c.
                            repeat(parcel.readInt()) {
                                parcel.readParcelable<BarEntry>(SeizureYearBarGraphInfo::class.java.classLoader)?.run { add(this) }
                            }
                        })
                    }
                },
                ArrayList<String>().apply {
                    parcel.readStringList(this)
                },
                ArrayList<Int>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readInt())
                    }
                },
                parcel.readFloat()
            )

            /**
             * Writes a count before each list level so the Parcel constructor can rebuild the
             * nesting. Keep this in step with the order that constructor reads.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeInt(data.size)
                    for (list in data) {
                        writeInt(list.size)
                        for (entry in list) {
                            writeParcelable(entry, flags)
                        }
                    }
                    writeStringList(xAxisLabels)
                    writeInt(colors.size)
                    for (color in colors) {
                        writeInt(color)
                    }
                    writeFloat(maxYValue)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SeizureYearBarGraphInfo> {
                override fun createFromParcel(parcel: Parcel): SeizureYearBarGraphInfo {
                    return SeizureYearBarGraphInfo(parcel)
                }

                override fun newArray(size: Int): Array<SeizureYearBarGraphInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * data class representing a set of data that is needed to draw a Seizures by Day of Week BarGraph.
         *
         * @param data a list of lists of bar entries
         * @param xAxisLabels list of labels for the xAxis of the BarChart
         * @param colors a list of colors for the different sets of data on the BarGraph
         * @param maxYValue a float representing the highest y-value that should be displayed on the BarChart
         */
        data class SeizureDayOfWeekBarGraph(
            val data: List<List<BarEntry>>,
            val xAxisLabels: List<String>,
            val colors: List<Int>,
            val maxYValue: Float
        ) : State(), Parcelable {

            /**
             * Same layout as SeizureYearBarGraphInfo. The two stay separate types so the view can
             * tell the graphs apart, but their read order must still match writeToParcel.
             */
            constructor(parcel: Parcel) : this(
                ArrayList<ArrayList<BarEntry>>().apply {
                    repeat(parcel.readInt()) {
                        add(ArrayList<BarEntry>().apply {
                            repeat(parcel.readInt()) {
                                parcel.readParcelable<BarEntry>(SeizureDayOfWeekBarGraph::class.java.classLoader)?.run { add(this) }
                            }
                        })
                    }
                },
                ArrayList<String>().apply {
                    parcel.readStringList(this)
                },
                ArrayList<Int>().apply {
                    repeat(parcel.readInt()) {
                        add(parcel.readInt())
                    }
                },
                parcel.readFloat()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    writeInt(data.size)
                    for (list in data) {
                        writeInt(list.size)
                        for (entry in list) {
                            writeParcelable(entry, flags)
                        }
                    }
                    writeStringList(xAxisLabels)
                    writeInt(colors.size)
                    for (color in colors) {
                        writeInt(color)
                    }
                    writeFloat(maxYValue)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SeizureDayOfWeekBarGraph> {
                override fun createFromParcel(parcel: Parcel): SeizureDayOfWeekBarGraph {
                    return SeizureDayOfWeekBarGraph(parcel)
                }

                override fun newArray(size: Int): Array<SeizureDayOfWeekBarGraph?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * data class representing whether or not there are seizure entries.
         *
         * @param hasEntries boolean whether or not there are seizure entries.
         */
        data class SeizureGraphEmptyState(
            val hasEntries: Boolean
        ) : State(), Parcelable {

            constructor(parcel: Parcel) : this(
                parcel.readInt() != 0
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    // The flag is stored as an int. Any nonzero value reads back as true.
                    writeInt(if (hasEntries) 1 else 0)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<SeizureGraphEmptyState> {
                override fun createFromParcel(parcel: Parcel): SeizureGraphEmptyState {
                    // This decodes the same way as the Parcel constructor. Both must change
                    // together if the written form changes.
                    return SeizureGraphEmptyState(
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SeizureGraphEmptyState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    //Determines which graph is loaded once entries are found
    private var selectedGraph: SelectedGraph = SelectedGraph.SCATTER

    /**
     * Checks if there are any seizure entries, if there are it will fetch the currently selected graph and update
     * the views accordingly.
     *
     * @param childId of the child that the viewModel needs to fetch information about.
     */
    fun hasEntries(childId: String) {
        // The empty state is posted even when hasEntries is false, so the view can show its
        // no-entries screen. A graph is fetched only when entries exist.
        loadingSubject.onNext(true)
        addToDisposables(
            repository.hasEntries(childId)
                .map { State.SeizureGraphEmptyState(it) }
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({ state ->
                    stateSubject.onNext(state)
                    if (state.hasEntries) {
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
                })
        )
    }

    /**
     * Sets the selectedGraph to the Seizure Scatter Graph and retrieves the information needed to display the Graph.
     *
     * @param childId of the child associated with the seizure log.
     */
    fun getScatterGraph(childId: String) {
        // Set before the request, so the choice sticks even if this fetch fails and is reused by
        // the next hasEntries call.
        selectedGraph = SelectedGraph.SCATTER
        loadingSubject.onNext(true)
        // Loading is cleared in both the success and the error path so the indicator cannot stay
        // on after a failure.
        addToDisposables(repository.getScatterGraph(childId)
            .compose(schedulerRx2.scheduleSingle())
            .subscribe({
                stateSubject.onNext(it)
                loadingSubject.onNext(false)
            }, {
                errorHandler.displayError(it)
                loadingSubject.onNext(false)
            })
        )
    }

    /**
     * Sets the selectedGraph to the Seizure By Year Graph and retrieves the information needed to display the Graph.
     *
     * @param childId of the child associated with the seizure log.
     */
    fun getYearBarGraph(childId: String) {
        // Set before the request, so a failed fetch still leaves YEAR as the graph hasEntries will
        // reload.
        selectedGraph = SelectedGraph.YEAR
        loadingSubject.onNext(true)
        addToDisposables(
            repository.getYearBarGraph(childId)
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    stateSubject.onNext(it)
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })
        )
    }

    /**
     * Sets the selectedGraph to the Seizure By DayOfWeek Graph and retrieves the information needed to display the Graph.
     *
     * @param childId of the child associated with the seizure log.
     */
    fun getDayOfWeekGraph(childId: String) {
        // Set before the request, so a failed fetch still leaves DAY_OF_WEEK as the graph
        // hasEntries will reload.
        selectedGraph = SelectedGraph.DAY_OF_WEEK
        loadingSubject.onNext(true)
        addToDisposables(
            repository.getDayOfWeekGraph(childId)
                .compose(schedulerRx2.scheduleSingle())
                .subscribe({
                    stateSubject.onNext(it)
                    loadingSubject.onNext(false)
                }, {
                    errorHandler.displayError(it)
                    loadingSubject.onNext(false)
                })
        )
    }
}
