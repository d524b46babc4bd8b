/*
 * Analytics event without parameters: both data methods return null, so only the shared event name
 * is reported.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class BookmarkListDrawerOpen : DhTracker.Event() {
    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle? = null

    override fun getDuetName() = "drawer_right_open"

    override fun getDuetData(): String? = null
}
