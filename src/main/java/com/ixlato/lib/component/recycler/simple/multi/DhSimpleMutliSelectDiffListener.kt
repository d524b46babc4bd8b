/*
 * Diff callback that matches items by view type plus recyclerId, and treats contents as changed
 * when the items differ or their selection flipped.
 */
package com.ixlato.lib.component.recycler.simple.multi

import androidx.recyclerview.widget.DiffUtil

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

class DhSimpleMutliSelectDiffListener<T : IDhSimpleRecyclerItem>(
    private val oldSelections: Set<String>,
    private val newSelections: Set<String>
) : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.viewType == newItem.viewType
                && oldItem.recyclerId == newItem.recyclerId
    }

    /**
     * Example: item a is equal in both lists but appears only in oldSelections, so this returns
     * false and its row is rebound.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
                && oldSelections.contains(newItem.recyclerId) == newSelections.contains(newItem.recyclerId)
    }
}
