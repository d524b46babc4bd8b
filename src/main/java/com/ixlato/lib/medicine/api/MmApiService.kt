/*
 * Declares the medication HTTP endpoints as a Retrofit interface, each returning an RxJava Single
 * or Completable that sends its request only when subscribed. Paths are relative, so they resolve
 * against the base URL the Retrofit instance was built with. Every call except the drug search and
 * the Medline lookup is scoped by a profile_id query parameter. @CheckReturnValue marks each
 * method so that an ignored result, which would never send anything, gets flagged.
 */
package com.ixlato.lib.medicine.api

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MmApiService {
    @CheckReturnValue
    @GET("drugs/medications")
    fun fetchUsersMedications(@Query("profile_id") profileId: String): Single<MmMedicationsResponse>

    @CheckReturnValue
    @GET("drugs")
    fun fetchDrugsSearch(@Query("search") query: String): Single<MmDrugsResponse>

    @CheckReturnValue
    @GET("drugs/medications/{id}")
    fun getMedicationById(@Path("id") id: String, @Query("profile_id") profileId: String): Single<MmMedicationResponse>

    /**
     * The JsonObject is sent as the whole request body, so the server receives exactly the fields
     * the caller put into it.
     */
    @CheckReturnValue
    @PUT("drugs/medications/{id}")
    fun updateMedication(@Path("id") id: String, @Query("profile_id") profileId: String, @Body body: JsonObject): Single<MmMedicationResponse>

    @CheckReturnValue
    @DELETE("drugs/medications/{id}")
    fun deleteMedication(@Path("id") id: String, @Query("profile_id") profileId: String): Completable

    @CheckReturnValue
    @POST("drugs/medications")
    fun createMedication(@Query("profile_id") profileId: String, @Body body: JsonObject): Single<MmMedicationResponse>

    /**
     * The caller builds the single multipart part, including its form field name and file name.
     */
    @CheckReturnValue
    @Multipart
    @POST("drugs/upload_image")
    fun uploadMedicationImage(@Query("profile_id") profileId: String, @Part file: MultipartBody.Part): Single<MmImageResponse>

    @CheckReturnValue
    @GET("drugs/getMedlineData/{id}")
    fun getMedlineData(@Path("id") drugLookupId: String): Single<MmMedlineResponse>

}
