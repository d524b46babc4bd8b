/*
 * Carries a permission request result as a Parcelable value for use inside the forms package: the
 * request code, the permission names and the matching grant results. It replaces the data class
 * equality with content-based equals and hashCode.
 */
package com.ixlato.lib.forms.ui

import android.os.Parcel
import android.os.Parcelable

internal data class InternalFormPermissionResult(
    val requestCode: Int,
    val permissions: Array<out String>,
    val grantResults: IntArray
) : Parcelable {

    /**
     * A data class compares array properties by reference, so two results with the same request
     * code and equal permission and grant contents would not be equal. This override compares the
     * arrays element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is InternalFormPermissionResult) {
            return false
        }

        if (requestCode != other.requestCode) {
            return false
        }

        if(!permissions.contentEquals(other.permissions)) {
            return false
        }

        if(!grantResults.contentEquals(other.grantResults)) {
            return false
        }

        return true
    }

    /**
     * Combines the request code with the content hashes of both arrays using the usual
     * multiply-by-31 scheme. Because it uses contents, it agrees with equals, so equal results
     * hash alike in sets and maps.
     */
    override fun hashCode(): Int {

        var result = requestCode
        result = 31 * result + permissions.contentHashCode()
        result = 31 * result + grantResults.contentHashCode()

        return result
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written as an int, then a string array, then an int array, and createFromParcel
     * reads them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(requestCode)
        parcel.writeStringArray(permissions)
        parcel.writeIntArray(grantResults)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalFormPermissionResult> =
            object : Parcelable.Creator<InternalFormPermissionResult> {
                // The created arrays are asserted non-null, which holds because writeToParcel
                // always writes the non-null array properties.
                override fun createFromParcel(parcel: Parcel): InternalFormPermissionResult =
                    InternalFormPermissionResult(
                        parcel.readInt(),
                        parcel.createStringArray()!!,
                        parcel.createIntArray()!!
                    )

                override fun newArray(size: Int): Array<InternalFormPermissionResult?> =
                    arrayOfNulls(size)
            }
    }

}
