/*
 * Points the glossary API at the app's shared base URL, read from the API provider on every call.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.glossary.api.GlossaryApiProvider
import com.ixlato.nationwide.api.AppApiProvider

class GlossaryProviderImpl(private val appApiProvider: AppApiProvider) : GlossaryApiProvider {

    override fun getBaseUrl(): String = appApiProvider.baseUrl
}
