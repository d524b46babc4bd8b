package com.ixlato.lib.nchmc.child.ui.share.recycler

import android.content.Context
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.child.api.ChildProfileShare

class ChildShareInvitationsAdapter(context: Context, private val listener: Listener) :
    DhSimpleRecyclerAdapter<ChildShareInvitationsItem>(context) {


    /**
     * Implemented this to attach a listener to the ViewHolder
     */
    override fun onBindViewHolderListeners(
        item: ChildShareInvitationsItem,
        holder: DhSimpleRecyclerBaseViewHolder<out IDhSimpleRecyclerItem>
    ) {
        if (holder is ChildShareInvitationViewHolder) {
            holder.listener = listener
        }
    }

    /**
     * This will add the invitation item to the recycler list.  Method will also end up calling the
     * listener's hideNoSharesPrompt() method if the items list is empty.
     */
    override fun addItem(item: ChildShareInvitationsItem?) {
        // Runs before the duplicate check. An empty list cannot hold a duplicate, and a null list
        // skips the call.
        if (items?.isEmpty() == true) {
            listener.hideNoSharesPrompt()
        }

        // Duplicates are matched by recyclerId, which is built from both names and the email but
        // not from id.
        if (items?.any { it.recyclerId == item?.recyclerId } == true) {
            // Don't add duplicate items
            return
        }

        // Inserted at position 0 so the newest invitation is listed first.
        super.addItem(0, item, true)
    }

    /**
     * A missing id becomes -1 and missing names become "". A null item list gives an empty list.
     */
    fun getShares(): List<ChildProfileShare> {
        return items?.map {
            ChildProfileShare(
                it.id ?: -1,
                it.firstName ?: "",
                it.lastName ?: "",
                it.email
            )
        } ?: listOf()
    }

    fun getShare(item: ChildShareInvitationsItem) = ChildProfileShare(
        item.id ?: -1,
        item.firstName ?: "",
        item.lastName ?: "",
        item.email
    )

    interface Listener {

        fun hideNoSharesPrompt()

        fun removeInvitation(adapterPosition: Int)
    }


}
