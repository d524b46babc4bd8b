/*
 * Immutable latitude and longitude pair, compared by value as a data class.
 */
package com.ixlato.lib.locationhelper.rx

data class LastLocationUpdated(
    val latitude: Double,
    val longitude: Double
)
