/*
 * Image model with name, url and an optional tint, whose tintColorInt parses tint_color on each
 * read and stays out of the Parcel.
 */
package com.ixlato.lib.ohio.model.slide.element

import com.squareup.moshi.Json
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class DhOhioSlideImage(
    @Json(name = "name") val name: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "tint_color") val tintColor: String? = null
) : DhOhioSlideBaseElement() {

    @IgnoredOnParcel
    val tintColorInt get() = parseHexColorString(tintColor)
}
