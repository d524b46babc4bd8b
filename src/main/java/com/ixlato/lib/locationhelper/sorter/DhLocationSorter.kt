package com.ixlato.lib.locationhelper.sorter

import kotlin.jvm.JvmStatic
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * This will return a list of locations in order of closest latitude and longitude to the argument range.
 */
object DhLocationSorter {
    /* Great-circle distance in statute miles (degrees * 60 nautical miles * 1.1515). */
    @JvmStatic
    fun distance(latitude: Double, longitude: Double, locationLat: Double, locationLng: Double): Double {
        // Rounding can push the cosine just past ±1 (for example 1.0000000000000002 for identical
        // points), and acos would then return NaN and break the sort. One degree of arc gives 60 ×
        // 1.1515 = 69.09 miles.
        return acos(
            (sin(degreesToRadians(locationLat)) *
                    sin(degreesToRadians(latitude)) +
                    cos(degreesToRadians(locationLat)) *
                    cos(degreesToRadians(latitude)) *
                    cos(degreesToRadians(locationLng - longitude))).coerceIn(-1.0, 1.0)
        ) * 180 / Math.PI * 60 * 1.1515
    }

    /**
     * Sort a set of points by their latitude and longitude.
     *
     * @param latitude The latitude to sort your locations by.
     * @param longitude The longitude to sort your locations by.
     * @param locationsToSort The locations to be sorted.
     * @return the locations, closest first.
     */
    @JvmStatic
    fun sortLocations(latitude: Double, longitude: Double, locationsToSort: List<DhLocationSortie>) =
        sortLocationsWithDistance(latitude, longitude, locationsToSort).map(DhLocationToDistance::location)

    /**
     * Sort a set of points by their latitude and longitude.
     *
     * @param latitude The latitude to sort your locations by.
     * @param longitude The longitude to sort your locations by.
     * @param locationsToSort The locations to be sorted.
     */
    @JvmStatic
    fun sortLocationsWithDistance(latitude: Double, longitude: Double, locationsToSort: List<DhLocationSortie>) =
        locationsToSort
            .map { location ->
                DhLocationToDistance(
                    location,
                    distance(
                        latitude,
                        longitude,
                        location.latitudeToSortBy ?: 0.0,
                        location.longitudeToSortBy ?: 0.0
                    )
                )
            }
            .sortedBy(DhLocationToDistance::distance)

    private fun degreesToRadians(deg: Double) = deg * Math.PI / 180.0
}
