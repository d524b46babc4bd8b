/*
 * Wraps a bookmarked NWLocation as a removable row in the locations section, taking its name for
 * display and its id for list identity. The location itself, through locationLaunchIntent, decides
 * which screen opens. Its Parcel form is the base fields followed by the location.
 */
package com.ixlato.nationwide.ui.bookmarks.items;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;

public class BookmarkItemLocation extends BaseBookmarkItemSelectable {

    public static final Parcelable.Creator<BookmarkItemLocation> CREATOR = new Parcelable.Creator<BookmarkItemLocation>() {
        @Override
        public BookmarkItemLocation createFromParcel(Parcel source) {
            return new BookmarkItemLocation(source);
        }

        @Override
        public BookmarkItemLocation[] newArray(int size) {
            return new BookmarkItemLocation[size];
        }
    };

    private NWLocation location;

    public BookmarkItemLocation(NWLocation location) {
        super(location.getName());
        this.location = location;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Intent building is left entirely to the location object, so this row adds no extras of
        // its own.
        return location.locationLaunchIntent(context);
    }

    @Override
    public Item getItem() {
        return location;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // The caller's attachToRoot flag is passed straight to the inflater, so the caller decides
        // whether the row view joins the parent when it is inflated.
        return new BookmarksAdapter.ViewHolderBookmark(inflater.inflate(getViewType(), parent, attachToRoot));
    }

    @Override
    public String getRecyclerId() {
        return location.getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.location, flags);
    }

    protected BookmarkItemLocation(Parcel in) {
        super(in);
        // Must follow super(in) to keep the same field order as writeToParcel; the NWLocation
        // class loader restores the nested object.
        this.location = in.readParcelable(NWLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        return R.layout.bookmarks_recycler_item;
    }
}
