/*
 * Describes one slide layout decoded from JSON: an optional image and button plus hex colour
 * strings for the background, page indicators and bottom bar. Each colour getter parses its string
 * on every read. pageController builds a fresh BerylliumPageController bound to this slide.
 * Parcelling writes each nullable element behind an int flag and each colour as a string, and the
 * creator must read them back in exactly that order.
 */
package com.ixlato.lib.ohio.model.slide.type

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideButton
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideImage
import com.ixlato.lib.ohio.ui.page.BerylliumPageController
import com.squareup.moshi.Json

data class Beryllium(
    @Json(name = "image")
    val image: DhOhioSlideImage? = null,

    @Json(name = "background_color")
    val backgroundColor: String? = null,

    @Json(name = "button")
    val button: DhOhioSlideButton? = null,

    @Json(name = "active_page_indicator_color")
    val activePageIndicatorColorHex: String? = null,

    @Json(name = "inactive_page_indicator_color")
    val inactivePageIndicatorColorHex: String? = null,

    @Json(name = "bottom_bar_color")
    val bottomBarColor: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.BERYLLIUM

    /**
     * Each access creates a new controller, so callers that need a single instance must keep the
     * returned one.
     */
    override val pageController: BerylliumPageController
        get() = BerylliumPageController.newInstance(this)

    /**
     * Null or blank strings give null. A malformed non-blank string makes Color.parseColor throw
     * IllegalArgumentException, so every colour getter can throw on bad JSON.
     */
    val backgroundColorValue: Int?
        get() = parseHexColorString(backgroundColor)

    override val activePageIndicatorColor: Int?
        get() = parseHexColorString(activePageIndicatorColorHex)

    override val inactivePageIndicatorColor: Int?
        get() = parseHexColorString(inactivePageIndicatorColorHex)

    val bottomBarColorValue: Int?
        get() = parseHexColorString(bottomBarColor)

    override fun describeContents(): Int = 0

    // Nullable parcelables are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(backgroundColor)
        if (button != null) {
            parcel.writeInt(1)
            button.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(activePageIndicatorColorHex)
        parcel.writeString(inactivePageIndicatorColorHex)
        parcel.writeString(bottomBarColor)
    }

    companion object CREATOR : Parcelable.Creator<Beryllium> {
        /**
         * Reads mirror writeToParcel. A zero flag yields null and reads nothing more for that
         * element, so the next readString lines up with the following field. The element is read
         * through its creator directly because it was written without a class name.
         */
        override fun createFromParcel(parcel: Parcel) = Beryllium(
            parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<DhOhioSlideImage>().createFromParcel(parcel) },
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<DhOhioSlideButton>().createFromParcel(parcel) },
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Beryllium>(size)
    }
}
