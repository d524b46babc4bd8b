/*
 * Base for rows that stand for a real bookmark: every such row is marked removable and must expose
 * the bookmarked data object, the same Item type the delete call takes.
 */
package com.ixlato.nationwide.ui.bookmarks.items;

import android.os.Parcel;

import com.ixlato.nationwide.data.Item;

public abstract class BaseBookmarkItemSelectable extends BaseBookmarksItem {

    public BaseBookmarkItemSelectable(String name) {
        super(name, true);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected BaseBookmarkItemSelectable(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract Item getItem();
}
