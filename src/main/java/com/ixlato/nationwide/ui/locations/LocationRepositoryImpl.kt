package com.ixlato.nationwide.ui.locations

import android.content.Context

import com.ixlato.nationwide.NationwideSingleton
import com.ixlato.nationwide.api.rest.NationwideApiService
import com.ixlato.nationwide.data.InternalLocation
import com.ixlato.nationwide.data.Item
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.model.Model
import com.ixlato.nationwide.model.db.NchSqlBriteUtils
import com.ixlato.nationwide.ui.locations.main.MainCampusViewData
import com.ixlato.nationwide.ui.locations.main.internal.InternalLocationData
import com.ixlato.nationwide.ui.physicans.item.ItemInteractor
import com.squareup.sqlbrite2.BriteDatabase

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction

/**
 * The backend requests and logic for locations.
 */
class LocationRepositoryImpl(
    private val context: Context,
    private val apiService: NationwideApiService,
    private val db: BriteDatabase = NationwideSingleton.getInstance().dbBookmarks
) : LocationRepository {

    /**
     * When set, getMainCampus returns this value without a network request.
     */
    private var mainCampus: NWLocation? = null

    /**
     * singleOrError fails the Single if the call emits no response or more than one.
     */
    override fun getLocation(id: String): Single<NWLocation> {
        return apiService.getLocation(id)
            .map { response -> response.location }
            .singleOrError()
    }

    override fun getInternalLocationsResults(query: String): Single<List<Item>> {
        return getInternalLocations()
            .map(ItemInteractor.searchItems(query))
    }

    /**
     * Both requests must succeed; if either fails, the zipped Single fails and no
     * MainCampusViewData is emitted.
     */
    override fun getMainCampusData(): Single<MainCampusViewData> = Single.zip(
            getMainCampus(),
            getInternalLocations(),
            BiFunction<NWLocation, List<Item>, MainCampusViewData> { nwLocation, internalLocations ->
                MainCampusViewData(nwLocation, internalLocations)
            })

    private fun getInternalLocations(): Single<List<Item>> {
        // Model.sortList gets a new ArrayList copied from the response list.
        return apiService.getInternalLocations()
                .map { Model.sortList(ArrayList<Item>(it.locations)) }
                .singleOrError()
    }

    @CheckReturnValue
    private fun getMainCampus(): Single<NWLocation> {
        // Copied into a local so the smart cast to non-null holds; the mutable property could not
        // be smart cast.
        val mainCampus = mainCampus
        return if(mainCampus != null) {
                        Single.just(mainCampus)
                    } else {
                        // 60 is the location id of the main campus
                        apiService.getLocation(NWLocation.ID_MAIN_CAMPUS.toString())
                                .map { response -> response.location }
                                .singleOrError()
                    }
    }

    @CheckReturnValue
    override fun getUrgentCares(): Single<List<NWLocation>> {
        return apiService.getLocations()
                .map {
                    // A response with null groups gives an empty list; urgent-care groups are
                    // flattened in response order.
                    it.groups?.filter { it.isUrgentCare }
                        ?.flatMap { it.locations } ?: emptyList()
                }
                .singleOrError()
    }

    override fun getInternalLocation(id: String): Single<List<InternalLocation>> {
        return apiService.getInternalLocation(id)
                .map { it.locations }
                .singleOrError()
    }

    override fun getInternalLocationData(id: String): Single<InternalLocationData> {
        return apiService.getInternalLocation(id)
                .map { it.locations[0] }
                .flatMap { internalLocation ->
                    apiService.getGroup(internalLocation.groupItemId ?: "1")
                            .map { response -> response.group }
                            .map { group -> InternalLocationData(internalLocation, group) }
                }
                .singleOrError()
    }

    /**
     * Get the bookmarked status for a location.
     *
     * @param location The location to check the bookmark status of.
     */
    override fun checkLocationBookmarkedStatus(location: NWLocation): Observable<Boolean> {
        return NchSqlBriteUtils.isItemBookmarked(db, location)
    }

    /**
     * Toggle the bookmark status of the given location data.
     *
     * @param location The location to toggle the bookmark status of.
     */
    override fun toggleBookmarkLocation(location: NWLocation): Single<Boolean> {
        // Fails if the toggle emits nothing or more than one result.
        return NchSqlBriteUtils.toggleBookmarkItem(context, db, location).singleOrError()
    }

    /**
     * Get the bookmarked status for a internal location.
     *
     * @param location The internal location to check the bookmark status of.
     */
    override fun checkInternalLocationBookmarkedStatus(location: InternalLocation): Observable<Boolean> {
        return NchSqlBriteUtils.isItemBookmarked(db, location)
    }

    /**
     * Toggle the bookmark status of the given internal location.
     *
     * @param location The internal location to toggle the bookmark status of.
     */
    override fun toggleBookmarkInternalLocation(location: InternalLocation): Single<Boolean> {
        return NchSqlBriteUtils.toggleBookmarkItem(context, db, location).singleOrError()
    }

}
