/*
 * Shared helpers that turn slide JSON strings into Android int values, used by each element's
 * getters.
 */
package com.ixlato.lib.ohio.model.slide.element

import android.graphics.Color
import android.os.Parcelable
import android.view.View

abstract class DhOhioSlideBaseElement : Parcelable {

    /**
     * Null or blank gives null, while a non-blank string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    protected fun parseHexColorString(string: String?) = if (!string.isNullOrBlank()) Color.parseColor(string) else null

    /**
     * Only exact lowercase "start" or "end" match, so null, "center" or "Start" all give null.
     */
    protected fun parseAlignmentString(string: String?) = when (string) {
        "start" -> View.TEXT_ALIGNMENT_TEXT_START
        "end" -> View.TEXT_ALIGNMENT_TEXT_END
        else -> null
    }
}
