/*
 * Shows or hides the fax row's text, icon and header depending on whether the item has a number.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R

class LocationFaxItemViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<LocationFaxItem>(itemView) {

    override fun bindItem(item: LocationFaxItem) {
        val itemView = itemView
        item.let {
            // Null and empty numbers are treated the same: all three views are hidden and the text
            // is left untouched.
            if (it.faxNumber.isNullOrEmpty() ) {
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxTv), false)
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxIv), false)
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxTvHeader), false)
            } else {
                // Each branch sets all three views, so the result never depends on what an earlier
                // bind left visible.
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxTv), true)
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxIv), true)
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationFaxTvHeader), true)
                itemView.findViewById<TextView>(R.id.locationFaxTv).text = it.faxNumber
            }
        }
    }
}
