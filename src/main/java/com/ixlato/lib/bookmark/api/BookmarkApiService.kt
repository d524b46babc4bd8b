/*
 * Retrofit interface covering two parallel sets of bookmark endpoints: generic bookmarks addressed
 * by type and id, and nutrition bookmarks addressed by id alone under the ndb_bookmarks paths.
 * Every call carries the profile_id and module_id query parameters, named once in the companion
 * constants. Reads return a Single with the parsed response and writes return a Completable.
 * CheckReturnValue flags unused results, since a request only goes out once the returned stream is
 * subscribed.
 */
package com.ixlato.lib.bookmark.api

import com.ixlato.lib.bookmark.api.response.BookmarksApiResponse
import com.ixlato.lib.bookmark.api.response.NutritionBookmarkResponse

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BookmarkApiService {
    @CheckReturnValue
    @GET("bookmarks")
    fun getBookmarks(
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Single<BookmarksApiResponse>

    @CheckReturnValue
    @POST("bookmarks/{type}/{id}")
    fun bookmarkItem(
        @Path("type") type: String,
        @Path("id") id: String,
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Completable

    /**
     * With encoded = false, Retrofit URL-encodes the id before putting it in the path, so reserved
     * characters stay inside one segment.
     */
    @CheckReturnValue
    @POST("ndb_bookmarks/{id}")
    fun bookmarkNutritionItem(
        @Path("id", encoded = false) id: String,
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Completable

    @CheckReturnValue
    @DELETE("bookmarks/{type}/{id}")
    fun deleteBookmark(
        @Path("type") type: String,
        @Path("id") id: String,
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Completable

    @CheckReturnValue
    @GET("ndb_bookmarks")
    fun getNutritionBookmarks(
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Single<NutritionBookmarkResponse>

    @CheckReturnValue
    @DELETE("ndb_bookmarks/{id}")
    fun deleteNutritionBookmark(
        @Path("id", encoded = false) id: String,
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Completable

    companion object {
        private const val PROFILE_ID_PARAM = "profile_id"
        private const val MODULE_ID_PARAM = "module_id"
    }
}
