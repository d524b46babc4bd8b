/*
 * Binds a services header row in a recycler list: it shows the service name and an open, closed or
 * by-appointment status, and makes the row clickable with a caret only when the item has child
 * items. A click reports the adapter position to the listener and animates the caret between its
 * expanded and collapsed angles.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.getDrawableAttr
import com.ixlato.nationwide.R

class ServicesHeaderViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<ServicesHeaderItem>(view), View.OnClickListener {
    interface OnClickListener {
        fun expandServices(position: Int)
    }

    /**
     * Receives header clicks; when null, a click still turns the caret but notifies no one.
     */
    var listener: OnClickListener? = null

    override fun bindItem(item: ServicesHeaderItem) {
        itemView.findViewById<TextView>(R.id.servicesHeaderTvName).text = item.servicesName
        // The by-appointment-only flag takes precedence over the open/closed flag.
        itemView.findViewById<TextView>(R.id.servicesHeaderTvOpenStatus).text = if (item.byAppointmentOnly) getString(R.string.location_by_appointment_only) else getOpenClosedStatus(item.closed)
        // Both branches reset every affected property, since a recycled holder may keep the
        // clickable state of an earlier item.
        if (item.childItems.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.servicesHeaderLayout).setOnClickListener(this)
            itemView.background = context.getDrawableAttr(R.attr.selectableItemBackground)
            itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.servicesHeaderLayout).setOnClickListener(null)
            itemView.background = null
            itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).visibility = View.GONE
        }

        if (item.isExpanded()) {
            itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).rotation = NO_ROTATION
        } else {
            // A collapsed item's caret is turned to -90 only when it sits at 0; any other angle is
            // kept.
            if (itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).rotation == NO_ROTATION) {
                itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).rotation = COLLAPSE_ROTATION
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The expanded state is read before the listener is called, so the branch reflects the
            // state at click time.
            R.id.servicesHeaderLayout -> if (item.isExpanded()) {
                listener?.expandServices(adapterPosition)
                // rotationBy is relative, so from 0 the caret ends near -90, and the end action
                // snaps it to exactly -90.
                itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).animate().setDuration(DURATION).rotationBy(COLLAPSE_ROTATION)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction { itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).rotation = COLLAPSE_ROTATION }
                        .start()
            } else {
                listener?.expandServices(adapterPosition)
                // From -90 a relative turn of +90 reaches 0, which the end action then sets
                // exactly.
                itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).animate().setDuration(DURATION).rotationBy(EXPAND_ROTATION)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction { itemView.findViewById<ImageView>(R.id.servicesHeaderIvCaret).rotation = NO_ROTATION }
                        .start()
            }
        }
    }

    private fun getOpenClosedStatus(closedBoolean: Boolean): String {
        return if (closedBoolean) getString(R.string.location_closed) else getString(R.string.location_open)
    }

    companion object {
        /**
         * A caret at 0 marks an expanded header and -90 a collapsed one; DURATION is in
         * milliseconds.
         */
        private const val COLLAPSE_ROTATION = -90f
        private const val EXPAND_ROTATION = 90f
        private const val NO_ROTATION = 0f
        private const val DURATION = 100L
    }
}
