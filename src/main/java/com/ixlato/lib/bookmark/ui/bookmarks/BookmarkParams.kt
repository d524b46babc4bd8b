/*
 * Carries the profile and module ids that select a bookmark list, and lets them travel through an
 * Android Parcel by writing and reading the two strings in one fixed order.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import android.os.Parcel
import android.os.Parcelable

data class BookmarkParams(
        val profileId: String,
        val moduleId: String
) : Parcelable {
    /**
     * Reads the strings in the same order that writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(profileId)
        writeString(moduleId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookmarkParams> = object : Parcelable.Creator<BookmarkParams> {
            override fun createFromParcel(source: Parcel): BookmarkParams = BookmarkParams(source)
            override fun newArray(size: Int): Array<BookmarkParams?> = arrayOfNulls(size)
        }
    }
}
