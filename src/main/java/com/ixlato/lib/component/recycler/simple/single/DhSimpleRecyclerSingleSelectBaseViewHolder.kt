/*
 * Base holder for single-select rows; the adapter stores itself in singleSelectListener while
 * binding, so subclasses can toggle selection.
 */
package com.ixlato.lib.component.recycler.simple.single

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

abstract class DhSimpleRecyclerSingleSelectBaseViewHolder<T : IDhSimpleRecyclerItem>(view: View) : DhSimpleRecyclerBaseViewHolder<T>(view) {

    var singleSelectListener: DhSimpleSingleSelectListener<*>? = null

}
