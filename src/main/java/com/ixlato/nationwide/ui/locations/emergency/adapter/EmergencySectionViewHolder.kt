/*
 * Binds an EmergencySectionTitleItem by setting its string resource id on the title text view.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import kotlinx.android.synthetic.main.emergency_section_title_recycler_item.view.*

class EmergencySectionViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<EmergencySectionTitleItem>(itemView) {
    override fun bindItem(item: EmergencySectionTitleItem) {
        // The resource id is resolved to text here, at bind time.
        itemView.emergencySectionTitleTv.setText(item.textResId)
    }
}
