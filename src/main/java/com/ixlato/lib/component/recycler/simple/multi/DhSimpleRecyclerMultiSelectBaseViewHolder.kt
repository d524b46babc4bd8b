/*
 * Base holder for selectable rows. An adapter assigns multiSelectListener when binding, and it is
 * null until one does.
 */
package com.ixlato.lib.component.recycler.simple.multi

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

abstract class DhSimpleRecyclerMultiSelectBaseViewHolder<T : IDhSimpleRecyclerItem>(view: View) : DhSimpleRecyclerBaseViewHolder<T>(view) {
    var multiSelectListener: DhSimpleMultiSelectListener<*>? = null
}
