/*
 * Hosts a WebView configured by a DhWebViewParams read from the controller's argument bundle.
 * Build it with newInstance, which stores the params under the key read below. On inflation it
 * optionally clears session cookies and wires the clients. It then loads the URL, with provider
 * headers when the URL is whitelisted. Attach and detach resume and pause the WebView, its history
 * is saved in the controller's state, and back steps through that history before leaving.
 */
package com.ixlato.lib.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager

import com.ixlato.lib.component.ui.DhBaseController

import kotlinx.android.synthetic.main.dh_webview_view.view.*

/**
 * webview with headers
 */
class DhWebViewController(args: Bundle) : DhBaseController(args) {

    // A bundle without "extra_params" makes construction throw IllegalArgumentException; the key
    // must match newInstance.
    private val params = args.getParcelable<DhWebViewParams>("extra_params") ?: throw IllegalArgumentException("Error need to pass in the params")

    // The provider is read once at construction, and !! throws if none is set yet.
    private val provider =  DhWebViewSingleton.provider!!

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {

        val view = inflater.inflate(R.layout.dh_webview_view, container, false)
        val context = this.context

        // remove session cookies for a new session
        if (params.clearSessions) {
            // CookieManager is process-wide, so this drops session cookies for every WebView in
            // the app; the null callback skips the completion notice.
            CookieManager.getInstance().removeSessionCookies(null)
        }

        // The clients are set before the first loadUrl so the initial page already drives the
        // progress bar.
        view.dhWebviewViewWebView.webViewClient = DhWebViewClient(context, view.dhWebviewViewProgressBar)
        view.dhWebviewViewWebView.settings.apply {// configure settings and add chrome client for loading progress
            javaScriptEnabled = true
            setSupportZoom(true)
        }
        view.dhWebviewViewWebView.webChromeClient = DhWebChromeClient(view.dhWebviewViewProgressBar)

        val url = params.url
        // A URL loaded directly does not pass through shouldOverrideUrlLoading, so the whitelist
        // and header rule of DhWebViewClient.handleUrl is repeated here.
        val webViewHeaders = if (provider.isWhiteListedUrl(url)) provider.getWebViewHeaders(url) else emptyMap()
        if (webViewHeaders.isEmpty()) {
            view.dhWebviewViewWebView.loadUrl(url)
        } else {
            view.dhWebviewViewWebView.loadUrl(url, webViewHeaders)
        }

        // This only toggles subtitle visibility; the text itself is set in onAttach.
        baseActionListener?.showSubtitle(params.subTitle != null)

        return view
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the view is not inflated yet, the safe calls skip the restore and the saved history
        // is not applied.
        view?.dhWebviewViewWebView?.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.dhWebviewViewWebView?.saveState(outState)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Resume and pause pair with attach and detach, so the WebView is paused while the
        // controller is off screen.
        view.dhWebviewViewWebView.onResume()
        baseActionListener?.setTitle(params.title)
        baseActionListener?.setSubtitle(params.subTitle)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        view.dhWebviewViewWebView.onPause()
    }

    override fun handleBack(): Boolean {
        // The comparison with true treats a missing view like an empty history, handing back to
        // the base controller.
        return if (view?.dhWebviewViewWebView?.canGoBack() == true) {
            view?.dhWebviewViewWebView?.goBack()
            true
        } else {
            super.handleBack()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(params: DhWebViewParams) = DhWebViewController(Bundle().apply {
            putParcelable("extra_params", params)
        })
    }
}
