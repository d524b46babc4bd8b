/*
 * Decides whether a URL belongs to the app by parsing both it and baseUrl, removing every -staging
 * and -media from each host, and comparing what remains, so that environment variants of one host
 * count as the same app.
 */
package com.ixlato.nationwide.api

import android.net.Uri

internal class AppApiProviderImpl(override val baseUrl: String) : AppApiProvider {

    override fun isAppUrl(urlToCheck: String): Boolean {
        val uriToCheck = Uri.parse(urlToCheck)
        val hostToCheck = fixBaseUrlComparison(uriToCheck.host)

        val uriAppUrl = Uri.parse(baseUrl)
        val appHost = fixBaseUrlComparison(uriAppUrl.host)

        // If neither URL has a host, both sides are null and the check returns true.
        return appHost == hostToCheck
    }

    // Strips environment suffixes so staging and media hosts compare equal to the app host.
    private fun fixBaseUrlComparison(urlHostToStrip: String?): String? {
        if (urlHostToStrip != null) {
            return urlHostToStrip.replace("-staging", "").replace("-media", "")
        }
        return null
    }

}
