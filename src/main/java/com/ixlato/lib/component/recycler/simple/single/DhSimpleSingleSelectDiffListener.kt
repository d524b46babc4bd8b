package com.ixlato.lib.component.recycler.simple.single

import androidx.recyclerview.widget.DiffUtil

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

/**
 * Like the multi-select diff: an item whose selection changed between the old and the new
 * selected id counts as changed.
 */
class DhSimpleSingleSelectDiffListener<T : IDhSimpleRecyclerItem>(
    private val oldSelectedId: String?,
    private val newSelectedId: String?
) : DiffUtil.ItemCallback<T>() {

    private fun selectionUnchanged(item: T) =
        (oldSelectedId == item.recyclerId) == (newSelectedId == item.recyclerId)

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.viewType == newItem.viewType
                && oldItem.recyclerId == newItem.recyclerId
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem && selectionUnchanged(newItem)
    }
}
