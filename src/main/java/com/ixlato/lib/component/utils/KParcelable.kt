/*
 * Parcelable base that fixes describeContents at zero, so implementers write only writeToParcel.
 */
package com.ixlato.lib.component.utils

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int)
}
