/*
 * Connects the bookmarks screen to the interactor: it loads the full sectioned list and deletes
 * single bookmarks, running each stream through the scheduler transformer and reporting results to
 * the view. newInstance wires the production interactor, scheduler and error handler, while the
 * public constructor accepts any implementations.
 */
package com.ixlato.nationwide.ui.bookmarks;

import android.content.Context;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.ui.bookmarks.items.BaseBookmarksItem;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class BookmarksPresenter extends BasePresenterRx2<BookmarksContract.View> implements BookmarksContract.Presenter {

    private BookmarksContract.Interactor interactor;

    public static BookmarksPresenter newInstance(Context context) {
        // The error handler is fetched from the Koin container, so Mvp.ErrorHandler must already
        // be defined there when this runs.
        return new BookmarksPresenter(new BookmarksInteractor(context), IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), KoinJavaComponent.get(Mvp.ErrorHandler.class));
    }

    public BookmarksPresenter(BookmarksContract.Interactor interactor, IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler erorHandler) {
        super(scheduler, erorHandler);
        this.interactor = interactor;
    }

    @Override
    public void getBookmarks() {
        // Progress is turned on before subscribing and off in both callbacks. Because the list
        // stream can emit more than once, each later emission hides progress again and replaces
        // the whole list on the view.
        getView().showProgress(true);
        addDisposable(interactor.getBookmarks().compose(getScheduler().schedule())
                .subscribe(new Consumer<List<BaseBookmarksItem>>() {
                    @Override
                    public void accept(List<BaseBookmarksItem> baseBookmarksItems) {
                        getView().showProgress(false);
                        getView().setBookmarks(baseBookmarksItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().showProgress(false);
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }

    @Override
    public void deleteBookmark(Item item) {
        addDisposable(interactor.deleteBookmark(item).compose(getScheduler().schedule())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // A false result from the database helper is treated like a failure but,
                        // unlike the error path, shows no error message.
                        if (aBoolean)
                            getView().onBookmarkDeleted();
                        else getView().onBookmarkDeletedError();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        getView().onBookmarkDeletedError();
                        getView().displayError(getErrorHandler().onError(throwable));
                    }
                }));
    }
}
