/*
 * Describes a Modern slide that Moshi builds from JSON, where the title, body, image, icon and
 * button fields are plain nullable strings, not nested elements. It always reports its type as
 * MODERN, whatever the JSON type value holds. It passes itself to ModernPageController.newInstance
 * for its controller and parses its hex color strings into Int values each time those getters are
 * read.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.ui.page.ModernPageController
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * The JSON type key is stored in the modern property, which is separate from the fixed type
 * override. Parcelize writes only these constructor properties.
 */
@Parcelize
data class Modern constructor(
    @Json(name = "type") val modern: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "title_headline") val titleHeadline: String? = null,
    @Json(name = "headline") val headline: String? = null,
    @Json(name = "body") val body: String? = null,
    @Json(name = "top_icon") val topIcon: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "end_button") val button: String? = null,
    @Json(name = "text_color") val textColor: String? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "selected_bullet_color") val activePageIndicatorColorHex: String? = null,
    @Json(name = "unselected_bullet_color") val inactivePageIndicatorColorHex: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.MODERN

    override val pageController: ModernPageController
        get() = ModernPageController.newInstance(this)

    // Parsed color value of the hex string property of the same name
    val textColorInt: Int?
        get() = parseHexColorString(textColor)

    val backgroundColorInt: Int?
        get() = parseHexColorString(backgroundColor)

    /**
     * The bullet colors come from selected_bullet_color and unselected_bullet_color, and they feed
     * the shared page indicator overrides.
     */
    override val activePageIndicatorColor: Int?
        get() = parseHexColorString(activePageIndicatorColorHex)

    override val inactivePageIndicatorColor: Int?
        get() = parseHexColorString(inactivePageIndicatorColorHex)

}
