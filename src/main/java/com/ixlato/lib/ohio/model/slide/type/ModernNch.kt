/*
 * Holds one slide's content and hex color strings, read from JSON by Moshi through the @Json
 * names, and carries them between components as a Parcelable. The type and pageController
 * overrides let the shared slide code choose a page for it. Each *Int getter passes its stored hex
 * string to parseHexColorString on every read and may return null. writeToParcel and CREATOR must
 * write and read the fields in the same order.
 */
package com.ixlato.lib.ohio.model.slide.type

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.ohio.model.slide.element.DhOhioSlideBody
import com.ixlato.lib.ohio.ui.page.ModernNchPageController
import com.squareup.moshi.Json

/**
 * The JSON key "type" lands in modernNch, a plain string kept apart from the type override below,
 * which is MODERN_NCH whatever that string holds.
 */
data class ModernNch(
    @Json(name = "type") val modernNch: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "headline") val headline: String? = null,
    @Json(name = "body") val body: DhOhioSlideBody? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "text_color") val textColor: String? = null,
    @Json(name = "divider_color") val dividerColor: String? = null,
    @Json(name = "background_color") val backgroundColor: String? = null,
    @Json(name = "selected_bullet_color") val activePageIndicatorColorHex: String? = null,
    @Json(name = "unselected_bullet_color") val inactivePageIndicatorColorHex: String? = null
) : DhOhioBaseSlide(), Parcelable {

    override val type: DhOhioSlideType
        get() = DhOhioSlideType.MODERN_NCH

    /**
     * Each read calls ModernNchPageController.newInstance with this slide again, so a caller that
     * needs one controller should keep the result.
     */
    override val pageController: ModernNchPageController
        get() = ModernNchPageController.newInstance(this)

    val textColorInt: Int?
        get() = parseHexColorString(textColor)

    val backgroundColorInt: Int?
        get() = parseHexColorString(backgroundColor)

    val dividerColorInt: Int?
        get() = parseHexColorString(dividerColor)

    override val activePageIndicatorColor: Int?
        get() = parseHexColorString(activePageIndicatorColorHex)

    override val inactivePageIndicatorColor: Int?
        get() = parseHexColorString(inactivePageIndicatorColorHex)

    /**
     * The labels read activePageIndicatorColor and inactivePageIndicatorColor, but the values
     * printed are the raw hex strings, not the parsed Int colors.
     */
    override fun toString(): String =
        "ModernNch(modernNch=$modernNch, title=$title, headline=$headline, body=$body, image=$image, " +
            "textColor=$textColor, dividerColor=$dividerColor, backgroundColor=$backgroundColor, " +
            "activePageIndicatorColor=$activePageIndicatorColorHex, " +
            "inactivePageIndicatorColor=$inactivePageIndicatorColorHex)"

    override fun describeContents(): Int = 0

    /**
     * Ten values are written in field order, and body is preceded by an int flag: 1 is followed by
     * the body's own fields, while 0 has nothing after it. So a null body costs one int, and image
     * follows directly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(modernNch)
        dest.writeString(title)
        dest.writeString(headline)
        if (body != null) {
            dest.writeInt(1)
            body.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(image)
        dest.writeString(textColor)
        dest.writeString(dividerColor)
        dest.writeString(backgroundColor)
        dest.writeString(activePageIndicatorColorHex)
        dest.writeString(inactivePageIndicatorColorHex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModernNch> {
            override fun newArray(size: Int): Array<ModernNch?> = arrayOfNulls(size)

            // Reads in the exact order writeToParcel wrote. The flag read first decides whether
            // DhOhioSlideBody's creator consumes the next values, and any mismatch shifts every
            // later string into the wrong field.
            override fun createFromParcel(source: Parcel): ModernNch {
                return ModernNch(
                    modernNch = source.readString(),
                    title = source.readString(),
                    headline = source.readString(),
                    body = if (source.readInt() != 0) parcelableCreator<DhOhioSlideBody>().createFromParcel(source) else null,
                    image = source.readString(),
                    textColor = source.readString(),
                    dividerColor = source.readString(),
                    backgroundColor = source.readString(),
                    activePageIndicatorColorHex = source.readString(),
                    inactivePageIndicatorColorHex = source.readString()
                )
            }

        }
    }
}
