/*
 * Contract that single-select adapters implement and their view holders call, exposing the current
 * selection by id and item.
 */
package com.ixlato.lib.component.recycler.simple.single

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface DhSimpleSingleSelectListener<T : IDhSimpleRecyclerItem> {
    fun toggleSelection(pos: Int)

    fun clearSelection()

    val selectedId: String?

    val selectedItem: T?
}
