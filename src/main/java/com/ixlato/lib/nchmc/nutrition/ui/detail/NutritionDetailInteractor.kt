/*
 * Fetches one food's nutrition record by id and part through the API service. It adds the profile
 * and module ids given at construction and returns only the response's food.
 */
package com.ixlato.lib.nchmc.nutrition.ui.detail

import com.ixlato.lib.nchmc.nutrition.api.NutritionApiService
import com.ixlato.lib.nchmc.nutrition.api.NutritionFood
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class NutritionDetailInteractor(private val apiService: NutritionApiService, private val profileId: String, private val moduleId: String) : NutritionDetailContract.Interactor {

    @CheckReturnValue
    override fun getNutritionInfo(id: String, part: String): Single<NutritionFood> {
        return apiService.getNutritionItem(id, profileId, moduleId, part)
                .map {
                    it.food
                }
    }

}
