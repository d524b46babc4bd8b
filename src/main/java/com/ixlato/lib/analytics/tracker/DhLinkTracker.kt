/*
 * Adds tracking to a URL; the result may be null.
 */
package com.ixlato.lib.analytics.tracker

interface DhLinkTracker {
    fun applyTrackingOnUrl(url: String): String?
}
