/*
 * Headline model with the same fields as the body, whose getters convert text_color and alignment
 * on each read and are not parcelled.
 */
package com.ixlato.lib.ohio.model.slide.element

import com.squareup.moshi.Json
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class DhOhioSlideHeadline(
    @Json(name = "text") val text: String? = null,
    @Json(name = "text_color") val textColor: String? = null,
    @Json(name = "alignment") val alignment: String? = null
) : DhOhioSlideBaseElement() {

    @IgnoredOnParcel
    val textColorInt get() = parseHexColorString(textColor)

    /**
     * For example, "end" gives View.TEXT_ALIGNMENT_TEXT_END and "center" gives null.
     */
    @IgnoredOnParcel
    val alignmentInt get() = parseAlignmentString(alignment)
}
