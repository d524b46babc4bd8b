/*
 * Describes a phone-number row whose layout ID also serves as its view type. createViewHolder
 * inflates that layout and wraps it in a LocationPhoneItemViewHolder, which shows or hides the
 * row's views depending on the number.
 */
package com.ixlato.nationwide.ui.locations.info.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationPhoneItem(
    val phoneNumber: String?
) : IDhSimpleRecyclerItem {
    override val viewType: Int get() {
        return R.layout.location_phone_recycler_item
    }

    override val recyclerId: String get() {
        // A null number becomes an empty ID, so items holding null and "" get the same recyclerId.
        return phoneNumber ?: ""
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return LocationPhoneItemViewHolder(
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        )
    }
}
