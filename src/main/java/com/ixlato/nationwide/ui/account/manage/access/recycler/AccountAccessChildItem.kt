/*
 * Describes one child row in the account-access list: a parcelable value holding the child's names
 * and id, which gives its row layout as the view type and builds an AccountAccessChildVH over that
 * inflated layout.
 */
package com.ixlato.nationwide.ui.account.manage.access.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountAccessChildItem(
        val firstName: String,
        val lastName: String,
        val id: String
): AccountAccessItem {

    override val viewType: Int
        get() = R.layout.account_manage_access_child_recycler_item

    /**
     * The child's id serves as the list key as it is, while user rows prefix theirs with "user_".
     */
    override val recyclerId: String
        get() = id

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        val view = inflater.inflate(R.layout.account_manage_access_child_recycler_item, parent, false)
        return AccountAccessChildVH(view)
    }
}
