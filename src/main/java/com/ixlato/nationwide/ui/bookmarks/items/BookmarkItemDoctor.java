/*
 * Wraps a bookmarked physician as a removable list row. The row shows the physician's name, opens
 * the physician screen for its id, and uses that id as its list identity. It round-trips through a
 * Parcel by writing the base fields and then the physician object.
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
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;
import com.ixlato.nationwide.ui.physicans.PhysiciansActivity;

public class BookmarkItemDoctor extends BaseBookmarkItemSelectable {

    public static final Parcelable.Creator<BookmarkItemDoctor> CREATOR = new Parcelable.Creator<BookmarkItemDoctor>() {
        @Override
        public BookmarkItemDoctor createFromParcel(Parcel source) {
            return new BookmarkItemDoctor(source);
        }

        @Override
        public BookmarkItemDoctor[] newArray(int size) {
            return new BookmarkItemDoctor[size];
        }
    };

    private Physician physician;

    public BookmarkItemDoctor(Physician physician) {
        super(physician.getName());
        this.physician = physician;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return PhysiciansActivity.getLaunchIntent(context, physician.getId());
    }

    @Override
    public Item getItem() {
        return physician;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflates with attachToRoot fixed to false, leaving attachment to the parent list; the
        // layout is the shared bookmark row from getViewType.
        return new BookmarksAdapter.ViewHolderBookmark(inflater.inflate(getViewType(), parent, false));
    }

    @Override
    public String getRecyclerId() {
        // Rows with the same physician id count as the same list entry, so two entries for one
        // physician would share one identity.
        return physician.getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.physician, flags);
    }

    protected BookmarkItemDoctor(Parcel in) {
        super(in);
        // Must run after super(in) so the base name and removable byte are read before the
        // physician, matching writeToParcel.
        this.physician = in.readParcelable(Physician.class.getClassLoader());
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
