/*
 * Mirrors the WebView's load progress, reported as 0 to 100, onto a SmoothProgressBar while a page
 * loads.
 */
package com.ixlato.lib.webview

import android.webkit.WebChromeClient
import android.webkit.WebView

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

internal class DhWebChromeClient(private val progress: SmoothProgressBar) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progress.progress = newProgress
    }
}
