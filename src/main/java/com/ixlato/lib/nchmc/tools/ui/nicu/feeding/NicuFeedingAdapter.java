/*
 * A recycler adapter for recent feeding rows, where every row uses one layout with an icon and
 * four text views, whatever the view type. onBindViewHolder casts the holder to ViewHolder and the
 * item to NicuFeedingViewData, so the list may hold only NicuFeedingViewData items or binding
 * throws ClassCastException. Each ViewHolder finds its views once, when it is created, and setup
 * copies the item's icon and four strings into them.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.feeding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.nchmc.tools.R;
import com.ixlato.lib.nchmc.tools.ui.base.recent.JournalRecentContract;

public class NicuFeedingAdapter extends DhBaseRecyclerAdapter<JournalRecentContract.IViewModel, RecyclerView.ViewHolder> {

  public NicuFeedingAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; attaching here too would
    // add it to the parent twice.
    return new ViewHolder(inflater.inflate(R.layout.nch_tools_view_nicu_journal_list_item_feeding, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder) holder).setup((NicuFeedingViewData) getItem(position));
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivIcon;
    private TextView tvLeftTop, tvLeftBottom, tvRightTop, tvRightBottom;

    public ViewHolder(View itemView) {
      super(itemView);
      ivIcon = (ImageView) itemView.findViewById(R.id.nchToolsNicuJournalListItemFeedingIv);
      tvLeftTop = (TextView) itemView.findViewById(R.id.nchToolsNicuJournalListItemFeedingTvLeftTop);
      tvLeftBottom = (TextView) itemView.findViewById(R.id.nchToolsNicuJournalListItemFeedingTvLeftBottom);
      tvRightTop = (TextView) itemView.findViewById(R.id.nchToolsNicuJournalListItemFeedingTvRightTop);
      tvRightBottom = (TextView) itemView.findViewById(R.id.nchToolsNicuJournalListItemFeedingTvRightBottom);
    }

    /**
     * Sets all five views on every bind, so a recycled row never keeps text or an icon from the
     * item it showed before.
     */
    public void setup(NicuFeedingViewData item) {
      ivIcon.setImageResource(item.getIconResId());
      tvLeftTop.setText(item.getLeftTop());
      tvLeftBottom.setText(item.getLeftBottom());
      tvRightTop.setText(item.getRightTop());
      tvRightBottom.setText(item.getRightBottom());
    }
  }
}
