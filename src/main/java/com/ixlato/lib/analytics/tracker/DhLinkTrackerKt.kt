/*
 * URL helpers that add query parameters without replacing any key already in the URL.
 */
@file:JvmName("DhLinkTrackerKt")

package com.ixlato.lib.analytics.tracker

import android.net.Uri
import android.webkit.URLUtil

fun String.appendQueryParamsToUrl(queryParameters: Map<String, String>): String {
    // Invalid URLs throw IllegalArgumentException.
    require(URLUtil.isValidUrl(this)) { "$this is not a URL" }
    val uri = Uri.parse(this)
        .buildUpon()

    queryParameters.entries.forEach {
        uri.safeAppendQueryParameter(it.key, it.value)
    }

    return uri.build().toString()
}

fun Uri.Builder.safeAppendQueryParameter(
    key: String,
    value: String
): Uri.Builder {
    val uri = this.build()
    // An existing key wins: appending a=2 to a URL ending in ?a=1 leaves it unchanged.
    return if (uri.queryParameterNames.contains(key)) {
        this
    } else {
        this.appendQueryParameter(key, value)
    }
}
