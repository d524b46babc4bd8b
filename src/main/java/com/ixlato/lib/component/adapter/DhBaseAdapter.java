/*
 * Base list adapter that holds a nullable item list and leaves row views to subclasses. The list
 * stays null until addAll creates it; until then the count is zero and addItem(T) does nothing,
 * while the positional add and remove methods need the list to exist. Each mutator notifies
 * observers only when its refresh flag is true.
 */
package com.ixlato.lib.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DhBaseAdapter<T> extends BaseAdapter {

    private static final String TAG = "DhBaseAdapter";

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> items;

    public DhBaseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public boolean removeItem(int pos, boolean refresh) {
        // Returns false only when the removed element was itself null; the element is removed
        // either way, and an out-of-range position throws from the list.
        T data = items.remove(pos);
        if (data == null) {
            return false;
        } else {
            if (refresh)
                notifyDataSetChanged();
        }
        return true;
    }

    public boolean removeItem(int pos) {
        return removeItem(pos, false);
    }

    public void addItem(T t, boolean refresh) {
        if (items == null) {
            return;
        }
        items.add(t);
        if (refresh)
            notifyDataSetChanged();
    }

    public void addItem(T t) {
        addItem(t, false);
    }

    /**
     * Creates its own ArrayList on the first call and copies the data into it; clear only applies
     * to an existing list. For example, items {a, b} with addAll([c], true, false) becomes {c},
     * while clear false gives {a, b, c}.
     */
    public void addAll(List<T> data, boolean clear, boolean refresh) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            if (clear && items.size() > 0) {
                items.clear();
            }
        }
        // A null data argument still leaves the list created or cleared, so addItem works
        // afterwards.
        if (data == null) {
            return;
        }
        items.addAll(data);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void addItem(int pos, T data, boolean refresh) {
        items.add(pos, data);
        if (refresh) {
            notifyDataSetChanged();
        }
    }


}
