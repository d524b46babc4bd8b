/*
 * Non-removable placeholder row shown under a section header when that section has no bookmarks;
 * its name holds the message text.
 */
package com.ixlato.nationwide.ui.bookmarks.items;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;

public class BookmarksItemEmpty extends BaseBookmarksItem {

    public BookmarksItemEmpty(String name) {
        super(name, false);
    }

    @Override
    public int getViewType() {
        return R.layout.bookmarks_empty_recycler_item;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return new BookmarksAdapter.ViewHolderEmpty(inflater.inflate(getViewType(), parent, false));
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Returns null because a placeholder has nothing to open, so any code launching row
        // intents has to handle null here.
        return null;
    }

    @Override
    public String getRecyclerId() {
        // Every placeholder returns this same constant id, whatever section it sits in.
        return "EMPTY";
    }
}
