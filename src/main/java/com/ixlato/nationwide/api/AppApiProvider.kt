/*
 * Declares a base URL and a check of whether a given URL belongs to the app.
 */
package com.ixlato.nationwide.api

interface AppApiProvider {

    val baseUrl: String

    fun isAppUrl(urlToCheck: String): Boolean

}
