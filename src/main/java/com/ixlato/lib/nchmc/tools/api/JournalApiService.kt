/*
 * Declares the Retrofit endpoints used to create, read, update, delete and list journal entries,
 * each one scoped to a child through the profile_id query parameter. Calls return RxJava Single or
 * Completable values, which send nothing until subscribed. CheckReturnValue marks calls whose
 * result should not be dropped. Both list endpoints use the journals path, and filtering by type
 * only adds another query parameter.
 */
package com.ixlato.lib.nchmc.tools.api

import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalResponse
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalsResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface JournalApiService {

  @CheckReturnValue
  @POST("journals")
  fun uploadJournal(
      @Body entry: ChildJournalEntry,
      @Query(Companion.PARAM_PROFILE_ID) childId: String): Single<ChildJournalResponse>

  @CheckReturnValue
  @GET("journals/{id}")
  fun getJournal(
      @Path("id") id: String,
      @Query(Companion.PARAM_PROFILE_ID) childId: String): Single<ChildJournalResponse>

  @CheckReturnValue
  @DELETE("journals/{id}")
  fun deleteJournal(
      @Path("id") id: String,
      @Query(Companion.PARAM_PROFILE_ID) childId: String): Completable

  /**
   * The entry goes in the body and the remote id in the path, so the request becomes PUT
   * journals/{entryRemoteId}?profile_id=...
   */
  @CheckReturnValue
  @PUT("journals/{id}")
  fun updateJournal(
      @Body entry: ChildJournalEntry,
      @Path("id") entryRemoteId: String,
      @Query(Companion.PARAM_PROFILE_ID) childId: String): Single<ChildJournalResponse>

  @CheckReturnValue
  @GET("journals")
  fun getJournals(
      @Query(Companion.PARAM_PROFILE_ID) childId: String): Single<ChildJournalsResponse>

  /**
   * This uses the same path as getJournals, and Retrofit appends both query parameters, e.g.
   * journals?profile_id=abc&type=x.
   */
  @CheckReturnValue
  @GET("journals")
  fun getJournalsByType(
      @Query(Companion.PARAM_PROFILE_ID) childId: String,
      @Query("type") journalType: String): Single<ChildJournalsResponse>

  companion object {
    // This is one shared key, so every endpoint sends the child id under the same query name.
    const val PARAM_PROFILE_ID = "profile_id"
  }
}
