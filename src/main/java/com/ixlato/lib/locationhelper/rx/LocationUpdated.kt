/*
 * Immutable coordinate pair; equality, hashCode and copy come from the data class.
 */
package com.ixlato.lib.locationhelper.rx

data class LocationUpdated(
    val latitude: Double,
    val longitude: Double
)
