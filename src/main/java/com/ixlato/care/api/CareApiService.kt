/*
 * Declares the Retrofit endpoints for care modules: listing them, fetching one, assigning one to a
 * profile and removing it from a profile. Each call returns a cold Rx type that sends nothing
 * until subscribed, so callers must keep and subscribe to the result.
 */
package com.ixlato.care.api

import com.ixlato.care.model.responses.ModulesResponse
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CareApiService {

    @CheckReturnValue
    @GET("modules")
    fun getModules(): Single<ModulesResponse>

    @CheckReturnValue
    @GET("modules/{id}")
    fun getModule(@Path("id") id: String): Single<ModulesResponse>

    /**
     * The id fills the path segment, the profile goes in the profile_id query parameter, and the
     * JSON body is sent unchanged.
     */
    @CheckReturnValue
    @POST("modules/{id}")
    fun assignModule(@Path("id") id: String,
                     @Query(PROFILE_ID_PARAM) profileId: String,
                     @Body body: JsonElement): Completable

    @CheckReturnValue
    @DELETE("modules/{id}")
    fun deleteModule(@Path("id") id: String,
                     @Query(PROFILE_ID_PARAM) profileId: String): Completable

    companion object {

        private const val PROFILE_ID_PARAM = "profile_id"
    }
}
