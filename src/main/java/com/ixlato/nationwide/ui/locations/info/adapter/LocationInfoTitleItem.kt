/*
 * Describes a single title row for a RecyclerView list. The location name is both the row's
 * recyclerId and the text shown by the LocationInfoTitleItemViewHolder that createViewHolder
 * builds. The layout resource returned by viewType is the same one that createViewHolder inflates.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationInfoTitleItem(
    val locationName: String
) : IDhSimpleRecyclerItem {
    override val viewType: Int get() {
        return R.layout.location_info_title_recycler_item
    }

    override val recyclerId: String get() {
        return locationName
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return LocationInfoTitleItemViewHolder(
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        )
    }
}
