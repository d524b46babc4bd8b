/*
 * Binds a child row by finding the full-name TextView inside the row view on each bind and filling
 * it from the item.
 */
package com.ixlato.nationwide.ui.account.manage.access.recycler

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.nationwide.R

class AccountAccessChildVH(view: View): DhSimpleRecyclerBaseViewHolder<AccountAccessChildItem>(view) {

    override fun bindItem(item: AccountAccessChildItem) {
        val tvFullName = itemView.findViewById<TextView>(R.id.accountManageAccessChildTvFullName)
        // The string resource formats both names, so their order and separator come from the
        // resource.
        tvFullName.text = getString(R.string.account_manage_access_full_child_name, item.firstName, item.lastName)
    }
}
