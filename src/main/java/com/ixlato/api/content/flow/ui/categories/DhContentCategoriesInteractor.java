package com.ixlato.api.content.flow.ui.categories;

import android.text.TextUtils;

import com.ixlato.api.content.flow.api.DhContentApiService;
import com.ixlato.api.content.flow.api.responses.DhCategoryResponse;
import com.ixlato.api.content.flow.model.DhCategory;
import com.ixlato.lib.component.utils.DhUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Interactor between presenter and api service calls.
 */
public class DhContentCategoriesInteractor implements DhContentCategoriesContract.Interactor {

  private final DhContentApiService apiService;
  private String moduleId; // to handle main home page id
  private String searchId; // to handle specific category id

  /**
   * Holds the ids from the last non-empty getCategories response, so one instance carries state
   * between calls.
   */
  public DhContentCategoriesInteractor(DhContentApiService apiService) {
    this.apiService = apiService;
  }

  @CheckReturnValue @Override
  public Observable<DhCategoryResponse> getCategories(String id) {
    return apiService.getCategories(id).map(
        new Function<DhCategoryResponse, DhCategoryResponse>() {
          @Override
          public DhCategoryResponse apply(DhCategoryResponse response) {
            // we only care about the search id on successful call where there are categories
            if (!response.getCategories().isEmpty()) {
              // The response-level search id is preferred, with the first category's id as a
              // fallback. For example, a response id of "" and a first-category id of "abc" give
              // "abc".
              searchId = response.getSearchId();
              if (TextUtils.isEmpty(searchId)) {
                searchId = response.getCategories().get(0).getSearchId();
              }
              // The module id always comes from the first category.
              moduleId = response.getCategories().get(0).getModuleId();
            }
            return response;
          }
        });
  }

  @CheckReturnValue @Override
  public Observable<List<DhCategory>> getCategoriesSearch(String id, String searchQuery) {
    // getCategories had no search id, so search the modules against the moduleId
    // from the json response or else the provided id
    if (DhUtils.isEmpty(searchId)) {
      String moduleSearchId;
      if (DhUtils.isEmpty(moduleId)) {
        // With no module id known, the caller's id is used for the module search.
        moduleSearchId = id;
      } else {
        moduleSearchId = moduleId;
      }

      return apiService.getModulesSearch(moduleSearchId, searchQuery).map(
          new Function<DhCategoryResponse, List<DhCategory>>() {
            @Override
            public List<DhCategory> apply(DhCategoryResponse response) {
              return response.getCategoriesSearch();
            }
          });
    }

    return apiService.getCategoriesSearch(searchId, searchQuery).map(
        new Function<DhCategoryResponse, List<DhCategory>>() {
          @Override
          public List<DhCategory> apply(DhCategoryResponse response) {
            return response.getCategoriesSearch();
          }
        });
  }
}
