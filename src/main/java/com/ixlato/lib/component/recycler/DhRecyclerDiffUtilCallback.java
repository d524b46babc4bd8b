/*
 * Feeds DiffUtil with two lists compared position by position. Item identity comes from the
 * optional ItemCallback, or from equals without it. Content equality comes only from the callback,
 * and each change payload pairs the new item with the old one.
 */
package com.ixlato.lib.component.recycler;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diff utility implementation to handle RecycleView contents changes.
 */
public class DhRecyclerDiffUtilCallback<T> extends DiffUtil.Callback {

    private List<T> oldList, newList;
    private DiffUtil.ItemCallback<T> diffListener;

    public DhRecyclerDiffUtilCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public void setDiffListener(DiffUtil.ItemCallback<T> diffListener) {
        this.diffListener = diffListener;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final T oldItem = oldList.get(oldItemPosition);
        final T newItem = newList.get(newItemPosition);
        // Without a callback, identity falls back to equals called on the new item.
        return diffListener == null ? newList.get(newItemPosition).equals(oldList.get(oldItemPosition)) : diffListener.areItemsTheSame(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Without a callback, every matched pair counts as changed, so DiffUtil sends a change for
        // each item that is kept.
        if (diffListener == null) return false;
        final T oldItem = oldList.get(oldItemPosition);
        final T newItem = newList.get(newItemPosition);
        return diffListener.areContentsTheSame(oldItem, newItem);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The payload's first element is the new item and its second is the old one, and it
        // reaches onBindViewHolder through its payloads argument.
        return new Pair<>(newList.get(newItemPosition), oldList.get(oldItemPosition));
    }
}
