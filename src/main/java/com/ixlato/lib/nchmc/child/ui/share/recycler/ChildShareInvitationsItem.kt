/*
 * Holds one invitation's names, email and optional id, and tells the simple recycler adapter how
 * to display it. viewType and createViewHolder both use the same row layout, which
 * ChildShareInvitationViewHolder binds.
 */
package com.ixlato.lib.nchmc.child.ui.share.recycler

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.child.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChildShareInvitationsItem(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String,
    val id: Int? = null
) : IDhSimpleRecyclerItem, Parcelable {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<out IDhSimpleRecyclerItem> {
        val view =
            inflater.inflate(R.layout.child_share_invitation_recycler_item, parent, false)
        return ChildShareInvitationViewHolder(view)
    }

    override val viewType: Int get() {
        return R.layout.child_share_invitation_recycler_item
    }

    override val recyclerId: String get() {
        return "$firstName $lastName, $email"
    }
}
