/*
 * Recycler adapter for the bookmarks list. It maps each item to one of three row kinds by its
 * class and shows the item's name in a title text view. Each bound row carries its item as the
 * view tag and uses the adapter as its click and long-click handler, so the handlers read the item
 * back from the tag. A click on a selectable item sends an analytics event and passes the item's
 * launch intent to the listener. A long click on a removable selectable item asks the listener to
 * offer deletion.
 */
package com.ixlato.nationwide.ui.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter;
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarkItemSelectable;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarksItem;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarksItemEmpty;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarksItemHeader;

public class BookmarksAdapter extends DhSimpleRecyclerAdapter<BaseBookmarksItem> implements View.OnClickListener, View.OnLongClickListener {
    private static final String EVENT_BOOKMARK_CLICKED = "bookmark_clicked";
    /**
     * Must be non-null by the time a row is clicked, since both handlers call it without a check.
     */
    private OnItemClickedListener listener;

    public BookmarksAdapter(Context context, OnItemClickedListener listener) {
        super(context);
        this.listener = listener;
    }

    private View getInflatedView(int layoutResId, ViewGroup parent) {
        // Inflates without attaching to the parent; the RecyclerView attaches the row itself.
        return inflater.inflate(layoutResId, parent, false);
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag != null
                && tag instanceof BaseBookmarkItemSelectable) {
            // The event is sent before the intent is built, so it is counted even when the item
            // yields no intent.
            DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_BOOKMARK_CLICKED, null, null));
            Intent intent = ((BaseBookmarksItem) tag).getLaunchIntent(context.getApplicationContext());
            // With a null intent the listener is not called.
            if (intent != null) {
                listener.onItemClicked(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag != null
                && tag instanceof BaseBookmarksItem) {
            BaseBookmarksItem baseItem = (BaseBookmarksItem) tag;
            // Only removable selectable items open the delete prompt. A tagged row returns true
            // when the prompt opens and false otherwise, while an untagged view returns true.
            if (baseItem.isRemovable() && baseItem instanceof BaseBookmarkItemSelectable) {
                listener.onItemLongClicked((BaseBookmarkItemSelectable) baseItem);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<BaseBookmarksItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three view types come from getItemViewType; any other value has no holder and
        // throws.
        if (viewType == ViewType.HEADER) {
            return new BookmarksAdapter.ViewHolderHeader(getInflatedView(R.layout.home_item_divider, parent));
        } else if (viewType == ViewType.EMPTY) {
            return new BookmarksAdapter.ViewHolderEmpty(getInflatedView(R.layout.bookmarks_empty_recycler_item, parent));
        } else if (viewType == ViewType.ITEM) {
            return new BookmarksAdapter.ViewHolderBookmark(getInflatedView(R.layout.bookmarks_recycler_item, parent));
        } else {
            throw new IllegalStateException("Error viewType: " + viewType + " does not have a view holder");
        }
    }

    @Override
    public void onBindViewHolder(DhSimpleRecyclerBaseViewHolder<BaseBookmarksItem> holder, int position) {
        BaseBookmarksItem item = getItem(position);
        // The tag and listeners are set again on every bind because holders are recycled; the tag
        // is how onClick and onLongClick find the current item.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.bindView(item);
    }

    @Override
    public int getItemViewType(int position) {
        BaseBookmarksItem baseBookmarksItem = getItem(position);
        // The checks run in order (header, then empty, then selectable), so an item matching more
        // than one class takes the first. An item matching none of them throws.
        if (baseBookmarksItem instanceof BookmarksItemHeader) {
            return ViewType.HEADER;
        } else if (baseBookmarksItem instanceof BookmarksItemEmpty) {
            return ViewType.EMPTY;
        } else if (baseBookmarksItem instanceof BaseBookmarkItemSelectable) {
            return ViewType.ITEM;
        } else {
            throw new IllegalStateException("Error item: " + baseBookmarksItem + " does not have a valid view type");
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(Intent intent);

        void onItemLongClicked(BaseBookmarkItemSelectable removableItem);
    }

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder.
     */
    public interface ViewType {
        int HEADER = 1;
        int EMPTY = 2;
        int ITEM = 3;
    }

    public static class ViewHolderHeader extends BookmarkViewHolder {
        public ViewHolderHeader(View itemView) {
            super(itemView);
            // The divider layout's root is itself the TextView, so the whole row is the title.
            tvTitle = (TextView) itemView;
            tvTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.home_family_tab));
        }
    }

    public static class ViewHolderEmpty extends BookmarkViewHolder {

        public ViewHolderEmpty(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.bookmarksEmptyTvTitle);
        }
    }

    public static class ViewHolderBookmark extends BookmarkViewHolder {

        public ViewHolderBookmark(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.bookmarksTvTitle);
        }
    }

    /**
     * Subclasses must assign tvTitle in their constructor, since bindItem writes the item's name
     * into it.
     */
    public static class BookmarkViewHolder extends DhSimpleRecyclerBaseViewHolder<BaseBookmarksItem> {
        protected TextView tvTitle;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItem(BaseBookmarksItem item) {
            tvTitle.setText(item.getName());
        }
    }


}
