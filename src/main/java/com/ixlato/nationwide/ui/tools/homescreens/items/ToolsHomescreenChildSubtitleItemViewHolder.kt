/*
 * Shows one subtitle row for a ToolsHomescreenChildSubtitleItem.
 */
package com.ixlato.nationwide.ui.tools.homescreens.items

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.tools_homescreen_child_subtitle_recycler_item.view.*

internal class ToolsHomescreenChildSubtitleItemViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<ToolsHomescreenChildSubtitleItem>(view) {

    override fun bindItem(item: ToolsHomescreenChildSubtitleItem) {
        // Each bind replaces the text, so a reused holder shows the new item's name.
        itemView.toolsHomescreenChildSubtitleTv.text = item.name
    }
}
