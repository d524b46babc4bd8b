/*
 * Analytics event for a click on a list bookmark, built from the whole Bookmark; Firebase gets its
 * type and Duet a JSON payload.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.api.response.Bookmark
import com.google.gson.JsonObject

data class BookmarkListItemClicked(
    private val bookmark: Bookmark
) : DhTracker.Event() {
    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData() = Bundle().apply {
        putString("type", bookmark.type)
    }

    override fun getDuetName() = "bookmark_item_clicked"

    override fun getDuetData() = JsonObject().apply {
        // The same bookmark id is written under both remote_id and id.
        addProperty("remote_id", bookmark.id)
        addProperty("id", bookmark.id)
        addProperty("type", bookmark.type)
    }.toString()
}
