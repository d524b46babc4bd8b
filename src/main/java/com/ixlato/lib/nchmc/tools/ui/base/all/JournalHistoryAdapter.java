/*
 * Binds JournalHistoryContract.ViewModel items to list rows, each with a display label and a
 * formatted entry count. Row creation inflates the history item layout. Binding hands the item at
 * the given position to the ViewHolder, which sets the text and switches between enabled and
 * disabled-italic styling.
 */
package com.ixlato.lib.nchmc.tools.ui.base.all;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;

public class JournalHistoryAdapter
    extends DhBaseRecyclerAdapter<JournalHistoryContract.ViewModel, JournalHistoryAdapter.ViewHolder> {

  public JournalHistoryAdapter(Context context) {
    super(context);
  }

  @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_history, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    holder.setup(getItem(position));
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private TextView tvDisplay;
    private TextView tvCount;

    public ViewHolder(View itemView) {
      super(itemView);
      tvDisplay = itemView.findViewById(R.id.nchToolsNicuJournalListItemHistoryTvItem);
      tvCount = itemView.findViewById(R.id.nchToolsNicuJournalListItemHistoryTvCount);
    }

    /**
     * Both branches set every property they touch because holders are reused, so an enabled row
     * must undo the italic style a previously bound disabled row may have left.
     */
    public void setup(JournalHistoryContract.ViewModel viewModel) {
      tvDisplay.setText(viewModel.getDisplay());
      // The count is inserted into a format string resource, so its wording comes from resources.
      tvCount.setText(itemView.getResources().getString(R.string.nch_tools_nicu_journal_history_entry_count, viewModel.getEntryCount()));
      if (viewModel.isEnabled()) {
        tvDisplay.setEnabled(true);
        tvCount.setEnabled(true);
        tvDisplay.setTypeface(Typeface.create(tvDisplay.getTypeface(), Typeface.NORMAL));
        tvCount.setTypeface(Typeface.create(tvCount.getTypeface(), Typeface.NORMAL));
      } else {
        tvDisplay.setEnabled(false);
        tvDisplay.setTypeface(tvDisplay.getTypeface(), Typeface.ITALIC);
        tvCount.setEnabled(false);
        tvCount.setTypeface(tvCount.getTypeface(), Typeface.ITALIC);
      }
    }
  }
}
