package com.ixlato.nationwide.api

interface AppApiProvider {

    fun getBaseUrl(): String

    /**
     * True when both URLs share a host, ignoring scheme, path and port.
     */
    fun isAppUrl(urlToCheck: String): Boolean

}
