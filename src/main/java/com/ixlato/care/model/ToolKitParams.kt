/*
 * Carries a child id and a toolkit id between Android components in a Parcel, under the
 * EXTRA_PARAMS key. Creator must read the strings in the same order writeToParcel writes them.
 */
package com.ixlato.care.model

import android.os.Parcel
import android.os.Parcelable

data class ToolKitParams(
        val childId: String,
        val toolKitId: String
) : Parcelable {

    companion object {
        const val EXTRA_PARAMS = "extra_toolkit_params"

        @JvmField
        val CREATOR: Parcelable.Creator<ToolKitParams> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(childId)
        parcel.writeString(toolKitId)
    }

    class Creator : Parcelable.Creator<ToolKitParams> {
        /**
         * A null string in the parcel throws here, since both ids are non-null.
         */
        override fun createFromParcel(parcel: Parcel) = ToolKitParams(
                parcel.readString()!!,
                parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ToolKitParams?> = arrayOfNulls(size)
    }
}
