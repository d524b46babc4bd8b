/*
 * Gson and Parcelable model of a user a profile is shared with, used as the body of the share
 * call. If it is built without arguments, id is -1 and both names are null.
 */
package com.ixlato.lib.nchmc.child.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildProfileShare(
    @Expose @SerializedName("id") val id: Int = -1,
    @Expose @SerializedName("first_name") val firstName: String? = null,
    @Expose @SerializedName("last_name") val lastName: String? = null,
    @Expose @SerializedName("email") val email: String = ""
) : Parcelable {
    /**
     * The read order must match writeToParcel. The !! on email throws if a null string is read,
     * but writeToParcel always writes a non-null email because its type is String.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which the Parcelable
     * mechanism requires.
     */
    companion object CREATOR : Parcelable.Creator<ChildProfileShare> {
        override fun createFromParcel(parcel: Parcel): ChildProfileShare {
            return ChildProfileShare(parcel)
        }

        override fun newArray(size: Int): Array<ChildProfileShare?> {
            return arrayOfNulls(size)
        }
    }
}
