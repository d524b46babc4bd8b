/*
 * Inserts child items after an expanding item or removes them, mutating currentItems in place.
 */
package com.ixlato.lib.component.recycler.expanable

class DhExpandableRecyclerHelper<T>(
        val currentItems: MutableList<T>
) {

    fun expand(itemExpanding: T, itemsToAdd: List<T>): MutableList<T> =
            currentItems.apply {
                // If itemExpanding is missing, indexOf returns -1 and the children are inserted at
                // the front.
                if (!currentItems.containsAll(itemsToAdd)) addAll(currentItems.indexOf(itemExpanding) + 1, itemsToAdd)
            }

    fun collapse(itemsToRemove: List<T>): MutableList<T> =
            currentItems.apply { removeAll(itemsToRemove) }
}
