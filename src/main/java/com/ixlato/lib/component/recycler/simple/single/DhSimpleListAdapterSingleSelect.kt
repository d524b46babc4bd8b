/*
 * Tracks at most one selected item of a list adapter by its recyclerId and reports every toggle or
 * clear to the SingleSelectListener given at construction. While binding, single-select view
 * holders receive this adapter as their selection listener, so rows can call toggleSelection. A
 * toggle redraws only the rows whose id matches the old or the new selection. New lists must come
 * through setItems, which passes both selection ids to the diff listener before the list reaches
 * the base adapter.
 */
package com.ixlato.lib.component.recycler.simple.single

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleListAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class DhSimpleListAdapterSingleSelect<T : IDhSimpleRecyclerItem>(
    context: Context,
    private val singleSelectListener: SingleSelectListener
) : DhSimpleListAdapter<T>(context), DhSimpleSingleSelectListener<T> {

    /**
     * Only this class writes selectedId and selectedItem, and it always sets them together, so
     * either both are null or selectedId equals selectedItem.recyclerId.
     */
    final override var selectedId: String? = null
        private set
    final override var selectedItem: T? = null
        private set

    override fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)

        (holder as? DhSimpleRecyclerSingleSelectBaseViewHolder<*>)?.apply {
            singleSelectListener = this@DhSimpleListAdapterSingleSelect
        }
    }

    override fun toggleSelection(pos: Int) {
        val selected = getItem(pos)

        val prevSelectedId = selectedId

        // Tapping the selected row again deselects it: with "a" selected, tapping "b" selects "b",
        // and tapping "b" again leaves nothing selected.
        if (prevSelectedId == selected.recyclerId) {
            selectedId = null
            selectedItem = null
        } else {
            selectedId = selected.recyclerId
            selectedItem = selected
        }

        // Matches both the row losing selection and the row gaining it, so at most those ids are
        // redrawn.
        fun isPossibleChangingItem(item: T) =
            (item.recyclerId == prevSelectedId || item.recyclerId == selectedId)

        updatePositionsFor { isPossibleChangingItem(it) }

        singleSelectListener.onSingleSelectItemToggled(pos)
    }

    private fun updatePositionsFor(predicate: (item: T) -> Boolean) {
        val items = currentList
        // Matching items are located again by equality in currentList to get their adapter
        // positions.
        val changedItemPositions = items
            .filter(predicate)
            .map { currentList.indexOf(it) }

        changedItemPositions.forEach { notifyItemChanged(it) }
    }

    override fun clearSelection() {
        // The old selected row is notified before the ids are reset; the listener is called even
        // when nothing was selected.
        selectedId?.apply {
            updatePositionsFor { it.recyclerId == this }
        }
        selectedId = null
        selectedItem = null

        singleSelectListener.onSingleSelectItemCleared()
    }

    /**
     * The old and new ids go to the diff listener before the list is handed on, so rows whose
     * selection state changed can be told apart.
     */
    fun setItems(newItems: List<T>, newSelectedItem: T?) {
        val prevSelectedId = selectedId
        this.selectedItem = newSelectedItem
        this.selectedId = this.selectedItem?.recyclerId
        diffListener =
            DhSimpleSingleSelectDiffListener(
                prevSelectedId,
                this.selectedId
            )

        super.addItems(newItems)
    }

    /**
     * Always throws, so the base addItems can only be reached through setItems.
     */
    override fun addItems(newItems: List<T>) {
        throw IllegalAccessError("Error use setItems(list, list) to get the diff changing right")
    }

    interface SingleSelectListener {
        fun onSingleSelectItemToggled(pos: Int)
        fun onSingleSelectItemCleared()
    }
}
