/*
 * Packs a child id and a tool kit id into a Parcelable, so writeToParcel writes the two strings in
 * order and Creator reads them back in that same order.
 */
package com.ixlato.api.content.flow

import android.os.Parcel
import android.os.Parcelable

class ContentParams : Parcelable {
    val childId: String
    val toolKitId: String

    constructor(childId: String, toolKitId: String) {
        this.childId = childId
        this.toolKitId = toolKitId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(childId)
        dest.writeString(toolKitId)
    }

    class Creator : Parcelable.Creator<ContentParams> {
        override fun createFromParcel(source: Parcel): ContentParams {
            // Reads must follow the write order, childId then toolKitId, and a null string read
            // here throws.
            return ContentParams(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ContentParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val EXTRA_PARAMS = "extra_content_params"

        @JvmField
        val CREATOR = Creator()
    }
}
