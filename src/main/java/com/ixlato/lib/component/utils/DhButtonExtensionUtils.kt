/*
 * Extension functions restyle an existing Button as outlined, solid-filled or framed, and the
 * restyling functions cast it to MaterialButton first. The outlined path sets a stroke, an outline
 * background tint and zero elevation. The solid path sets a fill tint, a ripple, the primary text
 * color and an elevation, and clears any stroke. Each style then applies margins and padding from
 * dimension resources. The one-line presets fix the color resources, and a toggle-group extension
 * builds new outlined buttons.
 */
package com.ixlato.lib.component.utils

import android.content.res.ColorStateList
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Convert a [Button] into an outlined button.
 * @param strokeResId Resource ID used to set the stroke color
 */
fun Button.toOutlined(
    @ColorRes strokeResId: Int,
    @ColorRes rippleResId: Int = R.color.dh_color_primary,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined
) {
    (this as MaterialButton).apply {
        // The cast above throws ClassCastException if the Button is not a MaterialButton, so only
        // Material buttons can be passed in.
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.dh_button_inverse_border_size)
        strokeColor = ContextCompat.getColorStateList(context, strokeResId)
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.dh_color_button_outline_state)
        elevation = 0f
        rippleColor = ContextCompat.getColorStateList(context, rippleResId)
        // Clearing the state list animator keeps the press animation from raising the elevation
        // that was just set to zero.
        stateListAnimator = null
        // A state list is used so the text color follows enabled and pressed states.
        setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_secondary_state))
    }
    setTextAppearanceCompat(textAppearanceResId)
    // Margins get one small-padding value here, while toFramed passes two values.
    setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
    setPaddingExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
    )
}

/**
 * Convert a [Button] into an outlined button.
 * @param strokeColorInt Color Int used to set the stroke color
 */
fun Button.toOutlinedByColorInt(
    @ColorInt strokeColorInt: Int,
    @ColorInt rippleColorInt: Int,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined
) {
    (this as MaterialButton).apply {
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.dh_button_inverse_border_size)
        // ColorStateList.valueOf gives one color for every state, so this stroke does not change
        // when the button is pressed or disabled, unlike the resource-based toOutlined.
        strokeColor = ColorStateList.valueOf(strokeColorInt)
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.dh_color_button_outline_state)
        elevation = 0f
        rippleColor = ColorStateList.valueOf(rippleColorInt)
        stateListAnimator = null
        setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_secondary_state))
    }
    setTextAppearanceCompat(textAppearanceResId)
    setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
    setPaddingExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
    )
}

/**
 * Builds a solid button from color-resource state lists through setSolidButtonAttributes, then
 * uses the same margins and padding as the outlined style.
 */
fun Button.toColored(
    @ColorRes tintColorResId: Int,
    @ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
    (this as MaterialButton).setSolidButtonAttributes(tintColorResId, rippleColorResId, textAppearanceResId)
    setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
    setPaddingExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
    )
}

/**
 * Convert a [Button] into a color-filled button.
 * @param tintColorInt Int representation of a color used to set the background color
 * @param rippleColorInt Int representation of a color used to set the ripple color; defaults to the primary button ripple
 * @param textAppearanceResId StyleRes for setting the text appearance of the button; defaults to Button style
 */
fun Button.toColoredByColorInt(
    @ColorInt tintColorInt: Int,
    @ColorInt rippleColorInt: Int = ContextCompat.getColor(context, R.color.dh_color_button_primary_ripple),
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button

) {
    (this as MaterialButton).apply {
        // These steps repeat setSolidButtonAttributes with fixed color ints instead of resources,
        // so a change to one should be made to the other.
        backgroundTintList = ColorStateList.valueOf(tintColorInt)
        rippleColor = ColorStateList.valueOf(rippleColorInt)
        setTextAppearanceCompat(textAppearanceResId)
        setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_primary_state))
        stateListAnimator = null
        // The stroke is cleared because these functions restyle existing buttons, and one styled
        // outlined earlier would otherwise keep its border.
        strokeColor = null
        strokeWidth = 0
        // Elevation is set again because the outlined styles set it to 0.
        elevation = resources.getDimension(R.dimen.dh_button_elevation)
    }
    setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
    setPaddingExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
    )
}

