/*
 * Binds one alert or announcement row and opens or closes it in place. The expanded flag lives on
 * the item itself, so a rebound row keeps its state: bindItem and a header tap both call
 * showExpanded, which derives the visibility of the message and link from the item.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.R

/**
 * An alert or announcement of a location: its title, and when expanded its message and a "more"
 * link. Tapping the title shows or hides the message; tapping the link hands its url on.
 */
class AlertAndAnnouncementItemViewHolder(itemView: View) :
        DhSimpleRecyclerBaseViewHolder<AlertAndAnnouncementItem>(itemView), View.OnClickListener {

    /**
     * With no listener set, link taps are ignored.
     */
    interface OnClickListener {
        fun onLinkClicked(link: String)
    }

    var listener: OnClickListener? = null

    override fun bindItem(item: AlertAndAnnouncementItem) {
        itemView.findViewById<ImageView>(R.id.locationAlertIvIcon)
                .setImageResource(if (item.isAlert) R.drawable.ic_location_alert else R.drawable.ic_location_announcement)
        itemView.findViewById<TextView>(R.id.locationAlertTvTitle).text = item.title
        itemView.findViewById<TextView>(R.id.locationAlertTvMessage).text = item.message
        itemView.findViewById<View>(R.id.locationAlertLayoutHeader).setOnClickListener(this)
        itemView.findViewById<View>(R.id.locationAlertTvLink).setOnClickListener(this)
        showExpanded(item)
    }

    private fun showExpanded(item: AlertAndAnnouncementItem) {
        DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAlertTvMessage), item.isExpanded)
        // The link needs both conditions, so a collapsed row, or an expanded one whose url is
        // empty, keeps it hidden.
        DhUtils.setViewVisibility(itemView.findViewById(R.id.locationAlertTvLink), item.isExpanded && item.url.isNotEmpty())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.locationAlertLayoutHeader -> {
                // Flips the flag on the bound item and refreshes only this row's views, without
                // any adapter notification.
                item.isExpanded = !item.isExpanded
                showExpanded(item)
            }
            R.id.locationAlertTvLink -> listener?.onLinkClicked(item.url)
        }
    }
}
