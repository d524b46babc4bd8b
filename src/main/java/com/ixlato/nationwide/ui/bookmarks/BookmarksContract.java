/*
 * Defines the bookmarks MVP contract. The view asks the presenter to load or delete bookmarks. The
 * presenter gets results from the interactor as Observables and reports back through setBookmarks
 * or the deletion callbacks.
 */
package com.ixlato.nationwide.ui.bookmarks;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarksItem;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class BookmarksContract {

    public interface Presenter extends Mvp.Presenter<BookmarksContract.View> {
        void getBookmarks();

        void deleteBookmark(Item item);
    }

    public interface View extends Mvp.View {
        void setBookmarks(List<BaseBookmarksItem> items);

        void onBookmarkDeleted();

        void onBookmarkDeletedError();
    }

    public interface Interactor {
        /**
         * CheckReturnValue flags callers that drop the returned Observable, which does no work
         * until it is subscribed.
         */
        @CheckReturnValue
        Observable<List<BaseBookmarksItem>> getBookmarks();

        @CheckReturnValue
        Observable<Boolean> deleteBookmark(Item item);
    }

}
