/*
 * Stand-in for the patient-portal SDK's FeedAdapter (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.FeedDataSource;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.ContentFeedViewHolder;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.MyChartNowFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedLiveModel;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedSection;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MyChartNowFeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's rows: a spacer under the expanded header, one under the collapsed header, the
 * sections' cards (each under its person's name when the settings say so), the refresh button,
 * and a bottom spacer that lets the header collapse over a short feed.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SPACER = 0;
    private static final int TITLE = 1;
    private static final int CARD = 2;

    /** A row: a spacer (item and title null), a person's name, or a card. */
    private static final class Row {
        final int type;
        final CharSequence title;
        final FeedItem item;
        final IPEPerson person;

        Row(int type, CharSequence title, FeedItem item, IPEPerson person) {
            this.type = type;
            this.title = title;
            this.item = item;
            this.person = person;
        }
    }

    private FeedDataSource dataSource;
    private FastPassFeedItem.IFeedCellPostResponseListener postListener;
    private final FeedLiveModel.FeedChangeListener changeListener;
    private UserContext userContext;
    private final List<Row> rows = new ArrayList<>();
    private List<FeedSection> sections = new ArrayList<>();
    private FeedLiveModel.FeedSettings settings;
    private Context context;
    private int expandedOffset;
    private int collapsedOffset;
    private int scrollOffset;
    private boolean loading;
    private FeedItem focusItem;

    public FeedAdapter(FeedDataSource dataSource, FastPassFeedItem.IFeedCellPostResponseListener postListener,
            FeedLiveModel.FeedChangeListener changeListener) {
        this.dataSource = dataSource;
        this.postListener = postListener;
        this.changeListener = changeListener;
    }

    public void setSections(Context context, List<FeedSection> sections, FeedLiveModel.FeedSettings settings) {
        this.context = context;
        this.sections = sections;
        this.settings = settings;
        loading = false;
        reloadSections();
    }

    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

    public void setFeedDataSource(FeedDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPostResponseListener(FastPassFeedItem.IFeedCellPostResponseListener postListener) {
        this.postListener = postListener;
    }

    public void setOffsets(int expandedOffset, int collapsedOffset) {
        this.expandedOffset = expandedOffset;
        this.collapsedOffset = collapsedOffset;
        notifyDataSetChanged();
    }

    /** The bottom spacer's height. */
    public void setScrollOffset(int offset, RecyclerView recyclerView) {
        if (offset != scrollOffset) {
            scrollOffset = offset;
            if (!recyclerView.isComputingLayout()) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        reloadSections();
    }

    public int getItemPosition(AbstractFeedItem item) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).item == item) {
                return i;
            }
        }
        return -1;
    }

    /** Marks the item to take focus once shown; false when the feed does not show it. */
    public boolean prepareItemFocus(List<FeedSection> sections, FeedItem item) {
        focusItem = item;
        return getItemPosition(item) != -1;
    }

    public void reloadSections() {
        rows.clear();
        rows.add(new Row(SPACER, null, null, null));
        rows.add(new Row(SPACER, null, null, null));
        if (loading) {
            rows.add(new Row(TITLE, context == null ? "" : context.getString(R.string.wp_home_feed_loading_p7a), null, null));
        } else {
            for (FeedSection section : sections) {
                IPEPerson person = userContext == null ? null : section.getPerson(userContext);
                if (settings != null && settings.showPersonNames() && person != null && context != null) {
                    rows.add(new Row(TITLE, person.getNickname(context, true), null, person));
                }
                for (FeedItem item : section.getItems()) {
                    rows.add(new Row(CARD, null, item, person));
                }
            }
            rows.add(new Row(CARD, null, null, null));
        }
        rows.add(new Row(SPACER, null, null, null));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CARD) {
            FrameLayout content = new FrameLayout(parent.getContext());
            content.setId(R.id.wp_feed_item_content);
            content.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ContentFeedViewHolder(content);
        }
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        if (row.type == CARD) {
            bindCard((ViewGroup) holder.itemView, row);
            return;
        }
        TextView view = (TextView) holder.itemView;
        view.setText(row.title);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (row.type == SPACER) {
            int height = position == 0 ? expandedOffset - collapsedOffset : position == 1 ? collapsedOffset : scrollOffset;
            params.height = Math.max(0, height);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(params);
    }

    private void bindCard(ViewGroup content, final Row row) {
        content.removeAllViews();
        Context context = content.getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        card.addView(title);
        if (row.item == null) {
            title.setText(R.string.wp_home_feed_refresh_p7a);
            card.setOnClickListener(v -> dataSource.onFeedAction(v.getContext(), null, new FeedActionButtonsControl.RefreshFeedAction()));
        } else {
            title.setText(row.item.getTitle());
            TextView body = new TextView(context);
            body.setText(row.item.getBody());
            card.addView(body);
            card.setOnClickListener(v -> {
                if (row.item instanceof MyChartNowFeedItem) {
                    dataSource.onFeedAction(v.getContext(), row.person, new MyChartNowFeedCell.MyChartNowAction((MyChartNowFeedItem) row.item, v));
                } else {
                    dataSource.launchDeepLink(v.getContext(), row.person, row.item.getDeepLink(), null);
                }
            });
            if (row.item == focusItem) {
                focusItem = null;
                card.setFocusable(true);
                card.post(card::requestFocus);
            }
        }
        content.addView(card);
    }
}
