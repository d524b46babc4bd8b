/*
 * Gives the care library the app's shared base URL, read from the API provider each time.
 */
package com.ixlato.nationwide.providers

import com.ixlato.care.CareProvider
import com.ixlato.nationwide.api.AppApiProvider

class CareProviderImpl(
    private val appApiProvider: AppApiProvider
) : CareProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl
}
