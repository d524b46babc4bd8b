/*
 * Binds a tool tile by turning the item's three resource ids into an icon, a name and a
 * description on the row's views.
 */
package com.ixlato.nationwide.ui.tools.homescreens.items

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.tools_homescreen_recycler_item.view.*

internal class ToolsHomescreenItemViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<ToolsHomescreenItem>(view) {

    override fun bindItem(item: ToolsHomescreenItem) {
        // All three ids are looked up again on each bind, so a reused holder never keeps the
        // previous item's content.
        itemView.toolsHomescreenIvIcon.setImageDrawable(context.getDrawable(item.iconResId))
        itemView.toolsHomescreenTvName.text = context.getString(item.nameResId)
        itemView.toolsHomescreenTvDescription.text = context.getString(item.descriptionResId)
    }
}
