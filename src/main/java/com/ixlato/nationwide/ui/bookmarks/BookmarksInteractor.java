/*
 * Builds the sectioned bookmark list shown on the bookmarks screen and deletes single bookmarks,
 * both through the bookmarks database taken from the app singleton. There are three section
 * streams: locations, doctors, and services with internal locations merged in. Each one turns
 * database rows into list items, then passes through addHeaderEmpty, which puts a header row on
 * top and adds a placeholder row when the section has no rows. getBookmarks joins the three
 * sections in a fixed order into one flat list, and rebuilds it whenever any section stream emits.
 */
package com.ixlato.nationwide.ui.bookmarks;

import android.content.Context;

import com.ixlato.nationwide.NationwideSingleton;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.InternalLocation;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.model.db.NchSqlBriteUtils;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarksItem;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarkItemDoctor;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarkItemInternalLocation;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarkItemLocation;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarkItemService;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarksItemEmpty;
import com.ixlato.nationwide.ui.bookmarks.items.BookmarksItemHeader;
import com.squareup.sqlbrite2.BriteDatabase;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.List;

public class BookmarksInteractor implements BookmarksContract.Interactor {

    /**
     * Application context, used only to look up section header and placeholder strings; keeping it
     * instead of the caller's context means a short-lived screen is not held by this object.
     */
    private Context context;
    private BriteDatabase db;

    public BookmarksInteractor(Context context) {
        this.context = context.getApplicationContext();
        this.db = NationwideSingleton.getInstance().getDbBookmarks();
    }

    @Override
    public Observable<List<BaseBookmarksItem>> getBookmarks() {
        // combineLatest emits nothing until each of the three sections has emitted once. After
        // that, a new emission from any one section rebuilds the full list with the latest lists
        // of the other two.
        return Observable.combineLatest(getLocations(), getDoctors(), getServices(), new Function3<List<BaseBookmarksItem>, List<BaseBookmarksItem>, List<BaseBookmarksItem>, List<BaseBookmarksItem>>() {
            @Override
            public List<BaseBookmarksItem> apply(List<BaseBookmarksItem> locations, List<BaseBookmarksItem> doctors, List<BaseBookmarksItem> services) {
                // The order of these calls sets the screen order: locations section, then doctors,
                // then services. Example: one location and no doctors or services gives [header,
                // location, header, empty, header, empty].
                List<BaseBookmarksItem> items = new ArrayList<>();
                items.addAll(locations);
                items.addAll(doctors);
                items.addAll(services);
                return items;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteBookmark(Item item) {
        // Delegates entirely to the database helper; the Boolean it emits goes unchanged to the
        // presenter, which treats true as success.
        return NchSqlBriteUtils.deleteBookmarkItem(db, item);
    }

    private Observable<List<BaseBookmarksItem>> getLocations() {
        return NchSqlBriteUtils.getBookmarkedLocations(db)
                .map(new Function<List<NWLocation>, List<BaseBookmarksItem>>() {
                    @Override
                    public List<BaseBookmarksItem> apply(List<NWLocation> locations) {
                        // A new ArrayList is built here so that addHeaderEmpty, applied next, can
                        // insert into it in place.
                        List<BaseBookmarksItem> items = new ArrayList<>();
                        for (int i = 0, size = locations.size(); i < size; i++) {
                            items.add(new BookmarkItemLocation(locations.get(i)));
                        }
                        return items;
                    }
                }).map(addHeaderEmpty(context.getString(R.string.bookmarks_header_locations),
                        context.getString(R.string.bookmarks_empty_locations)));
    }

    private Observable<List<BaseBookmarksItem>> getDoctors() {
        return NchSqlBriteUtils.getBookmarkedDoctors(db)
                .map(new Function<List<Physician>, List<BaseBookmarksItem>>() {
                    @Override
                    public List<BaseBookmarksItem> apply(List<Physician> physicians) {
                        List<BaseBookmarksItem> items = new ArrayList<>();
                        for (int i = 0, size = physicians.size(); i < size; i++) {
                            items.add(new BookmarkItemDoctor(physicians.get(i)));
                        }
                        return items;
                    }
                }).map(addHeaderEmpty(context.getString(R.string.bookmarks_header_doctors), context.getString(R.string.bookmarks_empty_doctors)));
    }

    private Observable<List<BaseBookmarksItem>> getServices() {
        // Services and internal locations share one section, so their two streams are combined
        // first. This section, like the whole list, waits until both have emitted at least once.
        return Observable.combineLatest(NchSqlBriteUtils.getBookmarkedServices(db), NchSqlBriteUtils.getBookmarkedInternalLocations(db),
                new BiFunction<List<NWService>, List<InternalLocation>, List<BaseBookmarksItem>>() {
                    @Override
                    public List<BaseBookmarksItem> apply(List<NWService> services, List<InternalLocation> internalLocations) {
                        List<BaseBookmarksItem> items = new ArrayList<>();

                        for (int i = 0, size = services.size(); i < size; i++) {
                            NWService service = services.get(i);
                            items.add(new BookmarkItemService(service));
                        }

                        // Internal locations are appended after all services, under the same
                        // services header.
                        for (int i = 0, size = internalLocations.size(); i < size; i++) {
                            items.add(new BookmarkItemInternalLocation(internalLocations.get(i)));
                        }

                        return items;
                    }
                }).map(addHeaderEmpty(context.getString(R.string.bookmarks_header_services), context.getString(R.string.bookmarks_empty_services)));
    }

    /**
     * The returned mapper changes and returns the list it is given, so the incoming list must be
     * modifiable; each section feeds it a fresh ArrayList.
     */
    private Function<List<BaseBookmarksItem>, List<BaseBookmarksItem>> addHeaderEmpty(final String pHeader, final String pEmpty) {
        return new Function<List<BaseBookmarksItem>, List<BaseBookmarksItem>>() {
            @Override
            public List<BaseBookmarksItem> apply(List<BaseBookmarksItem> baseBookmarksItems) {
                baseBookmarksItems.add(0, new BookmarksItemHeader(pHeader));
                // After the header insert, a size of 1 means the section had no rows. Example: []
                // becomes [header, empty]; [a, b] becomes [header, a, b] with no placeholder.
                if (baseBookmarksItems.size() == 1) {
                    baseBookmarksItems.add(new BookmarksItemEmpty(pEmpty));
                }
                return baseBookmarksItems;
            }
        };
    }
}
