package com.ixlato.lib.component.recycler.simple

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseListAdapter

open class DhSimpleListAdapter<T : IDhSimpleRecyclerItem>
/**
 * Basic constructor.
 * If no [DiffUtil.ItemCallback] is given, a [DhSimpleDiffListener] is used.
 */ constructor(
    context: Context,
    protected var diffListener: DiffUtil.ItemCallback<T> = DhSimpleDiffListener()
) : DhBaseListAdapter<T, DhSimpleRecyclerBaseViewHolder<T>>(context, diffListener) {

    private val detachedHolders = mutableSetOf<DhSimpleRecyclerBaseViewHolder<T>>()

    /**
     * Regular implementation of [RecyclerView.Adapter.onCreateViewHolder]
     *
     * Creates a [DhSimpleRecyclerBaseViewHolder] with the selected viewType. It uses the [IDhSimpleRecyclerItem] information to create the view.
     *
     * @param viewType viewType from each DataModel [IDhSimpleRecyclerItem.viewType] from the items that are currently set in the adapter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DhSimpleRecyclerBaseViewHolder<T> {
        // The holder comes from the first item in currentList with this viewType. Items sharing a
        // viewType must create the same holder type. first throws if none matches.
        val model = currentList.first { it.viewType == viewType }
        return model.createViewHolder(inflater, parent, false) as DhSimpleRecyclerBaseViewHolder<T>
    }

    /**
     * Regular implementation of [RecyclerView.Adapter.onBindViewHolder]
     * Forwarding the DataModel to the ViewHolder to prepare the view content.
     */
    override fun onBindViewHolder(holder: DhSimpleRecyclerBaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        // Listeners run before bindView, so the holder's item is not yet this item during the
        // callback.
        onBindViewHolderListeners(item, holder)
        detachedHolders.remove(holder)
        holder.bindView(item)
    }

    override fun onViewDetachedFromWindow(holder: DhSimpleRecyclerBaseViewHolder<T>) {
        super.onViewDetachedFromWindow(holder)
        // Clears the holder's subscriptions once its view leaves the window. bindView clears them
        // again on reuse.
        holder.unbindView()
        detachedHolders.add(holder)
    }

    override fun onViewAttachedToWindow(holder: DhSimpleRecyclerBaseViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        // Restores the subscriptions cleared on detach when the view returns without a new bind.
        val position = holder.adapterPosition
        if (detachedHolders.remove(holder) && position != RecyclerView.NO_POSITION) {
            holder.bindView(getItem(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Must agree with the item's createViewHolder, because onCreateViewHolder looks the type
        // up again.
        return currentList[position].viewType
    }

    /**
     * Custom callback, which will be fired on every view bind.
     */
    open fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {}
}
