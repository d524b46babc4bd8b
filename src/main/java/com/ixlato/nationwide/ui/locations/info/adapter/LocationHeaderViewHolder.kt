/*
 * Fills the header image either from the item's URL or from its default drawable.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.ImageView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.ohio.loadUrl
import com.ixlato.nationwide.R

class LocationHeaderViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<LocationHeader>(itemView) {

    override fun bindItem(item: LocationHeader) {
        val itemView = itemView
        item.let {
            // Unlike the header's id, an empty URL is handled like null here and falls back to
            // defaultDrawableId.
            if(it.imageUrl.isNullOrEmpty()){
                itemView.findViewById<ImageView>(R.id.locationInfoHeaderIv).setImageResource(it.defaultDrawableId)
            }else{
                itemView.findViewById<ImageView>(R.id.locationInfoHeaderIv).loadUrl(it.imageUrl)
            }
        }
    }
}
