/*
 * Holds one key/value pair of a test push, with parameters as the key and payload as its value. It
 * is Parcelable so lists of pairs can travel in a launch Intent.
 */
package com.ixlato.lib.push.fcm.ui

import android.os.Parcel
import android.os.Parcelable

data class DhFcmPayload(var parameters: String = "", var payload: String = ""): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parameters)
        parcel.writeString(payload)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DhFcmPayload> = object : Parcelable.Creator<DhFcmPayload> {
            override fun createFromParcel(`in`: Parcel): DhFcmPayload {
                // Reads must follow the write order, parameters then payload, and the !! makes
                // unparceling throw if either string comes back null.
                val parameters = `in`.readString()!!
                val payload = `in`.readString()!!
                return DhFcmPayload(parameters, payload)
            }

            override fun newArray(size: Int): Array<DhFcmPayload?> = arrayOfNulls(size)
        }
    }
}
