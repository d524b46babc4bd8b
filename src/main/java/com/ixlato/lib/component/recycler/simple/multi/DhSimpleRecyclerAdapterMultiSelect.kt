/*
 * Gives a recycler adapter that reads its rows from items the same multi-selection handling: one
 * set of selected recyclerIds and one of selected items. Multi-select holders are handed this
 * adapter at bind time and call toggleSelection, which flips both sets, rebinds that row and tells
 * the MultiSelectListener. clearSelection rebinds every row that was selected before emptying the
 * sets. New data must go through setItems, because addItems throws and only setItems installs the
 * selection-aware diff callback.
 */
package com.ixlato.lib.component.recycler.simple.multi

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleRecyclerAdapterMultiSelect<T : IDhSimpleRecyclerItem>(context: Context, private val multiSelectListener: MultiSelectListener) : DhSimpleRecyclerAdapter<T>(context), DhSimpleMultiSelectListener<T> {

    private val selectedIds = mutableSetOf<String>()
    private val selectedItems = mutableSetOf<T>()

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // Other holder types get no selection listener.
        if (holder is DhSimpleRecyclerMultiSelectBaseViewHolder<*>) {
            holder.multiSelectListener = this
        }
    }

    override fun toggleSelection(pos: Int) {
        val item = getItem(pos)
        val id = item.recyclerId
        // Toggling the same position twice restores the first state, and removal matches by id so
        // an updated copy of the item is removed too.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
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
        selectedIds.forEach { s ->
            items.lastOrNull { it.recyclerId == s }?.let {
                items.indexOf(it).let { pos ->
                    if (pos >= 0) {
                        posSet.add(pos)
                    }
                }
            }
        }
        // Cleared only after the positions are gathered, since the lookup needs the old ids;
        // positions below zero are skipped.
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
        // Ids are taken from the new selected items, so duplicates in newSelectedItems collapse to
        // one id each.
        val newIds = selectedItems.map { it.recyclerId }
        val oldIds = mutableSetOf<String>()
        oldIds.addAll(selectedIds)
        selectedIds.clear()
        selectedIds.addAll(newIds)
        // the diff also treats items whose selection state changed as changed
        this.diffListener = DhSimpleMutliSelectDiffListener(oldIds, selectedIds)
        super.addItems(newItems)
    }

    override fun addItems(newItems: List<T>) {
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    interface MultiSelectListener {
        fun onMultiSelectItemToggled(pos: Int)
        fun onMultiSelectItemsCleared()
    }
}
