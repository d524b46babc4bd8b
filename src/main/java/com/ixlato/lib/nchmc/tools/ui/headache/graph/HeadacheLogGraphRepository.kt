/*
 * Defines the data source for the headache log graphs. Each call takes a child id and returns an
 * RxJava Single. The Single emits one piece of graph state, or a flag saying whether the child has
 * any entries.
 */
package com.ixlato.lib.nchmc.tools.ui.headache.graph

import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheDayOfWeekBarGraph
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheScatterGraphInfo
import com.ixlato.lib.nchmc.tools.ui.headache.graph.HeadacheLogGraphViewModel.State.HeadacheYearBarGraphInfo
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface HeadacheLogGraphRepository {

    /**
     * Every method carries CheckReturnValue because a Single does no work until something
     * subscribes to it.
     */
    @CheckReturnValue
    fun getScatterGraph(childId: String): Single<HeadacheScatterGraphInfo>

    @CheckReturnValue
    fun getDayOfWeekGraph(childId: String): Single<HeadacheDayOfWeekBarGraph>

    @CheckReturnValue
    fun getYearBarGraph(childId: String): Single<HeadacheYearBarGraphInfo>

    @CheckReturnValue
    fun hasEntries(childId: String): Single<Boolean>
}
