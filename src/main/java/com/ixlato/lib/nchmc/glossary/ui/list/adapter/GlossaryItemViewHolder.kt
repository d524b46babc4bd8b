/*
 * Shows a GlossaryItem's name in its list row's text view.
 */
package com.ixlato.lib.nchmc.glossary.ui.list.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.nchmc.glossary.R

class GlossaryItemViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<GlossaryItem>(view) {

    override fun bindItem(item: GlossaryItem) {
        // The text view is looked up again on every bind rather than cached.
        itemView.findViewById<TextView>(R.id.glossaryRecyclerItemTvName).text = item.name
    }
}
