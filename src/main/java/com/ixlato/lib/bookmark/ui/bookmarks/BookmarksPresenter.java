/*
 * Loads and deletes bookmarks through the interactor and pushes the results into the attached
 * view. Each request shows progress, runs through the scheduler's scheduleSingle transform, and on
 * success hands the returned list to setBookmarks. On failure it displays the error handler's
 * message instead, and progress is hidden in both cases. Each subscription is handed to the base
 * class through addDisposable. While a view is attached, the presenter listens on the default
 * EventBus and reloads on BookmarkEventBookmarkChanged using the params from the last
 * getBookmarks.
 */
package com.ixlato.lib.bookmark.ui.bookmarks;

import com.ixlato.lib.bookmark.api.response.Bookmark;
import com.ixlato.lib.bookmark.ui.BookmarkEventBookmarkChanged;
import com.ixlato.lib.bookmark.ui.bookmarking.BookmarkingParams;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarksPresenter extends BasePresenterRx2<BookmarksContract.View>
        implements BookmarksContract.Presenter {

    private final BookmarksContract.Interactor interactor;
    /**
     * This stays null until the first getBookmarks call, and the change handler skips reloading
     * while it is null.
     */
    private BookmarkParams params = null;
    /**
     * The change handler checks this flag before reloading and sets it back to true after every
     * event.
     */
    private boolean listenForUpdateEvents = true;

    public BookmarksPresenter(IObservableSchedulerRx2 scheduler,
                              Mvp.ErrorHandler errorHandler,
                              BookmarksContract.Interactor interactor) {
        super(scheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void attachView(BookmarksContract.View view) {
        super.attachView(view);
        // The check avoids a second registration, which EventBus rejects, if attachView runs again
        // without a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void getBookmarks(BookmarkParams params) {
        // The params are stored before the request, so later change events reload this same list
        // even if this request fails.
        this.params = params;
        getView().showProgress(true);
        addDisposable(interactor.getBookmarks(params)
                .compose(getScheduler().<List<Bookmark>>scheduleSingle())
                .subscribe(new Consumer<List<Bookmark>>() {
                    @Override
                    public void accept(List<Bookmark> bookmarks) {
                        getView().setBookmarks(bookmarks);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void deleteBookmark(BookmarkingParams params) {
        getView().showProgress(true);
        // A delete also answers with a bookmark list, which goes straight to setBookmarks, so no
        // separate reload is made. The stored params are not changed by a delete.
        addDisposable(interactor.deleteBookmark(params)
                .compose(getScheduler().<List<Bookmark>>scheduleSingle())
                .subscribe(new Consumer<List<Bookmark>>() {
                    @Override
                    public void accept(List<Bookmark> bookmarks) {
                        getView().setBookmarks(bookmarks);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error handler turns the Throwable into the text the view shows.
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookmarkEventBookmarkChanged event) {
        // A reload needs a non-null event, the flag set, and a previous getBookmarks call.
        if (event != null && listenForUpdateEvents && params != null) {
            getBookmarks(params);
        }
        listenForUpdateEvents = true;
    }
}
