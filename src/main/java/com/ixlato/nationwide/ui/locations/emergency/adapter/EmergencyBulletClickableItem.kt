/*
 * Describes one tappable bullet row by a string resource for its text and a web address, and
 * creates the holder that shows it. Being Parcelable lets it sit inside
 * EmergencyViewModel.State.LocationInfo.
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
data class EmergencyBulletClickableItem(
    @StringRes val textResId: Int,
    val clickableWebUrl: String
) : IDhSimpleRecyclerItem,
    Parcelable {
    override val recyclerId: String get() {
        return textResId.toString()
    }

    /**
     * The layout resource doubles as the view type, and createViewHolder inflates that same id, so
     * the two stay in step.
     */
    override val viewType: Int get() {
        return R.layout.emergency_bullet_clickable_recycler_item
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return EmergencyBulletClickableItemViewHolder(view)
    }
}
