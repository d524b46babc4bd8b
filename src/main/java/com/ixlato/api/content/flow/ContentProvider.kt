/*
 * Supplies a base URL and switches for bookmarking and sharing.
 */
package com.ixlato.api.content.flow

interface ContentProvider {
    val baseUrl: String
    fun bookmarkingEnabled(): Boolean
    fun sharingEnabled(): Boolean
}
