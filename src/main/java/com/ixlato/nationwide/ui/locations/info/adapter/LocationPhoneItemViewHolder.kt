/*
 * Shows or hides the phone row and passes taps on the number to an optional listener. bindItem
 * sets visibility from the item. onClick hands the bound item to LinkClickListener only when the
 * tapped view is the phone TextView.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R
import kotlinx.android.synthetic.main.location_phone_recycler_item.view.*

class LocationPhoneItemViewHolder(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<LocationPhoneItem>(itemView), View.OnClickListener {
    var listener: LinkClickListener? = null

    override fun bindItem(item: LocationPhoneItem) {
        // isNullOrEmpty treats null and "" the same way: both hide the number, its icon and its
        // header together.
        if (item.phoneNumber.isNullOrEmpty()) {
            DhUtils.setViewVisibility(itemView.locationPhoneTv, false)
            DhUtils.setViewVisibility(itemView.locationPhoneIv, false)
            DhUtils.setViewVisibility(itemView.locationPhoneTvHeader, false)
        } else {
            DhUtils.setViewVisibility(itemView.locationPhoneTv, true)
            DhUtils.setViewVisibility(itemView.locationPhoneIv, true)
            DhUtils.setViewVisibility(itemView.locationPhoneTvHeader, true)
            itemView.locationPhoneTv.apply {
                text = item.phoneNumber
            }

            // The click listener is attached only in the non-empty branch, so this method never
            // sets up tap handling for a row without a number.
            itemView.locationPhoneTv.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.locationPhoneTv -> {
                listener?.onPhoneItemClicked(item)
            }
        }
    }

    interface LinkClickListener {
        fun onPhoneItemClicked(item: LocationPhoneItem)
    }
}
