/*
 * Wraps a bookmarked internal location as a removable row in the services section. It shows the
 * location's name, uses its id as list identity and opens the main campus screen for that id. Its
 * Parcel form is the base fields followed by the location object.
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
import com.ixlato.nationwide.data.InternalLocation;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;
import com.ixlato.nationwide.ui.locations.main.MainCampusActivity;

public class BookmarkItemInternalLocation extends BaseBookmarkItemSelectable {

    public static final Parcelable.Creator<BookmarkItemInternalLocation> CREATOR = new Parcelable.Creator<BookmarkItemInternalLocation>() {
        @Override
        public BookmarkItemInternalLocation createFromParcel(Parcel source) {
            return new BookmarkItemInternalLocation(source);
        }

        @Override
        public BookmarkItemInternalLocation[] newArray(int size) {
            return new BookmarkItemInternalLocation[size];
        }
    };

    private InternalLocation location;

    public BookmarkItemInternalLocation(InternalLocation location) {
        super(location.getName());
        this.location = location;
    }

    @Override
    public Item getItem() {
        return location;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // attachToRoot is not used; the row is always inflated detached from the parent.
        return new BookmarksAdapter.ViewHolderBookmark(inflater.inflate(getViewType(), parent, false));
    }

    @Override
    public String getRecyclerId() {
        // Internal locations and services sit in the same section, and this id is the row's
        // identity there.
        return location.getId();
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Uses the internal-location entry point of the campus screen and passes only the id, not
        // the whole object as the service row does.
        return MainCampusActivity.getLaunchIntentInternalLocation(context, location.getId());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.location, flags);
    }

    protected BookmarkItemInternalLocation(Parcel in) {
        super(in);
        // Reads after super(in) to mirror writeToParcel's order; the InternalLocation class loader
        // is passed so the nested parcelable can be rebuilt.
        this.location = in.readParcelable(InternalLocation.class.getClassLoader());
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
