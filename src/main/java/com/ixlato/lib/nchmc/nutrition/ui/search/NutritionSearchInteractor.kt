/*
 * Runs nutrition searches through the API service, scoped to the profile and module given at
 * construction.
 */
package com.ixlato.lib.nchmc.nutrition.ui.search

import com.ixlato.lib.nchmc.nutrition.api.NutritionApiService
import com.ixlato.lib.nchmc.nutrition.api.NutritionSearchItem
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class NutritionSearchInteractor(
    private val apiService: NutritionApiService,
    private val profileId: String,
    private val moduleId: String
) : NutritionSearchContract.Interactor {
    
    /**
     * A null foods field becomes an empty list, so subscribers never receive null; the query is
     * passed on as given.
     */
    @CheckReturnValue
    override fun searchItems(query: String): Single<List<NutritionSearchItem>> =
        apiService.getNutritionSearch(profileId, moduleId, query)
            .map { it.foods?.toList() ?: emptyList() }
}
