/*
 * Body text model read by Moshi and passed in a Parcel, whose color and alignment ints are parsed
 * again on each read.
 */
package com.ixlato.lib.ohio.model.slide.element

import com.squareup.moshi.Json
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class DhOhioSlideBody(
    @Json(name = "text") val text: String? = null,
    @Json(name = "text_color") val textColor: String? = null,
    @Json(name = "alignment") val alignment: String? = null
) : DhOhioSlideBaseElement() {

    /**
     * Kept out of the Parcel, so it comes back from textColor after unparcelling.
     */
    @IgnoredOnParcel val textColorInt get() = parseHexColorString(textColor)

    @IgnoredOnParcel val alignmentInt get() = parseAlignmentString(alignment)
}
