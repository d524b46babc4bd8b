/*
 * Loads a category list for a category id, keeps it across state save and restore, and runs a
 * per-query search over it. getCategories fills the cached fields from one DhCategoryResponse and
 * pushes them all through setDataToView. getCategoriesSearch either falls back to getCategories,
 * replays cached search results, or starts a new search whose subscription is tracked on its own
 * so it can be cancelled. Both requests are scheduled through the scheduler's transformer and
 * registered with addDisposable, and their errors go through the error handler to the view.
 */
package com.ixlato.api.content.flow.ui.categories;

import android.os.Bundle;

import com.ixlato.api.content.flow.api.responses.DhCategoryResponse;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhContentPresenterCategories extends BasePresenterRx2<DhContentCategoriesContract.View> implements DhContentCategoriesContract.Presenter {
  /**
   * Bundle keys shared by saveState and restoreState; each field must be read back under the key
   * it was written with, e.g. isSearchable is stored under OUT_STATE_SHOWING_SEARCH.
   */
  private static final String OUT_STATE_ITEMS = "out_state_items";
  private static final String OUT_STATE_SEARCH_ITEMS = "out_state_search_items";
  private static final String OUT_STATE_SHOWING_SEARCH = "out_state_showing_search";
  private static final String OUT_STATE_LAST_QUERY = "out_state_last_query";
  private static final String OUT_STATE_DESCRIPTION = "out_state_description";
  private static final String OUT_STATE_IS_SHOWING_DESCRIPTION = "out_state_is_showing_description";
  private static final String OUT_STATE_SUBTITLE = "out_state_subtitle";

  private DhContentCategoriesContract.Interactor interactor;

  private List<DhCategory> items;
  private String lastQuery;
  private List<DhCategory> searchItems;
  private boolean isSearchable;
  private String description;
  private boolean isShowingDescription;
  private String subtitle;
  /**
   * Subscription of the latest search only, kept so that a new query or a cleared query can
   * dispose it before its results reach the view.
   */
  private Disposable searchDisposable;

  public DhContentPresenterCategories(IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler,
                                      DhContentCategoriesContract.Interactor interactor) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
  }

  /**
   * Keys missing from the bundle come back as null or false, so a state saved before any load
   * leaves items null and getCategories fetches again.
   */
  @Override public void restoreState(Bundle inState) {
    super.restoreState(inState);
    items = inState.getParcelableArrayList(OUT_STATE_ITEMS);
    lastQuery = inState.getString(OUT_STATE_LAST_QUERY);
    searchItems = inState.getParcelableArrayList(OUT_STATE_SEARCH_ITEMS);
    isSearchable = inState.getBoolean(OUT_STATE_SHOWING_SEARCH);
    description = inState.getString(OUT_STATE_DESCRIPTION);
    isShowingDescription = inState.getBoolean(OUT_STATE_IS_SHOWING_DESCRIPTION);
    subtitle = inState.getString(OUT_STATE_SUBTITLE);
  }

  @Override public void saveState(Bundle outState) {
    super.saveState(outState);
    // Lists are copied into an ArrayList because putParcelableArrayList accepts only that type;
    // null lists are skipped, and restoreState reads them back as null.
    if (items != null) outState.putParcelableArrayList(OUT_STATE_ITEMS, new ArrayList<>(items));
    if (searchItems != null)
      outState.putParcelableArrayList(OUT_STATE_SEARCH_ITEMS, new ArrayList<>(searchItems));
    outState.putString(OUT_STATE_LAST_QUERY, lastQuery);
    outState.putBoolean(OUT_STATE_SHOWING_SEARCH, isSearchable);
    outState.putString(OUT_STATE_DESCRIPTION, description);
    outState.putBoolean(OUT_STATE_IS_SHOWING_DESCRIPTION, isShowingDescription);
    outState.putString(OUT_STATE_SUBTITLE, subtitle);
  }

  /**
   * Pushes every cached field to the view at once, so the same call serves a fresh fetch and a
   * cached or restored list.
   */
  private void setDataToView() {
    getView().showSearchLayout(isSearchable);
    getView().showDescriptionLayout(isShowingDescription);
    getView().setDescriptionText(description);
    getView().setSubtitleText(subtitle);
    getView().setCategories(items);
    getView().restoreSearchQuery(lastQuery);
  }

  @Override public void getCategories(String categoryId) {
    // An empty list counts as not loaded: only a non-empty cache skips the network request.
    if (items != null && !items.isEmpty()) {
      setDataToView();
      getView().showProgress(false);
    } else {
      getView().showProgress(true);
      addDisposable(interactor.getCategories(categoryId)
              .compose(getScheduler().schedule())
              .subscribe(new Consumer<DhCategoryResponse>() {
                // The parameter named items shadows the field, so the field is assigned with a
                // qualified name; the subtitle comes from the response's name.
                @Override public void accept(DhCategoryResponse items) {
                  DhContentPresenterCategories.this.items = items.getCategories();
                  isSearchable = items.isSearchable();
                  isShowingDescription = items.isShowingDescription();
                  description = items.getDescription();
                  subtitle = items.getName();
                  setDataToView();
                  getView().showProgress(false);
                }
              }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) {
                  getView().displayError(getErrorHandler().onError(throwable));
                  getView().showProgress(false);
                }
              })
      );
    }
  }

  @Override public void getCategoriesSearch(String categoryId, String query) {
    // Cancelling the previous search first stops a slower earlier query from overwriting the
    // results of the current one.
    if (searchDisposable != null) searchDisposable.dispose();
    // A cleared query resets lastQuery and goes back to the full list, from the cache when items
    // is non-empty and otherwise by a new fetch.
    if (DhUtils.isEmpty(query)) {
      lastQuery = null;
      getCategories(categoryId);
    } else {
      // A request is made only for a new query or when no results are cached. For example,
      // repeating "ab" after it returned two categories shows those two without a request, while
      // "ab" is fetched again if it returned an empty list.
      if (!DhUtils.equals(lastQuery, query) || searchItems == null || searchItems.isEmpty()) {
        getView().showProgressIndicatorSearch(true);
        // Dropping the old results means an interrupted request leaves nothing that a repeat of
        // the same query could reuse.
        searchItems = null;
        searchDisposable =
                interactor.getCategoriesSearch(categoryId, query).compose(getScheduler().schedule())
                        .subscribe(new Consumer<List<DhCategory>>() {
                          @Override public void accept(List<DhCategory> items) {
                            searchItems = items;
                            if (items != null && !items.isEmpty()) {
                              getView().setCategories(items);
                            } else {
                              getView().setSearchEmptyState();
                            }
                            getView().showProgressIndicatorSearch(false);
                          }
                        }, new Consumer<Throwable>() {
                          @Override public void accept(Throwable throwable) {
                            getView().displayError(getErrorHandler().onError(throwable));
                            getView().showProgressIndicatorSearch(false);
                          }
                        });
        addDisposable(searchDisposable);
      } else {
        getView().setCategories(searchItems);
      }
      // Recorded once the request has started, not on success, so the next comparison is against
      // the query last asked for rather than the last one answered.
      lastQuery = query;
    }
  }
}
