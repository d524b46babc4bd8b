/*
 * Analytics event for deleting a bookmark from the list, taking the Bookmark itself; Firebase
 * receives its type and Duet a JSON object of id and type.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.api.response.Bookmark
import com.google.gson.JsonObject

data class BookmarkListItemDeleted(
    private val bookmark: Bookmark
) : DhTracker.Event() {
    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData() = Bundle().apply {
        putString("type", bookmark.type)
    }

    override fun getDuetName() = "bookmark_list_item_clicked"

    override fun getDuetData() = JsonObject().apply {
        addProperty("id", bookmark.id)
        addProperty("type", bookmark.type)
    }.toString()
}
