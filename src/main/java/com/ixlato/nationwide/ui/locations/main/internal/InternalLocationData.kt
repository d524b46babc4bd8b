/*
 * Pairs an internal location with its group in a single Parcelable value generated by @Parcelize.
 */
package com.ixlato.nationwide.ui.locations.main.internal

import android.os.Parcelable

import com.ixlato.nationwide.data.Group
import com.ixlato.nationwide.data.InternalLocation
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InternalLocationData(
    val location: InternalLocation,
    val group: Group
) : Parcelable
