/*
 * Describes a Hydrogen slide: title, headline, body and image elements plus raw hex colour
 * strings, decoded by Moshi and parcelable on Android. It carries the same colour keys as Helium
 * but has no button. The base slide type is served through overrides of type, pageController and
 * both page indicator colours, and the other colour Ints are extra getters.
 */
package com.ixlato.lib.ohio.model.slide.type

import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideHeadline
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideTitle
import com.ixlato.lib.ohio.ui.page.HydrogenPageController
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class Hydrogen(
    @Json(name = "title") val title: DhOhioSlideTitle? = null,
    @Json(name = "headline") val headline: DhOhioSlideHeadline? = null,
    @Json(name = "body") val body: DhOhioSlideBody? = null,
    @Json(name = "image") val image: DhOhioSlideImage? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "divider_color") val dividerColor: String? = null,
    @Json(name = "active_page_indicator_color") val activePageIndicatorColorHex: String? = null,
    @Json(name = "inactive_page_indicator_color") val inactivePageIndicatorColorHex: String? = null,
    @Json(name = "bottom_bar_color") val bottomBarColor: String? = null,
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType get() = DhOhioSlideType.HYDROGEN

    /**
     * Builds a new controller call from this slide on each access and stores nothing.
     */
    override val pageController: HydrogenPageController
        get() = HydrogenPageController.newInstance(this)

    val backgroundColorInt: Int?
        get() = backgroundColor.parseHexColorString()

    val dividerColorInt: Int?
        get() = dividerColor.parseHexColorString()

    /**
     * Both indicator colours override base-slide members and parse their hex field again on every
     * read.
     */
    override val activePageIndicatorColor: Int?
        get() = activePageIndicatorColorHex.parseHexColorString()

    override val inactivePageIndicatorColor: Int?
        get() = inactivePageIndicatorColorHex.parseHexColorString()

    val bottomBarColorInt: Int?
        get() = bottomBarColor.parseHexColorString()
}
