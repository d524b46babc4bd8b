/*
 * Holds one search result's id and name, filled from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.ixlato.lib.nchmc.nutrition.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NutritionSearchItem(
    @SerializedName("id") @Expose val id: String? = null,
    @SerializedName("name") @Expose val name: String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NutritionSearchItem> = object : Parcelable.Creator<NutritionSearchItem> {
            override fun createFromParcel(`in`: Parcel): NutritionSearchItem {
                // Reads the fields in the order writeToParcel writes them, id then name; swapping
                // either side would exchange the two values.
                return NutritionSearchItem(`in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<NutritionSearchItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
