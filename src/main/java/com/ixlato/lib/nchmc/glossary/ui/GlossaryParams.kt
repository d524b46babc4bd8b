/*
 * Carries a child id and a toolkit id between Android components by writing both strings into a
 * Parcel and rebuilding them in the same order.
 */
package com.ixlato.lib.nchmc.glossary.ui

import android.os.Parcel
import android.os.Parcelable

data class GlossaryParams(
    val childId: String,
    val toolKitId: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes childId before toolKitId, and createFromParcel reads them back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(childId)
            writeString(toolKitId)
        }
    }

    class Creator : Parcelable.Creator<GlossaryParams> {
        /**
         * readString() returns a nullable value, so each !! throws if the parcel holds null there.
         */
        override fun createFromParcel(p: Parcel): GlossaryParams = with(p) {
            GlossaryParams(
                childId = readString()!!,
                toolKitId = readString()!!
            )
        }

        override fun newArray(size: Int): Array<GlossaryParams?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlossaryParams> = Creator()

        const val EXTRA_PARAMS = "extra_toolkit_params"
    }
}
