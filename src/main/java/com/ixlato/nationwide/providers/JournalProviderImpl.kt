/*
 * Hands the journal tools the app's shared base URL, read from the API provider each time.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.tools.JournalProvider
import com.ixlato.nationwide.api.AppApiProvider

class JournalProviderImpl(private val appApiProvider: AppApiProvider) : JournalProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl
}
