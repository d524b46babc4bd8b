/*
 * Declares the content api's GET endpoints as Retrofit calls, each returning an RxJava Observable
 * of the parsed response; the id fills the path segment and search terms go in the q query
 * parameter.
 */
package com.ixlato.api.content.flow.api;

import com.ixlato.api.content.flow.api.responses.DhCategoryResponse;
import com.ixlato.api.content.flow.api.responses.DhContentResponseWithMedia;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for the content api: category lists, their search and content items.
 */
public interface DhContentApiService {

  /**
   * The query parameter name that both search endpoints share.
   */
  String QUERY_SEARCH = "q";

  @CheckReturnValue
  @GET("categories/{id}")
  Observable<DhCategoryResponse> getCategories(@Path("id") String id);

  @CheckReturnValue
  @GET("categories/{id}/search")
  Observable<DhCategoryResponse> getCategoriesSearch(@Path("id") String id, @Query(QUERY_SEARCH) String query);

  /**
   * Searches within a module instead of a category, but parses into the same DhCategoryResponse.
   */
  @CheckReturnValue
  @GET("modules/{id}/search")
  Observable<DhCategoryResponse> getModulesSearch(@Path("id") String id, @Query(QUERY_SEARCH) String query);

  @CheckReturnValue
  @GET("content/{id}")
  Observable<DhContentResponseWithMedia> getContent(@Path("id") String id);
}
