/*
 * Fills the row for one ServicesDetailItem, putting the day name in one TextView and the formatted
 * open and close times into a string template in another.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class ServicesDetailItemViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<ServicesDetailItem>(view) {

    override fun bindItem(item: ServicesDetailItem) {
        itemView.findViewById<TextView>(R.id.servicesDetailTvDayOfWeek).let {
            it.text = item.dayOfWeek
        }

        itemView.findViewById<TextView>(R.id.servicesDetailTvHoursOpenAndClose).let {
            // Both times pass through the item's formatter, so a stored "17" is shown as "5:00pm".
            it.text = getString(R.string.location_service_open_close_time_placeholder,
                    item.getFormattedOpenTime(),
                    item.getFormattedCloseTime())
        }
    }
}
