/*
 * Gson and Parcelable model of a child with an optional id and name, so it can be parsed from JSON
 * and passed between Android components.
 */
package com.ixlato.lib.nchmc.child.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildModule (
    @Expose
    @SerializedName("id") val id: String? = null,
    @Expose
    @SerializedName("name") val name: String? = null
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so id comes first and
     * name second.
     */
    constructor(source: Parcel): this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChildModule> {
            override fun createFromParcel(source: Parcel) = ChildModule(source)

            override fun newArray(size: Int): Array<ChildModule?> {
                return arrayOfNulls(size)
            }
        }
    }
}
