/*
 * Declares Retrofit endpoints for nutrition search and single-item lookup, each returning an
 * RxJava Single that emits the parsed response once or an error.
 */
package com.ixlato.lib.nchmc.nutrition.api

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NutritionApiService {
    @CheckReturnValue
    @GET("nutrition")
    fun getNutritionSearch(
        @Query(PROFILE_ID_PARAM) profileId: String?,
        @Query(MODULE_ID_PARAM) moduleId: String?,
        @Query("search") query: String?
    ): Single<NutritionSearchResponse>

    /**
     * The id fills the {id} path segment, and load is sent as a plain query value.
     */
    @CheckReturnValue
    @GET("nutrition/{id}")
    fun getNutritionItem(
        @Path("id") id: String,
        @Query(PROFILE_ID_PARAM) profileId: String?,
        @Query(MODULE_ID_PARAM) moduleId: String?,
        @Query("load") load: String?
    ): Single<NutritionResponse>

    /**
     * Both endpoints send profile and module IDs under these names, and Retrofit leaves out any
     * query parameter whose value is null.
     */
    companion object {

        // Query parameters names
        private const val PROFILE_ID_PARAM = "profile_id"
        private const val MODULE_ID_PARAM = "module_id"
    }
}
