package com.ixlato.lib.component.recycler.simple

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Base interface of the DataModel for each entry.
 * It is needed to bind the view (used by [DhSimpleRecyclerBaseViewHolder]).
 * If different kind of entries are required, they have to be implementing this interface.
 */
interface IDhSimpleRecyclerItem : Parcelable {

    /**
     * Items sharing a viewType must create the same holder, since adapters ask the first match.
     */
    val viewType: Int

    val recyclerId: String

    /**
     * Both adapters pass false here.
     */
    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*>
}
