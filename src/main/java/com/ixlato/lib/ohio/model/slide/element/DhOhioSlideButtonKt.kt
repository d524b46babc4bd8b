/*
 * Styles a Button from an optional slide button model, setting fill, outline and text color in
 * turn, each only when its color parses to non-null.
 */
@file:JvmName("DhOhioSlideButtonKt")

package com.ixlato.lib.ohio.model.slide.element

import android.graphics.Color
import android.widget.Button
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.utils.toColoredByColorInt
import com.ixlato.lib.component.utils.toOutlinedByColorInt
import com.ixlato.lib.ohio.R

fun DhOhioSlideButton?.applyTo(button: Button, backgroundColor: Int?) {
    // A null receiver leaves the button unchanged.
    this ?: return
    val selectorColor = ContextCompat.getColor(button.context, R.color.dh_selector_color_pressed)
    backgroundColorInt?.let {
        button.toColoredByColorInt(
            it,
            rippleColorInt = if (it == Color.WHITE) {
                selectorColor
            } else {
                Color.WHITE
            }
        )
    }
    borderColorInt?.let {
        button.toOutlinedByColorInt(
            it,
            rippleColorInt = if (backgroundColor == it) selectorColor else it
        )
    }
    textColorInt?.let { button.setTextColor(it) }
}
