/*
 * Describes a wait-time row built from optional time data. createViewHolder inflates the layout
 * whose ID is viewType and hands it to LocationWaitTimeItemViewHolder, which shows or hides the
 * time block depending on whether that data exists.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import com.ixlato.nationwide.data.NwLocationTimeData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationWaitTimeItem(
    val locationTimeData: NwLocationTimeData?
) : IDhSimpleRecyclerItem {
    override val viewType: Int get() {
        return R.layout.location_wait_time_recycler_item
    }

    override val recyclerId: String get() {
        // The string template turns a null locationTimeData into the ID "null". Otherwise the ID
        // is the data's toString result.
        return "$locationTimeData"
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return LocationWaitTimeItemViewHolder(
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        )
    }
}
