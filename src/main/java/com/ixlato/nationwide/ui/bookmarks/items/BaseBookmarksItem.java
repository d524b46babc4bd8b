/*
 * Common state of every bookmarks list row: a display name and whether the row can be removed,
 * plus the Parcel layout that subclasses extend.
 */
package com.ixlato.nationwide.ui.bookmarks.items;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem;

public abstract class BaseBookmarksItem implements IDhSimpleRecyclerItem {

    private String name;
    private boolean removable;

    public BaseBookmarksItem(String name, boolean removable) {
        this.name = name;
        this.removable = removable;
    }

    public String getName() {
        return name;
    }

    public boolean isRemovable() {
        return removable;
    }

    public abstract Intent getLaunchIntent(Context context);

    /**
     * Writes the name first, then removable as one byte (1 or 0). The Parcel constructor reads in
     * this same order, and subclasses append their own fields after calling super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.removable ? (byte) 1 : (byte) 0);
    }

    protected BaseBookmarksItem(Parcel in) {
        this.name = in.readString();
        this.removable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
