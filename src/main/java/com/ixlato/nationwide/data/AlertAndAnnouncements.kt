/*
 * Holds one alert or announcement with an optional title, message and url, which Gson fills from
 * JSON through the serialized names and which Android passes between components as a Parcelable.
 * The parcel constructor and writeToParcel must handle the three strings in the same order, and
 * CREATOR rebuilds an instance through that constructor.
 */
package com.ixlato.nationwide.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AlertAndAnnouncements(
    @SerializedName("title")
    @Expose
    val title: String? = null,
    @SerializedName("message")
    @Expose
    val message: String? = null,
    @SerializedName("url")
    @Expose
    val url: String? = null
) : Parcelable {
    /**
     * Reads the strings back in write order, and a null written by writeString comes back as null.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString(),
        message = parcel.readString(),
        url = parcel.readString()
    ){

    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlertAndAnnouncements>{
            override fun createFromParcel(parcel: Parcel): AlertAndAnnouncements {
               return AlertAndAnnouncements(parcel)
            }

            override fun newArray(size: Int): Array<AlertAndAnnouncements?> {
               return arrayOfNulls(size)
            }

        }

    }

    override fun describeContents(): Int {
    return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(title)
            writeString(message)
            writeString(url)
        }
    }


}
