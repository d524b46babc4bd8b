/*
 * Binds a LocationWaitTimeItem. When time data is present, it shows the time-data layout and
 * leaves the filling of text and layout to NwLocationTimeData.bindDataToViews. When the data is
 * absent, it hides that layout. The shared helper receives the open, close and time TextViews plus
 * the time layout, so their content is decided there rather than in this holder.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.nationwide.data.NwLocationTimeData
import kotlinx.android.synthetic.main.location_service_button_recycler_item.view.locationServiceButtonUcUrl
import kotlinx.android.synthetic.main.location_wait_time_recycler_item.view.locationWaitTimeLayoutTime
import kotlinx.android.synthetic.main.location_wait_time_recycler_item.view.locationWaitTimeLayoutTimeData
import kotlinx.android.synthetic.main.location_wait_time_recycler_item.view.locationWaitTimeTvClose
import kotlinx.android.synthetic.main.location_wait_time_recycler_item.view.locationWaitTimeTvOpen
import kotlinx.android.synthetic.main.location_wait_time_recycler_item.view.locationWaitTimeTvTime

class LocationWaitTimeItemViewHolder(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<LocationWaitTimeItem>(itemView) {

    override fun bindItem(item: LocationWaitTimeItem) {
        // The null check also lets Kotlin smart-cast locationTimeData to non-null for the call
        // below.
        if (item.locationTimeData != null) {
            DhUtils.setViewVisibility(itemView.locationWaitTimeLayoutTimeData, true)
            NwLocationTimeData.bindDataToViews(item.locationTimeData,
                itemView.context,
                itemView.locationWaitTimeTvOpen,
                itemView.locationWaitTimeTvClose,
                itemView.locationWaitTimeTvTime,
                null,
                itemView.locationWaitTimeLayoutTime,
                false)
            DhUtils.setViewVisibility(itemView.locationServiceButtonUcUrl, true)
        } else {
            // Without data the helper is skipped, and only the enclosing time-data layout is
            // hidden.
            DhUtils.setViewVisibility(itemView.locationWaitTimeLayoutTimeData, false)
            DhUtils.setViewVisibility(itemView.locationServiceButtonUcUrl, false)
        }
    }
}
