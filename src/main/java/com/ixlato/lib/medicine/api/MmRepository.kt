/*
 * Wraps MmApiService so that callers pass the profile id ahead of other arguments and hand over
 * domain objects instead of raw request bodies. Medicines become JSON trees through a Gson that
 * keeps only @Expose fields. Image files are wrapped into multipart parts before upload, and the
 * remaining methods forward unchanged.
 */
package com.ixlato.lib.medicine.api

import com.ixlato.lib.medicine.models.IMedicine
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MmRepository(private val apiService: MmApiService) {

    @CheckReturnValue
    fun fetchUsersMedications(profileId: String): Single<MmMedicationsResponse> = apiService.fetchUsersMedications(profileId)

    @CheckReturnValue
    fun fetchDrugsSearch(query: String): Single<MmDrugsResponse> = apiService.fetchDrugsSearch(query)

    /**
     * The arguments are reordered here because the service takes the id first and then the profile
     * id.
     */
    @CheckReturnValue
    fun getMedicationById(profileId: String, id: String): Single<MmMedicationResponse> = apiService.getMedicationById(id, profileId)

    @CheckReturnValue
    fun updateMedication(profileId: String, medicine: IMedicine): Single<MmMedicationResponse> =
            apiService.updateMedication(medicine.id, profileId, medicineToJsonObject(medicine))

    @CheckReturnValue
    fun deleteMedication(profileId: String, id: String): Completable = apiService.deleteMedication(id, profileId)

    @CheckReturnValue
    fun createMedication(profileId: String, medicine: IMedicine): Single<MmMedicationResponse> =
            apiService.createMedication(profileId, medicineToJsonObject(medicine))

    @CheckReturnValue
    fun uploadMedicationImage(profileId: String, file: File): Single<MmImageResponse> {
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        return apiService.uploadMedicationImage(profileId, body)
    }

    @CheckReturnValue
    fun getMedlineResponse(drugLookupId: String): Single<MmMedlineResponse> =
        apiService.getMedlineData(drugLookupId)

    /**
     * asJsonObject requires the medicine to serialise to a JSON object rather than a primitive.
     */
    private fun medicineToJsonObject(medicine: IMedicine): JsonObject =
            GSON.toJsonTree(medicine).asJsonObject


    companion object {
        // A Gson instance to ensure that only @Expose fields are sent to the server.
        private val GSON: Gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
    }
}
