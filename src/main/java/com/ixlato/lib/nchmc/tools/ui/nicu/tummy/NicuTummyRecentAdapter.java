/*
 * Renders recent tummy-time entries as RecyclerView rows. onCreateViewHolder inflates the tummy
 * row and caches its two text views. onBindViewHolder fills them from the item at that position,
 * expected to be NicuTummyViewData.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.tummy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuTummyRecentAdapter extends DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> {

    public NicuTummyRecentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds rows itself; parent is still passed so
        // layout params resolve.
        final View view = inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_tummy, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Casts rely on holders from onCreateViewHolder and items from NicuTummyRecentInteractor;
     * another IViewModel type throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setup((NicuTummyViewData) getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvDate;

        public ViewHolder(View view) {
            super(view);

            // itemView is the view passed to super, so these lookups search this row only.
            tvTime = itemView.findViewById(R.id.nchToolsNicuJournalListItemTummyTvTime);
            tvDate = itemView.findViewById(R.id.nchToolsViewNicuJournalListItemTummyTvDate);
        }

        public void setup(final NicuTummyViewData data) {
            tvTime.setText(data.getTime());
            tvDate.setText(data.getDate());
        }

    }

}
