/*
 * Wraps one TimelineData as a simple recycler item. The item inflates its own layout and builds a
 * ChildTimelineEventViewHolder for it. It saves itself to a Parcel by writing only the wrapped
 * event.
 */
package com.ixlato.nationwide.ui.child.view.views.timeline.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.timeline.data.TimelineData
import com.ixlato.nationwide.R

data class ChildTimelineEvent(
    val event: TimelineData
) : IDhSimpleRecyclerItem {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // The layout resource id from viewType is both the adapter's view type and the layout that
        // gets inflated here.
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return ChildTimelineEventViewHolder(view)
    }

    /**
     * Item identity follows the event's id, so two events with the same id count as the same item.
     */
    override val recyclerId: String get() = event.id

    override fun describeContents(): Int = 0

    override val viewType: Int get() = R.layout.child_view_timeline_time_recycler_item

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the event is written, and createFromParcel reads it back with the class's class
        // loader.
        dest.writeParcelable(event, flags)
    }

    companion object CREATOR : Parcelable.Creator<ChildTimelineEvent> {

        /**
         * The !! throws a NullPointerException if the parcel held a null event.
         */
        override fun createFromParcel(source: Parcel) = ChildTimelineEvent(
            event = source.readParcelable(ChildTimelineEvent::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<ChildTimelineEvent?> = arrayOfNulls(size)
    }
}
