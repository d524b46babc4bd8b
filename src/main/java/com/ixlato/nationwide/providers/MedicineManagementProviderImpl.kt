/*
 * Configures the medicine management library with the app's shared base URL, read on each access,
 * and always enables showing pictures.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.medicine.MedicineManagementProvider
import com.ixlato.nationwide.api.AppApiProvider

class MedicineManagementProviderImpl(
    private val appApiProvider: AppApiProvider
) : MedicineManagementProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl

    override fun showPictures(): Boolean {
        return true
    }
}
