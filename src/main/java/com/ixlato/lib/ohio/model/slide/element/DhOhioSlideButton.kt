/*
 * Button style model read from JSON strings, whose three color getters parse on each read, stay
 * out of the Parcel and give null for null or blank strings.
 */
package com.ixlato.lib.ohio.model.slide.element

import com.squareup.moshi.Json
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class DhOhioSlideButton(
    @Json(name = "text") val text: String? = null,
    @Json(name = "text_color") val textColor: String? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "border_color") val borderColor: String? = null
) : DhOhioSlideBaseElement() {

    @IgnoredOnParcel val textColorInt get() = parseHexColorString(textColor)

    /**
     * Read by applyTo for the fill and its ripple.
     */
    @IgnoredOnParcel val backgroundColorInt get() = parseHexColorString(backgroundColor)

    @IgnoredOnParcel val borderColorInt get() = parseHexColorString(borderColor)
}
