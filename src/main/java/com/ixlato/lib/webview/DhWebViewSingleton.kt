/*
 * Keeps a single process-wide Provider for web view headers, URL whitelisting and error reports;
 * it stays null until init stores one.
 */
package com.ixlato.lib.webview

object DhWebViewSingleton {

    var provider: Provider? = null
        private set

    fun init(headerProvider: Provider) {
        this.provider = headerProvider
    }

    interface Provider {
        fun getWebViewHeaders(url: String): Map<String, String>
        fun isWhiteListedUrl(url: String): Boolean
        fun onWebViewError(url: String, errorCode: Int)
    }
}
