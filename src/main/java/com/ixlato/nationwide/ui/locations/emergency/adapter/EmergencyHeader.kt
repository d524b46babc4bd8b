/*
 * Describes a parcelable header row for the simple recycler list. It carries an optional image URL
 * plus a fallback drawable, reports its layout as the view type, and inflates that layout into an
 * EmergencyHeaderViewHolder.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmergencyHeader(
    val imageUrl: String?,
    @DrawableRes val defaultDrawableId: Int
) : IDhSimpleRecyclerItem {
    override val viewType: Int
        get() = R.layout.emergency_header_recycler_item

    override val recyclerId: String get() {
        // The URL is the identity when present; with a null imageUrl the drawable id, e.g. 42,
        // becomes the id "42".
        return imageUrl ?: defaultDrawableId.toString()
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return EmergencyHeaderViewHolder(
            inflater.inflate(
                viewType,
                parent,
                attachToRoot
            )
        )
    }
}
