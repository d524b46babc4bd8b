/*
 * Renders recent pumping entries as RecyclerView rows. onCreateViewHolder inflates the pumping row
 * and caches its four text views in a holder. onBindViewHolder then fills those views from the
 * item at that position, which is expected to be a NicuPumpingViewData.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.pumping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuPumpingAdapter extends DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> {

    public NicuPumpingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing parent
        // still lets the row's layout params resolve; inflater comes from the base adapter.
        final View view = inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_pumping, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both casts rely on every holder coming from onCreateViewHolder and every item being
     * NicuPumpingViewData, as the interactor emits; any other IViewModel in the list throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setup((NicuPumpingViewData) getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Four-corner row: time and amount on the left, date and side on the right, looked up once
         * so binding does no view searches.
         */
        private TextView tvLeftTop;
        private TextView tvLeftBottom;
        private TextView tvRightTop;
        private TextView tvRightBottom;

        public ViewHolder(View view) {
            super(view);

            tvLeftTop = view.findViewById(R.id.nchToolsNicuJournalListItemPumpingTvLeftTop);
            tvLeftBottom = view.findViewById(R.id.nchToolsNicuJournalListItemPumpingTvLeftBottom);
            tvRightTop = view.findViewById(R.id.nchToolsNicuJournalListItemPumpingTvRightTop);
            tvRightBottom = view.findViewById(R.id.nchToolsNicuJournalListItemPumpingTvRightBottom);
        }

        public void setup(final NicuPumpingViewData data) {
            tvLeftTop.setText(data.getTime());
            tvLeftBottom.setText(data.getAmount());
            tvRightTop.setText(data.getDate());
            tvRightBottom.setText(data.getSide());
        }

    }
}
