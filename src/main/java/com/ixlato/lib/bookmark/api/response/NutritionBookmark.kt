/*
 * Holds one nutrition bookmark as Gson parses it, presents it through the Bookmark interface, and
 * lets it be passed in Android parcels. The raw fields stay nullable as parsed, and the getters
 * replace null with an empty string.
 */
package com.ixlato.lib.bookmark.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NutritionBookmark(
    @SerializedName("name")
    @Expose
    private val rawName: String? = null,
    @SerializedName("id")
    @Expose
    private val rawId: String? = null
) : Bookmark, Parcelable {

  /**
   * A missing "name" or "id" in the JSON comes back as an empty string, not null.
   */
  override fun getName(): String = rawName ?: ""
  override fun getId(): String = rawId ?: ""
  override fun getHeaderFor(): String? = null
  /**
   * The type is fixed. BookmarkingInteractor sends any "nutrition" item to the nutrition-specific
   * endpoints.
   */
  override fun getType(): String = "nutrition"
  override fun isHeader(): Boolean = false

  override fun toString(): String {
    return "NutritionBookmark(name=$rawName, id=$rawId)"
  }

  /**
   * The strings must be written in the order createFromParcel reads them: name first, then id.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(rawName)
    parcel.writeString(rawId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NutritionBookmark> {
    override fun createFromParcel(parcel: Parcel): NutritionBookmark {
      return NutritionBookmark(parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<NutritionBookmark?> {
      return arrayOfNulls(size)
    }
  }

}
