package com.ixlato.nationwide.ui.account.manage.access.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountAccessUserItem(
        val name: String
): AccountAccessItem {

    override val viewType: Int
        get() = R.layout.account_manage_access_user_recycler_item

    /**
     * This key is the same for every user item, so a list should hold only one user row.
     */
    override val recyclerId: String
        get() = "user"

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Passes false for the same reason as the child row: the recycler attaches the view.
        val view = inflater.inflate(R.layout.account_manage_access_user_recycler_item, parent, false)
        return AccountAccessUserVH(view)
    }
}
