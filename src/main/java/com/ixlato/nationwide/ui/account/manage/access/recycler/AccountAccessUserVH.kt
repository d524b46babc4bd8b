/*
 * Binds a user row: on each bind it finds the name TextView in the row view and shows the item's
 * name unchanged.
 */
package com.ixlato.nationwide.ui.account.manage.access.recycler

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class AccountAccessUserVH(view: View): DhSimpleRecyclerBaseViewHolder<AccountAccessUserItem>(view) {

    override fun bindItem(item: AccountAccessUserItem) {
        val tvName = itemView.findViewById<TextView>(R.id.accountManageAccessUserTvName)
        tvName.text = item.name
    }
}
