/*
 * Shows the service button only when the item's URL is non-empty, and passes taps on it to an
 * optional listener. onClick matches the tapped view's ID against the button. When no listener is
 * set, the safe call drops the tap.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R
import kotlinx.android.synthetic.main.location_service_button_recycler_item.view.*

class LocationServiceButtonItemViewHolder(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<LocationServiceButtonItem>(itemView), View.OnClickListener {
    var listener: LinkClickListener? = null

    override fun bindItem(item: LocationServiceButtonItem) {
        if (item.url.isEmpty()) {
            DhUtils.setViewVisibility(itemView.locationServiceButtonUcUrl, false)
        } else {
            DhUtils.setViewVisibility(itemView.locationServiceButtonUcUrl, true)
            // Registering this holder as the click listener sends the tap to onClick below.
            itemView.locationServiceButtonUcUrl.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.locationServiceButtonUcUrl -> {
                listener?.onViewServicesItemClicked(item)
            }
        }
    }

    interface LinkClickListener {
        fun onViewServicesItemClicked(item: LocationServiceButtonItem)
    }
}
