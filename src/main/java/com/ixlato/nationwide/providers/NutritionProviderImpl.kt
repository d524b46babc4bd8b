/*
 * Points the nutrition library at the app's shared base URL, read from the API provider on each
 * call.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.nutrition.NutritionProvider
import com.ixlato.nationwide.api.AppApiProvider

class NutritionProviderImpl(private val appApiProvider: AppApiProvider) : NutritionProvider {
    override fun getBaseUrl(): String = appApiProvider.baseUrl
}
