package com.ixlato.lib.ohio.model.slide.type

import android.graphics.Color
import android.os.Parcelable

import com.ixlato.lib.ohio.ui.page.DhOhioBasePageController

/**
 * The base model for slides.
 */
abstract class DhOhioBaseSlide : Parcelable {
    abstract val type: DhOhioSlideType

    abstract val pageController: DhOhioBasePageController

    /**
     * Null or blank yields null; other input goes to Color.parseColor, which throws
     * IllegalArgumentException if unrecognised, e.g. "#FF0000" gives 0xFFFF0000.
     */
    protected fun parseHexColorString(hex: String?): Int? {
        if (hex.isNullOrBlank()) return null
        return Color.parseColor(hex)
    }

    abstract val activePageIndicatorColor: Int?

    abstract val inactivePageIndicatorColor: Int?

    /** The same as parseHexColorString(this), for the slides that read their colours this way. */
    @JvmName("parseHexColorStringOf")
    protected fun String?.parseHexColorString(): Int? = parseHexColorString(this)
}
