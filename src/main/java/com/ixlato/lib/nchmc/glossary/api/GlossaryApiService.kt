package com.ixlato.lib.nchmc.glossary.api

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface. A request only runs when the returned Single is subscribed, which is why the
 * result must not be ignored.
 */
interface GlossaryApiService {

    /**
     * Get list of glossaries
     *
     * @param categoryId category of the glossary endpoint
     * @param profileId profile id of the active profile
     * @param moduleId id of the glossary content module
     * @return a [Single] with the [GlossariesResponse] data
     */
    @GET("glossaries/{categoryId}")
    @CheckReturnValue
    fun getGlossary(
        @Path("categoryId") categoryId: String,
        @Query(PROFILE_ID_PARAM) profileId: String,
        @Query(MODULE_ID_PARAM) moduleId: String
    ): Single<GlossariesResponse>

    /**
     * Query parameter names added to every glossaries request.
     */
    companion object {
        private const val PROFILE_ID_PARAM = "profile_id"
        private const val MODULE_ID_PARAM = "module_id"
    }
}
