/*
 * Groups the three roles of the category list screen. The view shows lists, search state, subtitle
 * and description; the presenter takes a category id and optional search query; the interactor
 * returns network results as Rx Observables for the presenter to subscribe to.
 */
package com.ixlato.api.content.flow.ui.categories;

import com.ixlato.api.content.flow.api.responses.DhCategoryResponse;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

/**
 * Contract between view and presenter for
 * category/items list fragment.
 */
public class DhContentCategoriesContract {

  public interface View extends Mvp.View {

    void setCategories(List<DhCategory> categories);
    void restoreSearchQuery(String searchQuery);
    void setSearchEmptyState();
    void showSearchLayout(boolean show);
    void showProgressIndicatorSearch(boolean show);
    void setSubtitleText(String subTitle);
    void showDescriptionLayout(boolean show);
    void setDescriptionText(String description);
  }

  public interface Presenter extends Mvp.Presenter<View> {

    void getCategories(String id);
    void getCategoriesSearch(String id, String searchQuery);
  }

  /**
   * Gets dh content categories and content from network api. Returns them
   * to presenter.
   */
  public interface Interactor {

    /**
     * CheckReturnValue flags callers that drop the returned Observable, which does no work until
     * something subscribes to it.
     */
    @CheckReturnValue Observable<DhCategoryResponse> getCategories(String id);
    @CheckReturnValue Observable<List<DhCategory>> getCategoriesSearch(String id, String search);
  }
}
