/*
 * Adapter for the home locations list. Each time a holder's listeners are bound, it passes the
 * screen's AllLocationSearchVH.Listener to any AllLocationSearchVH holder. Every other holder gets
 * only the base class binding.
 */
package com.ixlato.nationwide.ui.home.locations

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.ui.home.locations.items.AllLocationSearchVH

class HomeLocationAdapter(context: Context, private val listener: AllLocationSearchVH.Listener)
  : DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(context) {
  override fun onBindViewHolderListeners(item: IDhSimpleRecyclerItem, holder: DhSimpleRecyclerBaseViewHolder<*>) {
    super.onBindViewHolderListeners(item, holder)
    if (holder is AllLocationSearchVH) {
      // The listener is set again on every bind, so a recycled holder always picks up this
      // adapter's listener.
      holder.listener = listener
    }
  }
}
