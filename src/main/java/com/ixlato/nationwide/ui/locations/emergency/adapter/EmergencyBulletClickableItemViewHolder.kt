/*
 * Shows a clickable bullet row. bindItem puts the resource text in the content TextView and
 * registers the holder as its click handler, and onClick then hands the bound item to listener.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class EmergencyBulletClickableItemViewHolder(
    itemView: View
) : DhSimpleRecyclerBaseViewHolder<EmergencyBulletClickableItem>(itemView), View.OnClickListener {

    /**
     * While this is null, clicks are dropped, so the row's address reaches nothing until it is
     * set.
     */
    var listener: LinkClickListener? = null

    interface LinkClickListener {
        fun onBulletItemClicked(item: EmergencyBulletClickableItem)
    }

    override fun bindItem(item: EmergencyBulletClickableItem) {
        item.apply {
            itemView.findViewById<TextView>(R.id.emergencyBulletClickableTvContent)
                .setText(item.textResId)
            itemView.findViewById<TextView>(R.id.emergencyBulletClickableTvContent)
                .setOnClickListener(this@EmergencyBulletClickableItemViewHolder)
        }
    }

    /**
     * Only taps on the content TextView are forwarded, since that is the only view the holder
     * registers on.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.emergencyBulletClickableTvContent -> {
                listener?.onBulletItemClicked(item)
            }
        }
    }
}
