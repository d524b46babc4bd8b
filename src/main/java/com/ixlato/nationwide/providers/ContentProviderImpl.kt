/*
 * Configures the content library with the app's shared base URL and always enables both
 * bookmarking and sharing.
 */
package com.ixlato.nationwide.providers

import com.ixlato.api.content.flow.ContentProvider
import com.ixlato.nationwide.api.AppApiProvider

class ContentProviderImpl(private val appApiProvider: AppApiProvider) : ContentProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl

    override fun bookmarkingEnabled(): Boolean {
        return true
    }

    override fun sharingEnabled(): Boolean {
        return true
    }
}
