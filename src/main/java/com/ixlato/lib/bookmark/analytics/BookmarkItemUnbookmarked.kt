/*
 * Analytics event for removing a bookmark from an item, mirroring the bookmarked event: Firebase
 * receives only the type, while Duet receives a JSON string holding both id and type.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.google.gson.JsonObject

data class BookmarkItemUnbookmarked(
    private val type: String,
    private val id: String
) : DhTracker.Event() {
    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle = Bundle().apply {
        putString("type", type)
    }

    override fun getDuetName() = "bookmark_item_unbookmarked"

    override fun getDuetData(): String = JsonObject().apply {
        addProperty("id", id)
        addProperty("type", type)
    }.toString()
}
