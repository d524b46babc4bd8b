/*
 * Gson target whose bookmarks JSON array is read as BookmarkImpl objects.
 */
package com.ixlato.lib.bookmark.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarksApiResponse {

    @Expose
    @SerializedName("bookmarks")
    private List<BookmarkImpl> bookmarks;

    public List<Bookmark> getBookmarks() {
        // When the array is absent an immutable empty list is returned; otherwise a fresh copy
        // typed as Bookmark, so edits to it never reach the field.
        if (bookmarks == null) {
            return Collections.emptyList();
        }
        return new ArrayList<Bookmark>(bookmarks);
    }
}
