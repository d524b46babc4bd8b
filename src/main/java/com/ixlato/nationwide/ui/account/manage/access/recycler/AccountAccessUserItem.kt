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
     * This key includes the user's name, so each user row in a list keeps its own identity.
     */
    override val recyclerId: String
        get() = "user_$name"

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
        // Passes false for the same reason as the child row: the recycler attaches the view.
        val view = inflater.inflate(R.layout.account_manage_access_user_recycler_item, parent, false)
        return AccountAccessUserVH(view)
    }
}
