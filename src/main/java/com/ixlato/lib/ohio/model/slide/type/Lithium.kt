/*
 * Describes a Lithium slide that Moshi builds from JSON, with nested image, title and body
 * elements and several hex color strings. Every key is optional, so a missing one leaves its
 * property null. The slide always reports its type as LITHIUM, gets its page controller from
 * itself, and turns each color string into an Int only when that getter is read.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.LithiumPageController
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the constructor properties to a Parcel, so the derived color getters are
 * worked out again after unparceling.
 */
@Parcelize
data class Lithium(
    @Json(name = "image") val image: DhOhioSlideImage? = null,
    @Json(name = "title") val title: DhOhioSlideTitle? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "divider_color") val dividerColor: String? = null,
    @Json(name = "body") val body: DhOhioSlideBody? = null,
    @Json(name = "active_page_indicator_color") val activePageIndicatorColorHex: String? = null,
    @Json(name = "inactive_page_indicator_color") val inactivePageIndicatorColorHex: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.LITHIUM

    /**
     * Calls LithiumPageController.newInstance(this) on every read, and nothing is cached here.
     */
    override val pageController: LithiumPageController
        get() = LithiumPageController.newInstance(this)

    // Parsed color value of the hex string property of the same name
    val backgroundColorInt: Int?
        get() = parseHexColorString(backgroundColor)

    val dividerColorInt: Int?
        get() = parseHexColorString(dividerColor)

    /**
     * The page indicator overrides read the active_page_indicator_color and
     * inactive_page_indicator_color keys.
     */
    override val activePageIndicatorColor: Int?
        get() = parseHexColorString(activePageIndicatorColorHex)

    override val inactivePageIndicatorColor: Int?
        get() = parseHexColorString(inactivePageIndicatorColorHex)

}
