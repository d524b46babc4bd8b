/*
 * Binds a plain bullet row by setting its TextView's text from the item's string resource, and
 * adds no click handling.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class EmergencyBulletItemViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<EmergencyBulletItem>(itemView) {
    override fun bindItem(item: EmergencyBulletItem) {
        item.apply {
            itemView.findViewById<TextView>(R.id.emergencyBulletTvContent)
                .setText(item.textResId)
        }
    }
}
