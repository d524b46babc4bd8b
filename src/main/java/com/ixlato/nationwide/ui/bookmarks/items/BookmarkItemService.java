/*
 * Wraps a bookmarked NWService as a removable row in the services section, listed before any
 * internal locations, with the service name as its label and its id as list identity. A tap
 * targets the web view screen, built from the whole service object. Its Parcel form is the base
 * fields followed by the service.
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
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.ui.bookmarks.BookmarksAdapter;
import com.ixlato.nationwide.ui.web.WebViewActivity;

public class BookmarkItemService extends BaseBookmarkItemSelectable {

    public static final Parcelable.Creator<BookmarkItemService> CREATOR = new Parcelable.Creator<BookmarkItemService>() {
        @Override
        public BookmarkItemService createFromParcel(Parcel source) {
            return new BookmarkItemService(source);
        }

        @Override
        public BookmarkItemService[] newArray(int size) {
            return new BookmarkItemService[size];
        }
    };

    private NWService service;

    public BookmarkItemService(NWService service) {
        super(service.getName());
        this.service = service;
    }

    @Override
    public Item getItem() {
        return service;
    }

    @Override
    public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // attachToRoot is not used; the row is always inflated detached from the parent.
        return new BookmarksAdapter.ViewHolderBookmark(inflater.inflate(getViewType(), parent, false));
    }

    @Override
    public String getRecyclerId() {
        return service.getId();
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The full service object is handed over, not just its id as the doctor and
        // internal-location rows do.
        return WebViewActivity.getLaunchIntentService(context, service);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.service, flags);
    }

    protected BookmarkItemService(Parcel in) {
        super(in);
        // Read after super(in) in the same order writeToParcel used; the NWService class loader
        // rebuilds the nested parcelable.
        this.service = in.readParcelable(NWService.class.getClassLoader());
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
