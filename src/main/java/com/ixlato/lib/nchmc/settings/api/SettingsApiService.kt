/*
 * Declares Retrofit endpoints that read, write and delete a profile's settings as RxJava types.
 * GET and DELETE take the settings type from the path, while POST carries it inside the Settings
 * body. Every call sends the profile as the profile_id query parameter.
 */
package com.ixlato.lib.nchmc.settings.api

import com.ixlato.lib.nchmc.settings.responses.Settings
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SettingsApiService {
    @GET("profile_settings/{type}")
    @CheckReturnValue
    fun getProfileSettings(@Path("type") type: String,
                           @Query("profile_id") profileId: String): Single<SettingsResponse>

    @POST("profile_settings")
    @CheckReturnValue
    fun postProfileSettings(@Query("profile_id") profileId: String,
                            @Body settings: Settings): Single<SettingsResponse>

    /**
     * Completes with no body, so only success or error reaches the caller.
     */
    @DELETE("profile_settings/{type}")
    @CheckReturnValue
    fun deleteProfileSettings(@Path("type") type: String,
                              @Query("profile_id") profileId: String): Completable
}
