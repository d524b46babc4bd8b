/*
 * Supplies the analytics library with credentials taken from preferences. The stored GUID acts as
 * both the current and the analytics auth token, and it also fills the request headers. No user id
 * or extra post data is given, and both return null.
 */
package com.ixlato.nationwide.providers

import android.content.Context

import com.ixlato.analytics.DhAnalyticsSingleton
import com.ixlato.analytics.DhAnalyticsTracker
import com.ixlato.nationwide.utils.PreferenceUtils
import com.google.gson.JsonObject

class AnalyticsProvider(
    private val context: Context
) :
    DhAnalyticsSingleton.TokenProvider,
    DhAnalyticsTracker.Provider
{
    override val currentUserId: String? = null
    override fun getArbitraryPostData(): JsonObject? = null

    override fun getCurrentAuthToken(): String? {
        return (PreferenceUtils.getGUID(context))
    }

    override fun getAnalyticsAuthToken(): String? {
        return getCurrentAuthToken()
    }

    override fun getAnalyticsHeaders(): Map<String, String> {
        return mutableMapOf<String, String>()
            .apply {
                // With no stored GUID, the Authorization header is left out and an empty map is
                // returned.
                analyticsAuthToken?.let {
                    this["Authorization"] = it
                }
            }.toMap()
    }
}
