/*
 * Carries a child id and a toolkit id through Android parcels; the companion exposes CREATOR as a
 * static field so the framework can rebuild instances.
 */
package com.ixlato.lib.nchmc.nutrition

import android.os.Parcel
import android.os.Parcelable

data class NutritionParams(
    val childId: String,
    val toolKitId: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(childId)
        parcel.writeString(toolKitId)
    }

    class Creator : Parcelable.Creator<NutritionParams> {
        override fun createFromParcel(parcel: Parcel): NutritionParams {
            // Strings are read in the same order that writeToParcel wrote them, and a null string
            // throws here.
            return NutritionParams(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NutritionParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val EXTRA_PARAMS = "extra_nut_params"

        @JvmField
        val CREATOR = Creator()
    }
}
