/*
 * Declares the reactive data source behind the location screens: campus data, single and
 * urgent-care locations, internal location search and details, and bookmark status and toggling.
 * Each method is marked @CheckReturnValue because its returned Rx stream does no work until
 * someone subscribes to it.
 */
package com.ixlato.nationwide.ui.locations

import com.ixlato.nationwide.data.InternalLocation
import com.ixlato.nationwide.data.Item
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.ui.locations.main.MainCampusViewData
import com.ixlato.nationwide.ui.locations.main.internal.InternalLocationData

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface LocationRepository {
    @CheckReturnValue
    fun getMainCampusData(): Single<MainCampusViewData>

    @CheckReturnValue
    fun getLocation(id: String): Single<NWLocation>

    @CheckReturnValue
    fun getUrgentCares(): Single<List<NWLocation>>

    /**
     * Returns an Observable rather than a Single, so the status can be emitted more than once.
     */
    @CheckReturnValue
    fun checkLocationBookmarkedStatus(location: NWLocation): Observable<Boolean>

    @CheckReturnValue
    fun toggleBookmarkLocation(location: NWLocation): Single<Boolean>

    @CheckReturnValue
    fun getInternalLocationsResults(query: String): Single<List<Item>>

    @CheckReturnValue
    fun getInternalLocationData(id: String): Single<InternalLocationData>

    @CheckReturnValue
    fun checkInternalLocationBookmarkedStatus(location: InternalLocation): Observable<Boolean>

    @CheckReturnValue
    fun toggleBookmarkInternalLocation(location: InternalLocation): Single<Boolean>

    /**
     * Returns a list for a single id, unlike getInternalLocationData, which returns one object.
     */
    @CheckReturnValue
    fun getInternalLocation(id: String): Single<List<InternalLocation>>

}
