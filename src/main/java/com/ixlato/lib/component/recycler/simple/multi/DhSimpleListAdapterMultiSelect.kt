/*
 * Keeps a multi-selection on top of a list-based adapter, tracking selected recyclerIds and the
 * matching items in two sets. Bound holders of the multi-select type receive this adapter as their
 * listener so they can call toggleSelection. Toggles and clears update both sets, ask for the
 * affected rows to be rebound, then report to the external MultiSelectListener. Lists must arrive
 * through setItems, which installs a diff callback comparing old and new selection before handing
 * the list to the base adapter.
 */
package com.ixlato.lib.component.recycler.simple.multi

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleListAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleListAdapterMultiSelect<T : IDhSimpleRecyclerItem>(context: Context, private val multiSelectListener: MultiSelectListener) : DhSimpleListAdapter<T>(context), DhSimpleMultiSelectListener<T> {

    /**
     * Ids drive the selection checks, while selectedItems backs the count and getSelectedItems.
     */
    private val selectedIds = mutableSetOf<String>()
    private val selectedItems = mutableSetOf<T>()

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        if (holder is DhSimpleRecyclerMultiSelectBaseViewHolder<*>) {
            holder.multiSelectListener = this
        }
    }

    override fun toggleSelection(pos: Int) {
        val item = getItem(pos)
        val id = item.recyclerId
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
            // Removes by id rather than by equality, so a stored item whose other fields changed
            // is still dropped.
            selectedItems.removeAll { it.recyclerId == id }
        } else {
            selectedIds.add(id)
            selectedItems.add(item)
        }
        notifyItemChanged(pos)
        multiSelectListener.onMultiSelectItemToggled(pos)
    }

    override fun clearSelection() {
        val posSet = mutableSetOf<Int>()
        // Positions are collected before the sets are cleared. With ids {a, c} in list a, b, c
        // this gives {0, 2}, and an id absent from the list yields no position.
        selectedIds.forEach { s ->
            currentList.lastOrNull { it.recyclerId == s }?.let {
                currentList.indexOf(it).let { pos ->
                    if (pos >= 0) {
                        posSet.add(pos)
                    }
                }
            }
        }
        selectedItems.clear()
        selectedIds.clear()

        posSet.forEach {
            notifyItemChanged(it)
        }
        multiSelectListener.onMultiSelectItemsCleared()
    }

    override fun getSelectedItemCount(): Int = selectedItems.size

    override fun getSelectedItems(): List<T> = selectedItems.toList()

    override fun getSelectedIds(): List<String> = selectedIds.toList()

    fun setItems(newItems: List<T>, newSelectedItems: List<T>) {
        selectedItems.clear()
        selectedItems.addAll(newSelectedItems)
        val newIds = selectedItems.map { it.recyclerId }
        // The previous ids are copied before selectedIds is replaced, so the diff can compare each
        // item's old and new membership.
        val oldIds = mutableSetOf<String>()
        oldIds.addAll(selectedIds)
        selectedIds.clear()
        selectedIds.addAll(newIds)
        // the diff also treats items whose selection state changed as changed
        diffListener = DhSimpleMutliSelectDiffListener(oldIds, selectedIds)
        super.addItems(newItems)
    }

    override fun addItems(newItems: List<T>) {
        // Blocking this path means a list can only come in together with its selection and the
        // matching diff callback.
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    interface MultiSelectListener {
        fun onMultiSelectItemToggled(pos: Int)
        fun onMultiSelectItemsCleared()
    }
}
