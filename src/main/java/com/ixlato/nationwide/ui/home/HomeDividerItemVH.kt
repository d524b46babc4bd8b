/*
 * Binds a divider item by writing its title into the homeItemDividerTv TextView inside the
 * inflated row.
 */
package com.ixlato.nationwide.ui.home

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class HomeDividerItemVH(view: View) : DhSimpleRecyclerBaseViewHolder<HomeDividerItemKotlin>(view) {

    override fun bindItem(item: HomeDividerItemKotlin) {
        // The view is looked up on every bind. If the layout lacks homeItemDividerTv, setting text
        // throws.
        itemView.findViewById<TextView>(R.id.homeItemDividerTv).text = item.title
    }
}
