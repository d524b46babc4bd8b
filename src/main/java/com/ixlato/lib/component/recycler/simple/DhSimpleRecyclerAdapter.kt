package com.ixlato.lib.component.recycler.simple

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter

open class DhSimpleRecyclerAdapter<T : IDhSimpleRecyclerItem>(context: Context) : DhBaseRecyclerAdapter<T, DhSimpleRecyclerBaseViewHolder<T>>(context) {

    init {
        // Set in init because this adapter takes no diff callback parameter.
        diffListener = DhSimpleDiffListener()
    }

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
        // The holder comes from the first item in items with this viewType. first throws if none
        // matches, so the type must come from the current items.
        val model = items.first { it.viewType == viewType }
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
        // Stops subscriptions added for the bound item once the view is off screen.
        holder.unbindView()
        detachedHolders.add(holder)
    }

    override fun onViewAttachedToWindow(holder: DhSimpleRecyclerBaseViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        if (detachedHolders.remove(holder) && position != RecyclerView.NO_POSITION) {
            holder.bindView(getItem(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Custom callback, which will be fired on every view bind.
     */
    open fun onBindViewHolderListeners(item: T, holder: DhSimpleRecyclerBaseViewHolder<*>) {}
}
