/*
 * Describes a plain bullet row by its string resource and exposes its layout as the view type. It
 * inflates that layout into an EmergencyBulletItemViewHolder, and being Parcelable lets it sit in
 * the emergency screen's state.
 */
package com.ixlato.nationwide.ui.locations.emergency.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.nationwide.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EmergencyBulletItem(@StringRes val textResId: Int) : IDhSimpleRecyclerItem,
    Parcelable {
    /**
     * A row is identified by its text resource id written out in decimal, so rows with the same
     * text share an id.
     */
    override val recyclerId: String get() {
        return textResId.toString()
    }

    override val viewType: Int get() {
        return R.layout.emergency_bullet_recycler_item
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return EmergencyBulletItemViewHolder(view)
    }
}
