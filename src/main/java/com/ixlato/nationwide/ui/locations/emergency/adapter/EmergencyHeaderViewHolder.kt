/*
 * Binds an EmergencyHeader into its image view, loading the URL when it is non-null and non-empty
 * and otherwise showing the item's default drawable.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.ohio.loadUrl
import kotlinx.android.synthetic.main.emergency_header_recycler_item.view.*

class EmergencyHeaderViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<EmergencyHeader>(itemView) {
    override fun bindItem(item: EmergencyHeader) {
        // An empty URL falls back to the drawable as well.
        if (item.imageUrl?.isNotEmpty() == true) {
            itemView.emergencyHeaderIv.loadUrl(item.imageUrl)
        } else {
            itemView.emergencyHeaderIv?.setImageResource(item.defaultDrawableId)
        }
    }
}
