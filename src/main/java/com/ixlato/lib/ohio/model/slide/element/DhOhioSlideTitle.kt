/*
 * Holds a slide title's text, colour and alignment as decoded from JSON, and exposes the parsed
 * colour and alignment, recomputed on every read. Parcelling writes the three raw strings, and the
 * creator reads them back in the same order.
 */
package com.ixlato.lib.ohio.model.slide.element

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class DhOhioSlideTitle(
    @Json(name = "text")
    val text: String? = null,

    @Json(name = "text_color")
    val textColor: String? = null,

    @Json(name = "alignment")
    val alignment: String? = null
) : DhOhioSlideBaseElement(), Parcelable {

    val textColorValue: Int?
        get() = parseHexColorString(textColor)

    val alignmentValue: Int?
        get() = parseAlignmentString(alignment)

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the argument order in createFromParcel, or the fields will
     * come back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(textColor)
        parcel.writeString(alignment)
    }

    companion object CREATOR : Parcelable.Creator<DhOhioSlideTitle> {
        override fun createFromParcel(parcel: Parcel) = DhOhioSlideTitle(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<DhOhioSlideTitle>(size)
    }
}
