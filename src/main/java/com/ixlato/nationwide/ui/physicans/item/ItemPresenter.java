/*
 * Drives the item list screen: loads items once through the interactor, keeps them in memory, and
 * filters that in-memory list as the user types. currentItems, set by the first successful load,
 * is the source for later calls: getItems replays it and searchItems filters it. Before that load,
 * a non-empty query does nothing and an empty query shows the empty state. Work runs through the
 * scheduler given at construction, and results are pushed to the view.
 */
package com.ixlato.nationwide.ui.physicans.item;

import android.text.TextUtils;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.nationwide.data.Item;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ItemPresenter extends BasePresenterRx2<ItemContract.View> implements ItemContract.Presenter
{
    //region field

    private ItemContract.Interactor interactor;

    /**
     * previousQuery is written only when an empty query arrives. searchDisposable is the most
     * recent search subscription.
     */
    private String previousQuery;
    private List<Item> currentItems;
    private Disposable searchDisposable;

    //endregion

    //region constructor

    public ItemPresenter(ItemContract.Interactor interactor, Mvp.ErrorHandler errorHandler, IObservableSchedulerRx2 scheduler)
    {
        super(scheduler, errorHandler);

        this.interactor = interactor;
    }

    public static ItemPresenter newInstanceDoctor()
    {
        // Pairs a doctors interactor with the Koin error handler and the scheduler from
        // subscribeIoObserveAndroidMain.
        return new ItemPresenter(ItemInteractor.newInstanceDoctors(),
                KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    public static ItemPresenter newInstanceService()
    {
        return new ItemPresenter(ItemInteractor.newInstanceServices(),
                KoinJavaComponent.<Mvp.ErrorHandler>get(Mvp.ErrorHandler.class),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    //endregion

    //region itemPresenter

    @Override
    public void getItems()
    {
        // Once a load has succeeded the cached list is reused, so a recreated view gets its items
        // without a second request.
        if (currentItems != null)
        {
            getView().setItems(currentItems);
        }
        else
        {
            getView().showProgress(true);
            addDisposable(interactor.getItems()
                    .compose(getScheduler().<List<Item>>schedule())
                    .subscribe(new Consumer<List<Item>>()
                    {
                        @Override
                        public void accept(List<Item> items) throws Exception
                        {
                            // Cached before the view is updated, so later searches and getItems
                            // calls work on this list.
                            currentItems = items;

                            getView().showProgress(false);
                            getView().setItems(items);
                            getView().displayEmptySearchState(items.isEmpty());
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            getView().showProgress(false);
                            // The error handler turns the throwable into the message that is
                            // shown.
                            getView().displayError(getErrorHandler().onError(throwable));
                        }
                    }));
        }
    }

    /**
     * Searches in shown items a match
     *
     * @param query the text to search for
     */
    @Override
    public void searchItems(String query)
    {
        // An empty query cancels any running search and restores the full cached list, or shows
        // the empty state if nothing has loaded yet.
        if (TextUtils.isEmpty(query))
        {
            if (searchDisposable != null)
            {
                searchDisposable.dispose();
            }
            previousQuery = query;

            if (currentItems != null)
            {
                getView().setItems(currentItems);
                getView().displayEmptySearchState(currentItems.isEmpty());
            }
            else
            {
                getView().displayEmptySearchState(true);
            }
        }
        else if (!TextUtils.equals(query, previousQuery))
        {
            // Search query now
            if (currentItems != null && !currentItems.isEmpty())
            {
                // The previous search is disposed first, so an earlier result cannot overwrite a
                // newer one. For example, typing "j" then "jo" cancels the "j" search before "jo"
                // starts.
                if (searchDisposable != null)
                {
                    searchDisposable.dispose();
                }
                // Filters the full cached list, not the last results, so each query is applied
                // from scratch.
                searchDisposable = interactor.getSearchItems(currentItems, query)
                        .compose(getScheduler().<List<Item>>schedule())
                        .subscribe(new Consumer<List<Item>>()
                        {
                            @Override
                            public void accept(List<Item> items) throws Exception
                            {
                                getView().setItems(items);
                                getView().displayEmptySearchState(items.isEmpty());
                            }
                        }, new Consumer<Throwable>()
                        {
                            @Override
                            public void accept(Throwable throwable) throws Exception
                            {
                                // Search errors are only logged, and the view keeps its current
                                // list.
                                Timber.e(throwable, "Error searching items");
                            }
                        });
                // Also registered with the base presenter's disposables, besides the reference
                // kept here for cancelling it.
                addDisposable(searchDisposable);
            }
        }
    }

    //endregion
}
