/*
 * Exposes the app API provider's base URL as the timeline provider's base URL, reading it again on
 * every access.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.timeline.TimelineProvider
import com.ixlato.nationwide.api.AppApiProvider

class TimelineProviderImpl(private val appApiProvider: AppApiProvider) : TimelineProvider {
    override val baseUrl: String
        get() = appApiProvider.baseUrl
}
