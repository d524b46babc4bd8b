/*
 * Names the item to bookmark (its id and type) and the profile and module it belongs to, and can
 * be passed in Android parcels.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import android.os.Parcel
import android.os.Parcelable

data class BookmarkingParams(
    val id: String,
    val type: String,
    val profileId: String,
    val moduleId: String
) : Parcelable {

  /**
   * The fields must be written in the same order createFromParcel reads them back.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(type)
    parcel.writeString(profileId)
    parcel.writeString(moduleId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BookmarkingParams> {
    /**
     * Each !! requires the string to be present, so a parcel holding a null string throws here.
     */
    override fun createFromParcel(parcel: Parcel): BookmarkingParams {
      return BookmarkingParams(
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<BookmarkingParams?> {
      return arrayOfNulls(size)
    }
  }

}
