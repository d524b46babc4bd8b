/*
 * Describes a service-button row keyed by its URL. createViewHolder inflates the layout named by
 * viewType and wraps it in a LocationServiceButtonItemViewHolder, which uses the URL only to
 * decide whether the button appears.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationServiceButtonItem(
    val url: String
) : IDhSimpleRecyclerItem {
    override val viewType: Int get() {
        return R.layout.location_service_button_recycler_item
    }

    override val recyclerId: String get() {
        // Two items with the same URL get the same ID.
        return url
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return LocationServiceButtonItemViewHolder(
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        )
    }
}
