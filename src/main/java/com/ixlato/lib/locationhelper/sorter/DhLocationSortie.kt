/*
 * Supplies coordinates to DhLocationSorter, which treats a null one as 0.0.
 */
package com.ixlato.lib.locationhelper.sorter

interface DhLocationSortie {
    val latitudeToSortBy: Double?
    val longitudeToSortBy: Double?
}
