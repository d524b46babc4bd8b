/*
 * Binds a LocationInfoTitleItem by finding the title TextView inside the inflated row on every
 * bind and writing the item's location name into it.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class LocationInfoTitleItemViewHolder(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<LocationInfoTitleItem>(itemView) {
    override fun bindItem(item: LocationInfoTitleItem) {
        itemView.findViewById<TextView>(R.id.locationInfoTitleTv).apply {
            text = item.locationName
        }
    }
}
