/*
 * Holds the item list behind a RecyclerView adapter and leaves view holder creation and binding to
 * subclasses. Single-item add, remove and clear methods change the list and notify the adapter
 * only when asked. addItems replaces the whole list and picks one of three updates: clear when the
 * input is empty, a full refresh when there was nothing before, and otherwise a DiffUtil pass
 * through DhRecyclerDiffUtilCallback. That pass uses the optional diffListener.
 */
package com.ixlato.lib.component.recycler;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter <-> ViewHolder -> Recycler
 */
public abstract class DhBaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * addItems may swap this for a new copy, and getItems hands out the live list, so changes made
     * through that reference send no notifications.
     */
    protected List<T> items;
    protected DiffUtil.ItemCallback<T> diffListener;

    public DhBaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // A null list gives null, while an out-of-range position still throws from List.get.
        return items == null ? null : items.get(position);
    }

    public boolean removeItem(int position, boolean shouldNotify) {
        // List.remove(int) throws for an out-of-range position instead of returning null.
        if (items.remove(position) == null) return false;
        if (shouldNotify) notifyItemRemoved(position);
        return true;
    }

    /**
     * No notification is sent, so the caller must notify the adapter itself.
     */
    public boolean removeItem(int position) {
        return removeItem(position, false);
    }

    public void clear(boolean shouldNotify) {
        if (items == null) return;

        // The size is read before clearing because notifyItemRangeRemoved needs the old count.
        final int itemCount = items.size();
        items.clear();
        if (shouldNotify) notifyItemRangeRemoved(0, itemCount);
    }

    public void addItem(T itemToAdd, boolean shouldNotify) {
        if (items == null) return;

        items.add(itemToAdd);
        // After the append the new item sits at count - 1, for example position 3 in a list that
        // now holds 4.
        if (shouldNotify) notifyItemInserted(getItemCount() - 1);
    }

    public void addItem(T itemToAdd) {
        addItem(itemToAdd, false);
    }

    public void addItem(int index, T itemToAdd, boolean shouldNotify) {
        if (items == null) return;

        final int size = getItemCount();
        // An index past the end is clamped so the item is appended, for example index 10 with size
        // 3 inserts at 3. A negative index is not clamped and throws.
        if (index > size) index = size;
        items.add(index, itemToAdd);
        if (shouldNotify) notifyItemInserted(index);
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> itemsToAdd) {
        final List<T> oldItems = getItems();
        if (itemsToAdd == null || itemsToAdd.isEmpty()) {
            // Null or empty input empties the adapter, with notification, instead of keeping the
            // old items.
            clear(true);
        } else if (oldItems == null || oldItems.isEmpty()) {
            // The input is copied so the caller's list is not shared, and a full refresh is used
            // because there is nothing to diff against.
            this.items = new ArrayList<>(itemsToAdd);
            notifyDataSetChanged();
        } else {
            // The field is replaced before the updates are dispatched, so the adapter already
            // reports the new contents when RecyclerView applies them. oldItems still points at
            // the previous list for the diff.
            this.items = new ArrayList<>(itemsToAdd);
            final DhRecyclerDiffUtilCallback callback = new DhRecyclerDiffUtilCallback<>(oldItems, itemsToAdd);
            callback.setDiffListener(diffListener);
            // The diff runs on the calling thread and detects moves.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * The callback takes effect only for addItems calls made after it is set.
     */
    public void setDiffListener(DiffUtil.ItemCallback<T> diffListener) {
        this.diffListener = diffListener;
    }
}
