/*
 * Carries what the dismiss service needs to clear a notification's stored data: a key, a
 * parcelable value, and whether the whole key is batched. The fields are written to a parcel by
 * hand. writeToParcel and createFromParcel must keep the same order: string, parcelable, then the
 * flag as an int.
 */
package com.ixlato.lib.notifications.dismiss

import android.os.Parcel
import android.os.Parcelable

/**
 * Data object carrying the key and value of a dismissed notification
 */
data class DhDismissData (
        val key: String,
        val value: Parcelable,
        val batched: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeParcelable(value, flags)
        // The flag is written as 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (batched) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhDismissData> = object : Parcelable.Creator<DhDismissData> {
            override fun createFromParcel(parcel: Parcel) = DhDismissData(
                    parcel.readString()!!,
                    parcel.readParcelable<Parcelable>(DhDismissData::class.java.classLoader)!!,
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<DhDismissData>(size)
        }
    }
}
