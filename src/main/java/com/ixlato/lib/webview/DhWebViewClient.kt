/*
 * Shows the progress bar between page start and finish, and keeps network URLs inside the WebView.
 * For those URLs it adds the provider's headers when the provider whitelists them. Other schemes
 * go to an external activity when one can handle them. HTTP errors on URLs that are not
 * whitelisted are passed to the provider. Both shouldOverrideUrlLoading overloads route through
 * handleUrl, so old and new APIs behave the same.
 */
package com.ixlato.lib.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixlato.lib.component.utils.DhUtils

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

/**
 * The default argument dereferences DhWebViewSingleton.provider with !!, so a provider must be set
 * before the client is built, or construction throws.
 */
internal class DhWebViewClient(
    private val context: Context, private val progress: SmoothProgressBar?,
    private val provider: DhWebViewSingleton.Provider = DhWebViewSingleton.provider!!) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        DhUtils.setViewVisibility(progress, true)
    }

    override fun onPageFinished(view: WebView, url: String) {
        DhUtils.setViewVisibility(progress, false)
    }

    @TargetApi(Build.VERSION_CODES.N) // intercepts all urls available for API >= 24
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(view, request.url.toString())

    @Suppress("OverridingDeprecatedMember") // this methods are for APIs < 24
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        handleUrl(view, url)

    private fun handleUrl(view: WebView, url: String): Boolean {
        return if (URLUtil.isNetworkUrl(url)) {
            // add headers if white listed
            val webViewHeaders = if (provider.isWhiteListedUrl(url)) provider.getWebViewHeaders(url) else emptyMap()
            if (webViewHeaders.isEmpty()) {
                view.loadUrl(url)
            } else {
                view.loadUrl(url, webViewHeaders)
            }
            true
        } else {
            val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // verify if we can handle the url
            if (DhUtils.isIntentAvailable(context, urlIntent)) {
                context.startActivity(urlIntent)
                true
            } else {
                // cannot handle this url (is not a network url and intent is not available), do not override
                false
            }
        }
    }

    /**
     * WebView reports HTTP errors for subresources such as images too, so these also reach the
     * provider.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)

        handleWebViewErrorCode(request.url, errorResponse.statusCode)
    }

    private fun handleWebViewErrorCode(uri: Uri, errorCode: Int) {
        val url = uri.toString()
        // Whitelisted URLs are never reported as errors.
        if (provider.isWhiteListedUrl(url)) {
            return
        }
        provider.onWebViewError(url, errorCode)
    }
}
