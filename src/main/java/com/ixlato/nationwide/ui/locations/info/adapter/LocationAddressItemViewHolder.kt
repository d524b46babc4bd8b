/*
 * Binds a LocationAddressItem to its row and reports taps on the address layout to an optional
 * listener.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R

class LocationAddressItemViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<LocationAddressItem>(itemView),View.OnClickListener{

     /**
      * Set by whoever owns the holder; while it is null, taps are ignored.
      */
     var listener: LinkClickListener? = null

    interface LinkClickListener{
        fun onDirectionItemClicked(item: LocationAddressItem)
    }

    override fun bindItem(item: LocationAddressItem) {
        val itemView = itemView
        item.let{
            // An empty address hides the icon, header and text; a non-empty one shows all three,
            // fills in the text and makes this holder the layout's click listener.
            if( it.address.length == 0){
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressIvDirection), false);
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressTvHeader), false);
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressTv), false);

            }else {
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressIvDirection), true);
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressTvHeader), true);
                DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAddressTv), true);


                itemView.findViewById<TextView>(R.id.locationAddressTv).text = it.address
                itemView.findViewById<LinearLayout>(R.id.locationAddressLayout).setOnClickListener(this)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only clicks from the locationAddressLayout view are acted on, and the bound item is
        // passed to the listener; a null view makes !! throw.
        when (v!!.id) {
            R.id.locationAddressLayout -> listener?.run { onDirectionItemClicked(item)}
        }
    }

}
