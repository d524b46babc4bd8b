/*
 * Carries the request code, result code and optional Intent of an activity result as a Parcelable
 * value for use inside the forms package. Fields are written and read back in a fixed order: two
 * ints, then the Intent.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

internal data class InternalFormActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(requestCode)
        parcel.writeInt(resultCode)
        // A null Intent is allowed and comes back as null.
        parcel.writeParcelable(data, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalFormActivityResult> =
            object : Parcelable.Creator<InternalFormActivityResult> {
                override fun createFromParcel(parcel: Parcel): InternalFormActivityResult =
                    InternalFormActivityResult(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readParcelable<Intent>(InternalFormActivityResult::class.java.classLoader)
                    )

                override fun newArray(size: Int): Array<InternalFormActivityResult?> =
                    arrayOfNulls(size)
            }
    }
}
