/*
 * Shows a timeline event by setting its title as the text of the item view.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class ChildTimelineEventViewHolder(
    view: View,
): DhSimpleRecyclerBaseViewHolder<ChildTimelineEvent>(view) {

    /**
     * The root of the inflated layout must be a TextView, or this cast throws ClassCastException.
     */
    override fun bindItem(item: ChildTimelineEvent) {
        (itemView as TextView).text = item.event.title
    }
}
