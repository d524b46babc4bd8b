/*
 * Selection operations a multi-select holder can call on its adapter: toggle by position, clear,
 * and read the count, items or ids.
 */
package com.ixlato.lib.component.recycler.simple.multi

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface DhSimpleMultiSelectListener<T : IDhSimpleRecyclerItem> {
    fun toggleSelection(pos: Int)
    fun clearSelection()
    fun getSelectedItemCount(): Int
    fun getSelectedItems(): List<T>
    fun getSelectedIds(): List<String>
}
