/*
 * Declares the Retrofit HTTP endpoints for child profiles: listing, fetching, creating, updating
 * and deleting them, and sharing a profile with another user or revoking that share. Every call
 * returns an RxJava Observable that sends no request until it is subscribed, so the
 * @CheckReturnValue marks flag calls whose result is dropped.
 */
package com.ixlato.lib.nchmc.child.api

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ChildApiService {

    @GET("profiles")
    @CheckReturnValue
    fun getChildren(): Observable<ProfileResponse>

    @GET("profiles/{id}")
    @CheckReturnValue
    fun getChild(@Path("id") id: String): Observable<ProfileResponse>

    @POST("profiles")
    @CheckReturnValue
    fun createChild(@Body body: Child): Observable<ProfileResponse>

    @PUT("profiles/{id}")
    @CheckReturnValue
    fun updateChild(@Path("id") id: String, @Body body: Child): Observable<ProfileResponse>

    @DELETE("profiles/{id}")
    @CheckReturnValue
    fun deleteChild(@Path("id") id: String): Observable<ProfileResponse>

    /**
     * The path id names the profile, and the body describes the user it is shared with.
     */
    @POST("profiles/share/{id}")
    @CheckReturnValue
    fun shareProfile(@Path("id") id: String, @Body share: ChildProfileShare): Observable<ShareProfileResponse>

    /**
     * Both ids are put into the path in this order, and the user id is an Int, like
     * ChildProfileShare.id.
     */
    @DELETE("profiles/share/{profileId}/{userId}")
    @CheckReturnValue
    fun unshareProfile(@Path("profileId") profileId: String, @Path("userId") userId: Int): Observable<ShareProfileResponse>
}
