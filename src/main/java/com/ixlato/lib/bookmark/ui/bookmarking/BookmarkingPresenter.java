/*
 * Presenter that loads and toggles one item's bookmark state through the interactor and keeps the
 * view's progress, status and error display in step. getBookmarkStatus remembers its params so
 * that later refreshes can repeat the query. toggleBookmark flips the cached isBookmarked only
 * after the interactor completes, then posts BookmarkEventBookmarkChanged on the default EventBus.
 * The presenter registers on that bus in attachView and unregisters in detachView, and each change
 * event re-runs the status query unless listenForUpdateEvents marks the event as caused by its own
 * toggle.
 */
package com.ixlato.lib.bookmark.ui.bookmarking;

import com.ixlato.lib.bookmark.ui.BookmarkEventBookmarkChanged;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarkingPresenter extends BasePresenterRx2<BookmarkingContract.View> implements BookmarkingContract.Presenter {

    /**
     * Holds the last known state. It starts false and is what toggleBookmark sends to the
     * interactor, so a toggle made before any status load sends false.
     */
    private boolean isBookmarked;
    private final BookmarkingContract.Interactor interactor;

    // We need to know if the event bus has been updated by us or not
    private boolean listenForUpdateEvents = true;

    // Contains the params that were passed into the "getBookmarkStatus" since this is required param
    private BookmarkingParams params = null;

    public BookmarkingPresenter(IObservableSchedulerRx2 observableScheduler, Mvp.ErrorHandler errorHandler, BookmarkingContract.Interactor interactor) {
        super(observableScheduler, errorHandler);
        this.interactor = interactor;
    }

    @Override
    public void attachView(BookmarkingContract.View view) {
        super.attachView(view);
        // The guard stops a repeated attach from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering stops change events from starting getBookmarkStatus, whose callbacks use
        // getView(), after the view has detached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void getBookmarkStatus(BookmarkingParams params) {
        // The params are saved before the request, so change events can re-run the query even if
        // this request fails.
        this.params = params;
        getView().showProgress(true);
        addDisposable(interactor.getBookmarkStatus(params)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        isBookmarked = aBoolean;
                        getView().setBookmarkStatus(isBookmarked);
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the view is reset to the cached state, which is still false
                        // if no load has succeeded yet.
                        getView().setBookmarkStatus(isBookmarked);
                        getView().displayError(getErrorHandler().onError(throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void toggleBookmark(BookmarkingParams params) {
        getView().showProgress(true);
        addDisposable(
                interactor.toggleBookmark(params, isBookmarked)
                        .compose(getScheduler().scheduleCompletable())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Completion carries no value, so the new state comes from
                                // flipping the cache, for example true becomes false.
                                isBookmarked = !isBookmarked;
                                getView().setBookmarkStatus(isBookmarked);
                                getView().showProgress(false);
                                // This is cleared before posting so that this presenter's own
                                // handler skips the refresh, since MAIN delivery can run inside
                                // post when already on the main thread; other registered
                                // presenters still refresh.
                                listenForUpdateEvents = false;
                                EventBus.getDefault().post(new BookmarkEventBookmarkChanged());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // On failure the cache stays unchanged, the view is restored to
                                // it, and refresh is re-armed in case an earlier flag was left
                                // false.
                                getView().setBookmarkStatus(isBookmarked);
                                getView().displayError(getErrorHandler().onError(throwable));
                                getView().showProgress(false);
                                listenForUpdateEvents = true;
                            }
                        }));
    }

    /**
     * Any bookmarkEvent ( any bookmark action has changed the state for a bookmark item)
     *
     * @param bookmarkEvent event telling that a bookmark has been updated
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookmarkEventBookmarkChanged bookmarkEvent) {
        // A refresh needs params from an earlier getBookmarkStatus call; without them the event is
        // ignored.
        if (bookmarkEvent != null && listenForUpdateEvents && params != null) {
            getBookmarkStatus(params);
        }
        // events caused by our own toggle are skipped once; afterwards every event refreshes again
        listenForUpdateEvents = true;
    }
}
