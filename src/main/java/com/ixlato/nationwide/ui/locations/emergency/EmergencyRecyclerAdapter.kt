/*
 * A simple recycler adapter for the emergency list. After the base class binds its listeners, each
 * EmergencyBulletClickableItemViewHolder is handed the link listener given to the constructor, so
 * bullet taps reach that listener.
 */
package com.ixlato.nationwide.ui.locations.emergency

import android.content.Context
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.ui.locations.emergency.adapter.EmergencyBulletClickableItemViewHolder

class EmergencyRecyclerAdapter(
    context: Context,
    private val listener: EmergencyBulletClickableItemViewHolder.LinkClickListener
) : DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context) {
    override fun onBindViewHolderListeners(item: IDhSimpleRecyclerItem, holder: DhSimpleRecyclerBaseViewHolder<out IDhSimpleRecyclerItem>) {
        // Calling super first keeps the base listeners. Holders of any other type get only those.
        super.onBindViewHolderListeners(item, holder)
        if (holder is EmergencyBulletClickableItemViewHolder) {
            holder.listener = listener
        }
    }
}
