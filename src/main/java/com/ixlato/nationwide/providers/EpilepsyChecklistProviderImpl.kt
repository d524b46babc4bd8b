/*
 * Resolves a location id into an intent for that location. It fetches the location from the
 * repository and asks it to build its own launch intent.
 */
package com.ixlato.nationwide.providers

import android.content.Context
import android.content.Intent

import com.ixlato.lib.nchmc.tools.epilepsy.checklist.EpilepsyChecklistProvider
import com.ixlato.nationwide.api.rest.NationwideRepository

import io.reactivex.Single

class EpilepsyChecklistProviderImpl(
    private val context: Context,
    private val apiService: NationwideRepository
) : EpilepsyChecklistProvider {
    override fun getLocationLaunchIntent(locationId: String): Single<Intent> {
        return apiService.getLocation(locationId).map {
            return@map it.location.locationLaunchIntent(context)
        }.singleOrError()
    }
}
