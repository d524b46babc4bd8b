/*
 * Gives the settings library the app's shared base URL, read from the API provider each time.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.settings.SettingsProvider
import com.ixlato.nationwide.api.AppApiProvider

class SettingsProviderImpl(private val appApiProvider: AppApiProvider) : SettingsProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl
}
