/*
 * Describes the data source behind the seizure graphs. Each method takes a child id and returns a
 * Single with one graph's state (yearly bars, scatter, day-of-week bars) or whether the child has
 * any entries.
 */
package com.ixlato.lib.nchmc.tools.ui.epilepsy.graph

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface SeizureLogGraphRepository {
    @CheckReturnValue
    fun getYearBarGraph(childId: String): Single<SeizureLogGraphViewModel.State.SeizureYearBarGraphInfo>

    @CheckReturnValue
    fun getScatterGraph(childId: String): Single<SeizureLogGraphViewModel.State.SeizureScatterGraphInfo>

    @CheckReturnValue
    fun getDayOfWeekGraph(childId: String): Single<SeizureLogGraphViewModel.State.SeizureDayOfWeekBarGraph>

    @CheckReturnValue
    fun hasEntries(childId: String): Single<Boolean>
}
