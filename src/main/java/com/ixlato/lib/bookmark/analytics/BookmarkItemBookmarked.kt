/*
 * Analytics event for an item being bookmarked. One name serves both the Firebase and Duet sides;
 * Firebase gets only the type, while Duet gets a JSON string with id and type.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.google.gson.JsonObject

data class BookmarkItemBookmarked(
    private val type: String,
    private val id: String
) : DhTracker.Event() {
    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle = Bundle().apply {
        putString("type", type)
    }

    override fun getDuetName() = "bookmark_item_click_bookmarked"

    override fun getDuetData(): String = JsonObject().apply {
        addProperty("id", id)
        addProperty("type", type)
    }.toString()
}
