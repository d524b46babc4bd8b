/*
 * Holds the decoded content and colour settings of a Helium slide, which can be parcelled between
 * Android components and builds its own page controller. Moshi fills the constructor from
 * snake_case JSON keys, and every field defaults to null. Colours stay as raw hex strings and
 * become Int only when a derived getter is read, so each read parses again and nothing is cached.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideButton
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideHeadline
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.HeliumPageController
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only constructor properties, so the derived colour and controller getters are
 * recomputed after unparcelling rather than carried across.
 */
@Parcelize
data class Helium(
    @Json(name = "title") val title: DhOhioSlideTitle? = null,
    @Json(name = "headline") val headline: DhOhioSlideHeadline? = null,
    @Json(name = "body") val body: DhOhioSlideBody? = null,
    @Json(name = "button") val button: DhOhioSlideButton? = null,
    @Json(name = "image") val image: DhOhioSlideImage? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "divider_color") val dividerColor: String? = null,
    @Json(name = "active_page_indicator_color") val activePageIndicatorColorHex: String? = null,
    @Json(name = "inactive_page_indicator_color") val inactivePageIndicatorColorHex: String? = null,
    @Json(name = "bottom_bar_color") val bottomBarColor: String? = null,
) : DhOhioBaseSlide(), Parcelable {
    override val type: DhOhioSlideType get() = DhOhioSlideType.HELIUM

    /**
     * Calls newInstance with this slide on every read, so a caller that needs one controller
     * should keep the result.
     */
    override val pageController: HeliumPageController
        get() = HeliumPageController.newInstance(this)

    val backgroundColorInt: Int?
        get() = backgroundColor.parseHexColorString()

    val dividerColorInt: Int?
        get() = dividerColor.parseHexColorString()

    override val activePageIndicatorColor: Int?
        get() = activePageIndicatorColorHex.parseHexColorString()

    override val inactivePageIndicatorColor: Int?
        get() = inactivePageIndicatorColorHex.parseHexColorString()

    val bottomBarColorInt: Int?
        get() = bottomBarColor.parseHexColorString()
}
