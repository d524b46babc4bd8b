/*
 * Finds the urgent-care location nearest the device and turns it into display text for the home
 * card. getData gets the urgent-care list through getUrgentCares and drops entries without time
 * data. It then takes the first entry of the list sorted against the current location, and maps
 * that entry with convertLocation. convertLocation builds the hours and wait-time strings from
 * string resources through getHours and getWaitTime. The injected context is used only for those
 * resource lookups.
 */
package com.ixlato.nationwide.ui.home.family.views.urgent

import android.content.Context
import android.location.Location
import com.ixlato.nationwide.R
import com.ixlato.nationwide.api.rest.NationwideRepository
import com.ixlato.nationwide.data.NWLocation
import com.ixlato.nationwide.data.NwLocationTimeData
import com.ixlato.nationwide.ui.home.family.views.urgent.HomeUrgentContract.ViewModel
import com.ixlato.nationwide.utils.LocationUtils
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.Function
import timber.log.Timber

class HomeUrgentInteractor(
    private val context: Context,
    private val client: NationwideRepository
) : HomeUrgentContract.Interactor {

    /**
     * When non-null, getUrgentCares returns this list directly instead of calling the repository.
     */
    private var urgentCares: List<NWLocation>? = null

    @CheckReturnValue
    override fun getData(location: Location): Observable<ViewModel> {
        // Wrapping the work in just().flatMap keeps the fetch lazy until subscription. The
        // timeData filter runs before the nearest pick, so a closer location with no time data is
        // never chosen.
        return Observable.just(location).flatMap { currentLocation ->
            getUrgentCares()
                .map { cares -> cares.filter { it.timeData != null } }
                .map(getClosestUrgentCare(currentLocation))
                .map(convertLocation())
        }
    }

    private fun convertLocation(): Function<NWLocation, ViewModel> {
        return object : Function<NWLocation, ViewModel> {
            /**
             * Returns null only when timeData is null, and the filter in getData keeps such
             * locations out of this map.
             */
            override fun apply(urgentCare: NWLocation): ViewModel? {
                urgentCare.timeData?.let {
                    val name = urgentCare.name
                    val hours = getHours(context, urgentCare.timeData)
                    val waitTime = getWaitTime(urgentCare.timeData)
                    val phoneNumber = urgentCare.phone
                    return ViewModel(
                        location = urgentCare,
                        name = name,
                        hours = hours,
                        waitTime = waitTime,
                        phoneNumber = phoneNumber,
                        timeData = it
                    )
                }
                return null
            }
        }
    }


    /**
     * Formats whole-hour open and close times as 12-hour text and inserts them into
     * home_family_urgent_open; for example, openTime 8 and closeTime 20 give "8:00am - 8:00pm".
     * Minutes are always shown as 00.
     */
    private fun getHours(context: Context, timeData: NwLocationTimeData?): String {
        if (timeData == null) {
            Timber.e("Error urgent care has no time data to get the hours")
            return ""
        }

        var openTimeIsPm = false
        var openTime = timeData.openTime
        // A value of 12 stays 12 but is marked pm, while 13 to 23 drop by twelve, so 13 becomes
        // "1:00pm".
        if (openTime >= NOON_TIME) {
            if (openTime > NOON_TIME) {
                openTime -= NOON_TIME
            }
            openTimeIsPm = true
        }
        val openString = "${openTime.toString()}:00${if (openTimeIsPm) "pm" else "am"}"

        var closeTimePm = false
        var closeTime = timeData.closeTime
        if (closeTime >= NOON_TIME) {
            if (closeTime > NOON_TIME) {
                closeTime -= NOON_TIME
            }
            closeTimePm = true
        }
        val closeString = "${closeTime.toString()}:00${if (closeTimePm) "pm" else "am"}"
        return context.getString(R.string.home_family_urgent_open, "$openString - $closeString")
    }

    /**
     * Checks run in a fixed order. Closed gives urgent_care_closed, an error while open gives the
     * server message, and an "N/A" label gives the N/A string. After that come the low/high
     * bounds, and last the single raw wait time.
     */
    private fun getWaitTime(timeData: NwLocationTimeData?): String {
        if (timeData == null) {
            return ""
        }
        if (timeData.isOpenNow) {
            if (timeData.isError) {
                return timeData.message
            }

            val rawWaitTime = timeData.waitTimeInMinutes
            val label = timeData.waitTimeString
            val lowWaitTimeRaw = timeData.waitTimeLow
            val highWaitTimeRaw = timeData.waitTimeHigh
            if (label != null && label == "N/A") {
                return context.getString(R.string.urgent_care_wait_time_n_a_with_wait)
            }

            // When both bounds are present they fill a range string. When only one is present, a
            // one-sided string is chosen.
            return when {
                (lowWaitTimeRaw != null) && (highWaitTimeRaw != null) -> {
                    context.getString(R.string.urgent_care_wait_times_with_label,
                        lowWaitTimeRaw, highWaitTimeRaw)
                }
                lowWaitTimeRaw != null -> {
                    // This exact value, like "00:90" below, selects a fixed string instead of
                    // being formatted into the label.
                    if (lowWaitTimeRaw == "00:15") {
                        context.getString(R.string.urgent_care_wait_time_low_fifteen_with_wait)
                    } else {
                        context.getString(R.string.urgent_care_wait_time_low_with_wait_label, lowWaitTimeRaw)
                    }
                }
                highWaitTimeRaw != null -> {
                    if (highWaitTimeRaw == "00:90") {
                        context.getString(R.string.urgent_care_wait_time_high_ninty_with_wait)
                    } else {
                        context.getString(R.string.urgent_care_wait_time_high_with_wait_label, highWaitTimeRaw)
                    }
                }
                else -> {
                    // With no bounds, a raw wait time of "N/A" is shown as closed even though
                    // isOpenNow was true.
                    if (rawWaitTime == "N/A") {
                        context.getString(R.string.urgent_care_closed)
                    } else {
                        context.getString( R.string.home_family_urgent_wait_time, rawWaitTime)
                    }
                }
            }
        }
        // Reached whenever isOpenNow is false, whatever the wait fields hold.
        return context.getString(R.string.urgent_care_closed)
    }

    /**
     * Takes the first entry of the list that LocationUtils.sortListByLocations returns for the
     * current location. An empty list makes index 0 throw, and that exception reaches the
     * subscriber's onError.
     */
    private fun getClosestUrgentCare(currentLocation: Location): Function<List<NWLocation>, NWLocation> {
        return object : Function<List<NWLocation>, NWLocation> {
            @Throws(Exception::class)
            override fun apply(locations: List<NWLocation>): NWLocation {
                val sortedLocations = LocationUtils.sortListByLocations(locations, currentLocation)
                return sortedLocations[0]
            }

        }
    }

    private fun getUrgentCares(): Observable<List<NWLocation>> {
        val urgentCares = this.urgentCares
        return if (urgentCares != null) {
            Observable.just(urgentCares)
        } else {
            // Flattens the repository response by collecting every location of each group flagged
            // isUrgentCare, in group order. A location listed in two such groups appears twice.
            client.locations.map { response ->
                val urgentCareLocations = ArrayList<NWLocation>()
                for (serviceGroup in response.groups) {
                    if (serviceGroup.isUrgentCare) {
                        urgentCareLocations.addAll(serviceGroup.locations)
                    }
                }
                urgentCareLocations
            }
        }
    }

    companion object {
        /**
         * Hour at which getHours switches a 24-hour value from am to pm.
         */
        private const val NOON_TIME = 12
    }
}
