/*
 * Shows a list of items as single-line rows and lets that list be narrowed by a typed prefix
 * through Android's Filter. The first filter run copies the items then shown into mOriginalValues.
 * Every later run filters that copy, so clearing the prefix restores the full list.
 * performFiltering builds the matching list, and publishResults swaps it into the inherited items
 * list that getView reads by position.
 */
package com.ixlato.nationwide.ui.locations.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends DhBaseAdapter<Item> implements Filterable {

    private Filter mFilter;

    /**
     * Guards each copy to or from mOriginalValues, because performFiltering runs on a background
     * worker thread.
     */
    private final Object mLock = new Object();

    // Store elements so that the filter can filter out the results
    private ArrayList<Item> mOriginalValues;

    public ItemListAdapter(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.general_recycler_item, parent, false);
        }
        // A recycled row already holds the same text view, so only the text is replaced.
        TextView textView = (TextView) view.findViewById(R.id.generalRecyclerItemTvContent);

        // Missing, empty or ">" names get a fallback text
        Item item = items.get(position);
        String itemName = item.getName();
        // A name of only spaces has a length above zero and does not trim to ">", so it is shown
        // as is.
        if ((itemName == null) || (itemName.length() == 0) || (itemName.trim().equals(">"))) {
            itemName = "No name given for this item";
        }
        textView.setText(itemName);

        return view;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so successive prefixes go through the same
        // instance.
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    /**
     * Holds the content text view of an item row.
     */
    public static class ViewHolder {

        public TextView textView;

        public ViewHolder(final View view) {
            textView = (TextView) view.findViewById(R.id.generalRecyclerItemTvContent);
        }
    }

    private class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only once. Items added to the adapter after the first filter
            // run are not part of any later result.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<Item>(items);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<Item> list;
                synchronized (mLock) {
                    list = new ArrayList<Item>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is case-insensitive because both the prefix and the item text are
                // lowercased with the default locale.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<Item> values;
                synchronized (mLock) {
                    values = new ArrayList<Item>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<Item> newValues = new ArrayList<Item>();

                for (int i = 0; i < count; i++) {
                    final Item item = values.get(i);
                    // Matching uses the item's toString(), not getName(), so the filtered text can
                    // differ from the row text.
                    final String valueText = item.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(item);
                    } else {
                        // Example with prefix "ma": "Main Campus" matches at the start of the
                        // whole text, while "North Main" fails there but matches on the word
                        // "main".
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            // Splitting on single spaces yields empty words for leading or
                            // repeated spaces. An empty word never starts with the non-empty
                            // prefix, so those words are harmless.
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<Item>) results.values;
            // An empty result invalidates the list instead of only notifying it of a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


}
