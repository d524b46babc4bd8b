/*
 * RecyclerView adapter that shows one date line for each journal history entry in a range. Each
 * row is a single TextView from the list item layout, bound from a ViewModel. Enabled items are
 * drawn enabled in a normal style, and disabled items are drawn disabled in italics.
 */
package com.ixlato.lib.nchmc.tools.ui.base.range;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;

public class JournalHistoryRangeAdapter
        extends DhBaseRecyclerAdapter<JournalHistoryRangedContract.ViewModel, JournalHistoryRangeAdapter.ViewHolder> {
    public JournalHistoryRangeAdapter(Context context) {
        super(context);
    }

    @Override
    public JournalHistoryRangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater from the base adapter; the layout must contain the TextView looked up
        // in ViewHolder.
        return new JournalHistoryRangeAdapter.ViewHolder(inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(JournalHistoryRangeAdapter.ViewHolder holder, int position) {
        holder.setup(getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDisplay;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDisplay = (TextView) itemView.findViewById(R.id.nchToolsNicuJournalListItemHistoryTvItem);
        }

        public void setup(JournalHistoryRangedContract.ViewModel model) {
            tvDisplay.setText(model.getDate());

            if (model.isEnabled()) {
                tvDisplay.setEnabled(true);

                // Holders are recycled, so an italic style left by a disabled row is cleared by
                // building a normal typeface from the current one.
                tvDisplay.setTypeface(Typeface.create(tvDisplay.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            } else {
                tvDisplay.setEnabled(false);
                // Disabled rows are set to italic on top of the current typeface; the enabled
                // branch undoes this when the holder is reused.
                tvDisplay.setTypeface(tvDisplay.getTypeface(), Typeface.ITALIC);
            }
        }
    }
}
