/*
 * Renders a list of Bookmark objects as two kinds of row, headers and bookmarks, chosen per
 * position by the item's isHeader flag. getItemViewType maps each position to a Type code,
 * onCreateViewHolder inflates the matching layout for that code, and onBindViewHolder writes the
 * item's name into the holder's one TextView. Item storage, getItem and the inflater come from the
 * base adapter.
 */
package com.ixlato.lib.bookmark.ui.bookmarks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.bookmark.R;
import com.ixlato.lib.bookmark.api.response.Bookmark;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;

public class BookmarksAdapter extends DhBaseRecyclerAdapter<Bookmark, RecyclerView.ViewHolder> {
    /**
     * These codes are what getItemViewType returns and what onCreateViewHolder switches on, so a
     * new row kind needs a constant handled in both places.
     */
    public interface Type {
        int BOOKMARK = 0;
        int HEADER = 1;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolderItem(View root) {
            super(root);
            tvName = root.findViewById(R.id.toolsBookmarkTvTitle);
        }

        public void setup(Bookmark item) {
            tvName.setText(item.getName());
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolderHeader(View root) {
            super(root);
            tvName = root.findViewById(R.id.toolsBookmarkHeaderTv);
        }

        public void setup(Bookmark item) {
            tvName.setText(item.getName());
        }
    }

    public BookmarksAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case Type.BOOKMARK:
                return new ViewHolderItem(inflater.inflate(R.layout.tools_bookmark_recycler_item, parent, false));
            case Type.HEADER:
                return new ViewHolderHeader(inflater.inflate(R.layout.tools_bookmark_recycler_item_header, parent, false));
        }
        // Reached only for a code other than BOOKMARK or HEADER, which getItemViewType here never
        // returns.
        throw new IllegalArgumentException("Error unsupported view type: "+viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class rather than by view type; a holder of any other class is
        // left unbound.
        if (holder instanceof ViewHolderHeader) {
            ((ViewHolderHeader) holder).setup(getItem(position));
        } else if (holder instanceof ViewHolderItem){
            ((ViewHolderItem) holder).setup(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item whose isHeader() is true gives HEADER (1) and is later bound by a
        // ViewHolderHeader; any other item gives BOOKMARK (0).
        return getItem(position).isHeader() ? Type.HEADER : Type.BOOKMARK;
    }
}
