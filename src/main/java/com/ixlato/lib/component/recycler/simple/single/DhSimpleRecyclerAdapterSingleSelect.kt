/*
 * Gives the items-based recycler adapter the same single-selection rules as the list adapter: one
 * selected id and item, toggled from view holders that this adapter registers itself with during
 * binding. A toggle redraws only the rows carrying the previous or the new id, then notifies the
 * SingleSelectListener. setItems records the outgoing and incoming selected ids in a diff listener
 * before forwarding the list to the base addItems, which this class otherwise refuses.
 */
package com.ixlato.lib.component.recycler.simple.single

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleRecyclerAdapterSingleSelect<T : IDhSimpleRecyclerItem>(
    context: Context,
    private val singleSelectListener: SingleSelectListener
) : DhSimpleRecyclerAdapter<T>(context), DhSimpleSingleSelectListener<T> {

    final override var selectedId: String? = null
        private set
    final override var selectedItem: T? = null
        private set

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)

        (holder as? DhSimpleRecyclerSingleSelectBaseViewHolder<*>)?.apply {
            singleSelectListener = this@DhSimpleRecyclerAdapterSingleSelect
        }
    }

    override fun toggleSelection(pos: Int) {
        val selected = getItem(pos)

        val prevSelectedId = selectedId

        // Selecting the same id again clears it; with "x" selected, tapping "y" moves the
        // selection, and both rows refresh.
        if (prevSelectedId == selected.recyclerId) {
            selectedId = null
            selectedItem = null
        } else {
            selectedId = selected.recyclerId
            selectedItem = selected
        }

        // Compares against both ids, so the row that lost selection and the row that gained it are
        // both notified.
        fun isPossibleChangingItem(item: T) =
            (item.recyclerId == prevSelectedId || item.recyclerId == selectedId)

        updatePositionsFor { isPossibleChangingItem(it) }

        singleSelectListener.onSingleSelectItemToggled(pos)
    }

    private fun updatePositionsFor(predicate: (item: T) -> Boolean) {
        val items = this.items
        val changedItemPositions = items
            .filter(predicate)
            .map { items.indexOf(it) }

        changedItemPositions.forEach { notifyItemChanged(it) }
    }

    override fun clearSelection() {
        // Ids are reset before the redraw, so the refreshed row binds as unselected;
        // onSingleSelectItemCleared is called even if nothing was selected.
        selectedId?.apply {
            selectedId = null
            selectedItem = null
            updatePositionsFor { it.recyclerId == this }
        }

        singleSelectListener.onSingleSelectItemCleared()
    }

    /**
     * The selection is replaced outright by newSelectedItem, and a null value clears it.
     */
    fun setItems(newItems: List<T>, newSelectedItem: T?) {
        val prevSelectedId = selectedId
        this.selectedItem = newSelectedItem
        this.selectedId = this.selectedItem?.recyclerId
        diffListener =
            DhSimpleSingleSelectDiffListener<T>(
                prevSelectedId,
                this.selectedId
            )

        super.addItems(newItems)
    }

    /**
     * Always throws, so lists must come through setItems.
     */
    override fun addItems(newItems: List<T>?) {
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    interface SingleSelectListener {
        fun onSingleSelectItemToggled(pos: Int)
        fun onSingleSelectItemCleared()
    }
}