/**
 * Same solid look as toColored; the only difference is that setMarginsExplicitly gets the large
 * and the small padding instead of one small value.
 */
fun Button.toFramed(
    @ColorRes tintColorResId: Int,
    @ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
    (this as MaterialButton).setSolidButtonAttributes(tintColorResId, rippleColorResId, textAppearanceResId)
    setMarginsExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_padding_large),
        resources.getDimensionPixelSize(R.dimen.dh_padding_small)
    )
    setPaddingExplicitly(
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
        resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
    )
}

/**
 * Shared by toColored and toFramed, which both pass all three arguments, so these defaults are not
 * reached from this file.
 */
private fun MaterialButton.setSolidButtonAttributes(
    @ColorRes tintColorResId: Int,
    @ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
    backgroundTintList = ContextCompat.getColorStateList(context, tintColorResId)
    rippleColor = ContextCompat.getColorStateList(context, rippleColorResId)
    // The text appearance comes before setTextColor, so the state-list color set next is the one
    // that stays.
    setTextAppearanceCompat(textAppearanceResId)
    setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_primary_state))
    stateListAnimator = null
    strokeColor = null
    strokeWidth = 0
    elevation = resources.getDimension(R.dimen.dh_button_elevation)
}

/**
 * Solid presets pass a state-list fill and keep the default primary ripple and text appearance.
 */
fun Button.toPrimary() = toColored(R.color.dh_color_button_primary_state)

/**
 * Outlined presets pass a state list for the stroke and the plain color of the same name as the
 * ripple.
 */
fun Button.toPrimaryOutlined() = toOutlined(
    R.color.dh_color_button_primary_state,
    R.color.dh_color_button_primary
)

fun Button.toPrimaryFramed() = toFramed(R.color.dh_color_button_primary_state)

fun Button.toGrey() = toColored(R.color.dh_color_button_grey_state)

fun Button.toGreyOutlined() = toOutlined(
    R.color.dh_color_button_grey_state,
    R.color.dh_color_button_grey
)

fun Button.toGreyFramed() = toFramed(R.color.dh_color_button_grey_state)

fun Button.toSecondary() = toColored(R.color.dh_color_button_secondary_state)

fun Button.toSecondaryFramed() = toFramed(R.color.dh_color_button_secondary_state)

fun Button.toSecondaryOutlined() = toOutlined(
    R.color.dh_color_button_secondary_state,
    R.color.dh_color_button_secondary
)

fun Button.toRed() = toColored(R.color.dh_color_button_red_state)

fun Button.toRedOutlined() = toOutlined(
    R.color.dh_color_button_red_state,
    R.color.dh_color_button_red
)

fun Button.toRedOutlinedRedText() {
    // toRedOutlined sets the secondary text color, so the red text color must be set after it to
    // take effect.
    this.toRedOutlined()
    setTextColor(ContextCompat.getColorStateList(context, R.color.dh_color_button_red_state))
}

fun Button.toRedFramed() = toFramed(R.color.dh_color_button_red_state)

fun Button.toGreen() = toColored(R.color.dh_color_button_green_state)

fun Button.toGreenOutlined() = toOutlined(
    R.color.dh_color_button_green_state,
    R.color.dh_color_button_green
)

fun Button.toGreenFramed() = toFramed(R.color.dh_color_button_green_state)

/**
 * Creates a toggle button.
 * @param textAppearanceResId StyleRes for setting the text appearance of the button; defaults to outlined Button style
 */
fun MaterialButtonToggleGroup.createToggleButton(
    isAllCaps: Boolean = false,
    @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined
): MaterialButton = MaterialButton(context, null, R.attr.materialButtonOutlinedStyle).apply {
    // The button only uses the group's context with the outlined style attribute; it is not added
    // to the group, so the caller must add it.
    setTextAppearanceCompat(textAppearanceResId)
    // This is set after the text appearance so the parameter wins over any all-caps setting in
    // that style.
    this.isAllCaps = isAllCaps
}
