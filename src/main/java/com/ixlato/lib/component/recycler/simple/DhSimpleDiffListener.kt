package com.ixlato.lib.component.recycler.simple

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are the same when their viewType and recyclerId match; contents when they are equal.
 */
open class DhSimpleDiffListener<T : IDhSimpleRecyclerItem> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.viewType == newItem.viewType && oldItem.recyclerId == newItem.recyclerId
    }

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}
