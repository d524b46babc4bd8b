/*
 * Describes a parcelable section-title row for the simple recycler list. It holds a string
 * resource id, reports its title layout as the view type, and inflates that layout into an
 * EmergencySectionViewHolder.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmergencySectionTitleItem(
    @StringRes val textResId: Int
) : IDhSimpleRecyclerItem {

    override val viewType: Int
        get() = R.layout.emergency_section_title_recycler_item

    override val recyclerId: String get() {
        // Two titles built from the same string resource get the same recycler id.
        return textResId.toString()
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return EmergencySectionViewHolder(inflater.inflate(viewType, parent, attachToRoot))
    }
}
