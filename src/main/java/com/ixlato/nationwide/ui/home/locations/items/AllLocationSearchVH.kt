/*
 * Binds an all-locations row to a button labelled with the item's name and forwards taps on that
 * button to an optional listener.
 */
package com.ixlato.nationwide.ui.home.locations.items

import android.view.View
import android.widget.Button

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class AllLocationSearchVH(view: View) : DhSimpleRecyclerBaseViewHolder<AllLocationSearchItem>(view), View.OnClickListener {
    override fun bindItem(item: AllLocationSearchItem) {
        itemView.findViewById<Button>(R.id.homeLocationAllBtn).text = item.name
        // The click handler is set again on every bind, so a tap always reports the item currently
        // bound to this recycled holder.
        itemView.findViewById<Button>(R.id.homeLocationAllBtn).setOnClickListener(this)
    }

    var listener: Listener? = null

    override fun onClick(v: View?) {
        // If no listener has been assigned, the tap is dropped silently.
        listener?.onAllLocationButtonClicked(item)
    }

    interface Listener {
        fun onAllLocationButtonClicked(item: AllLocationSearchItem)
    }
}
