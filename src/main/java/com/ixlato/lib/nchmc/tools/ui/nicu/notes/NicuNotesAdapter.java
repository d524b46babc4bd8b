/*
 * Renders each note as one list row that shows only its formatted date; the entry itself stays in
 * the view data for the fragment's click handling.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;

public class NicuNotesAdapter extends DhBaseRecyclerAdapter<NicuNotesViewData, NicuNotesAdapter.ViewHolder> {
    public NicuNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false because RecyclerView attaches rows itself.
        return new ViewHolder(inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_notes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem reads from the list the base adapter holds, which the fragment fills through
        // addItems.
        NicuNotesViewData data = getItem(position);
        holder.setup(data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        public ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.nchToolsNicuJournalListItemNotesTv);
        }

        public void setup(NicuNotesViewData data) {
            tv.setText(data.getDate());
        }
    }
}
