/*
 * Wraps the "foods" array of a nutrition bookmark reply.
 */
package com.ixlato.lib.bookmark.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NutritionBookmarkResponse(
    @SerializedName("foods")
    @Expose
    private val _bookmarks: List<NutritionBookmark>? = null
) {
  /**
   * Returns an empty list when "foods" was absent. The map builds a new list typed as Bookmark.
   */
  val bookmarks: List<Bookmark>
    get() = _bookmarks?.map { it } ?: emptyList()
}
