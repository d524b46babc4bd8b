/*
 * Feeds the location info list and hands each view holder its click listener according to its
 * type. The fragment supplies the five listeners at construction. Each bind first runs the base
 * class's listener binding, then sets the matching listener on phone, service button, address,
 * services header and alert holders. Holders of any other type get no listener from this adapter.
 */
package com.ixlato.nationwide.ui.locations.info

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.ui.locations.info.adapter.AlertAndAnnouncementItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationAddressItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationPhoneItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.LocationServiceButtonItemViewHolder
import com.ixlato.nationwide.ui.locations.info.adapter.ServicesHeaderViewHolder

/**
 * Each listener parameter matches exactly one view holder type in onBindViewHolderListeners.
 */
class LocationInfoRecyclerAdapter(
    context: Context,
    private val listener: LocationPhoneItemViewHolder.LinkClickListener,
    private val directionListener: LocationAddressItemViewHolder.LinkClickListener,
    private val serviceListener: LocationServiceButtonItemViewHolder.LinkClickListener,
    private val serviceHeaderListener: ServicesHeaderViewHolder.OnClickListener,
    private val alertAndAnnouncementListener: AlertAndAnnouncementItemViewHolder.OnClickListener
) : DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context) {

    override fun onBindViewHolderListeners(
        item: IDhSimpleRecyclerItem,
        holder: DhSimpleRecyclerBaseViewHolder<*>
    ) {
        super.onBindViewHolderListeners(item, holder)
        // Matching on the holder's runtime type means each listener reaches only its own holder
        // type, and other holders fall through unchanged.
        when (holder) {
            is LocationPhoneItemViewHolder -> holder.listener = listener
            is LocationServiceButtonItemViewHolder -> holder.listener = serviceListener
            is LocationAddressItemViewHolder -> holder.listener = directionListener
            is ServicesHeaderViewHolder -> holder.listener = serviceHeaderListener
            is AlertAndAnnouncementItemViewHolder -> holder.listener = alertAndAnnouncementListener
        }
    }
}
