/*
 * Tells the web view library which URLs belong to the app and what headers to send with them. Load
 * errors are ignored.
 */
package com.ixlato.nationwide.providers

import android.content.Context

import com.ixlato.lib.webview.DhWebViewSingleton
import com.ixlato.nationwide.api.AppApiProvider
import com.ixlato.nationwide.utils.PreferenceUtils

class NationwideWebViewProvider(
    private val context: Context,
    private val appApiProvider: AppApiProvider
) : DhWebViewSingleton.Provider {

    override fun isWhiteListedUrl(url: String): Boolean {
        return appApiProvider.isAppUrl(url)
    }

    override fun getWebViewHeaders(url: String): Map<String, String> {
        // The stored GUID goes out as the Authorization header for every URL. With no GUID, the
        // header is still sent but empty.
        return mapOf("Authorization" to (PreferenceUtils.getGUID(context)?:""))
    }

    override fun onWebViewError(url: String, errorCode: Int) {}
}
