/*
 * Non-removable section title row whose name carries the header text, drawn with the divider
 * layout and reusing the placeholder view holder type. It opens nothing and has one constant list
 * id shared by every header. It parcels only the base name and removable fields.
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
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;

public class BookmarksItemHeader extends BaseBookmarksItem {

    public static final Parcelable.Creator<BookmarksItemHeader> CREATOR = new Parcelable.Creator<BookmarksItemHeader>() {
        @Override
        public BookmarksItemHeader createFromParcel(Parcel source) {
            return new BookmarksItemHeader(source);
        }

        @Override
        public BookmarksItemHeader[] newArray(int size) {
            return new BookmarksItemHeader[size];
        }
    };

    public BookmarksItemHeader(String name) {
        super(name, false);
    }

    @Override
    public int getViewType() {
        return R.layout.home_item_divider;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Uses ViewHolderEmpty, not a header-specific holder, and passes the caller's attachToRoot
        // to the inflater.
        return new BookmarksAdapter.ViewHolderEmpty(inflater.inflate(getViewType(), parent, attachToRoot));
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    @Override
    public String getRecyclerId() {
        return "HEADER";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no extra fields, so the Parcel constructor below needs only super(in) to read
        // back the name and removable flag.
        super.writeToParcel(dest, flags);
    }

    protected BookmarksItemHeader(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
