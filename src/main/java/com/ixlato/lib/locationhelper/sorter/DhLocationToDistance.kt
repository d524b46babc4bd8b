/*
 * Pairs a location with its distance, which DhLocationSorter always sets, in miles.
 */
package com.ixlato.lib.locationhelper.sorter

data class DhLocationToDistance(val location: DhLocationSortie, val distance: Double?)
