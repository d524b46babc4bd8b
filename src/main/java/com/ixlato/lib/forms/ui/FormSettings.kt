/*
 * Holds the display options for an entry form: the button style, progress and divider switches,
 * four button labels, section header colours and the drawable for an expanded section. The
 * Parcelable methods let these options travel in a Bundle or Intent. Builder fills every value
 * with a default from the app resources, resolved through a Context, and lets callers override
 * single values before build. createDefaultSettings goes through Builder and changes only three
 * values. writeToParcel and CREATOR must write and read the eleven fields in the same order, or
 * values land in the wrong properties.
 */
package com.ixlato.lib.forms.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.ixlato.lib.forms.R

/**
 * All properties are vals, so changing one option means building a new instance or using the data
 * class copy.
 */
@Suppress("unused")
data class FormSettings(
    val buttonType: FormButtonType,
    val showProgress: Boolean,
    val positiveButtonText: String,
    val positiveButtonLastText: String,
    val negativeButtonText: String,
    val negativeButtonFirst: String,
    val showDividers: Boolean,
    @ColorInt val dividerColor: Int,
    @ColorInt val sectionHeaderBackgroundColor: Int,
    @ColorInt val sectionHeaderTextColor: Int,
    @DrawableRes val sectionExpandedIndicator: Int
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * The enum is written by its name and read back with valueOf, so renaming a FormButtonType
     * constant breaks parcels written before the rename. Booleans travel as 1 or 0 ints because
     * they are read back with a != 0 test.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonType.name)
        parcel.writeInt(if (showProgress) 1 else 0)
        parcel.writeString(positiveButtonText)
        parcel.writeString(positiveButtonLastText)
        parcel.writeString(negativeButtonText)
        parcel.writeString(negativeButtonFirst)
        parcel.writeInt(if (showDividers) 1 else 0)
        parcel.writeInt(dividerColor)
        parcel.writeInt(sectionHeaderBackgroundColor)
        parcel.writeInt(sectionHeaderTextColor)
        parcel.writeInt(sectionExpandedIndicator)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FormSettings> = object : Parcelable.Creator<FormSettings> {

            override fun createFromParcel(parcel: Parcel): FormSettings {

                // Each readString result is asserted non-null, which holds because writeToParcel
                // only writes the non-null String properties. The arguments are positional, so
                // their order must match the write order exactly.
                return FormSettings(
                    FormButtonType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FormSettings?> =
                arrayOfNulls(size)
        }

        /**
         * Labels, colours and the indicator keep the Builder defaults, resolved against the given
         * context.
         */
        @JvmStatic
        fun createDefaultSettings(
            context: Context,
            buttonType: FormButtonType,
            showProgress: Boolean,
            showDividers: Boolean
        ): FormSettings =
            FormSettings.Builder(context)
                .buttonType(buttonType)
                .showProgress(showProgress)
                .showDividers(showDividers)
                .build()
    }

    /**
     * String and colour resources are resolved once, when the builder is created, so the context
     * is only used during construction. Each setter returns the same builder for chaining. Every
     * call to build returns a new FormSettings with the builder's current values.
     */
    class Builder(context: Context) {

        private var buttonType: FormButtonType = FormButtonType.RECTANGLE
        private var showProgress: Boolean = false
        private var positiveButtonText: String =
            context.getString(R.string.dh_forms_value_btn_positive)
        private var positiveButtonLastText: String =
            context.getString(R.string.dh_forms_value_btn_submit)
        private var negativeButtonText: String =
            context.getString(R.string.dh_forms_value_btn_negative)
        private var negativeButtonFirst: String =
            context.getString(R.string.dh_forms_btn_cancel)
        private var showDividers: Boolean = false
        @ColorInt private var dividerColor: Int = ContextCompat.getColor(context, R.color.dh_color_divider)
        @ColorInt private var sectionHeaderBackgroundColor: Int =
            ContextCompat.getColor(context, R.color.dh_forms_section_color)
        @ColorInt private var sectionHeaderTextColor: Int =
            ContextCompat.getColor(context, R.color.dh_text_color_primary)
        /**
         * A drawable resource id is stored here and is never resolved, unlike the colours above.
         */
        @DrawableRes private var sectionExpandedIndicator: Int =
            R.drawable.dh_forms_section_expand_down

        fun buttonType(buttonType: FormButtonType): Builder = apply {
            this.buttonType = buttonType
        }

        fun showProgress(showProgress: Boolean): Builder = apply {
            this.showProgress = showProgress
        }

        fun positiveButtonText(positiveButtonText: String): Builder = apply {
            this.positiveButtonText = positiveButtonText
        }

        fun positiveButtonLastText(positiveButtonLastText: String): Builder = apply {
            this.positiveButtonLastText = positiveButtonLastText
        }

        fun negativeButtonText(negativeButtonText: String): Builder = apply {
            this.negativeButtonText = negativeButtonText
        }

        fun negativeButtonFirst(negativeButtonFirst: String): Builder = apply {
            this.negativeButtonFirst = negativeButtonFirst
        }

        fun showDividers(showDividers: Boolean): Builder = apply {
            this.showDividers = showDividers
        }

        fun dividerColor(@ColorInt dividerColor: Int): Builder = apply {
            this.dividerColor = dividerColor
        }

        fun sectionHeaderBackgroundColor(@ColorInt sectionHeaderBackgroundColor: Int): Builder =
            apply {
                this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor
            }

        fun sectionHeaderTextColor(@ColorInt sectionHeaderTextColor: Int): Builder = apply {
            this.sectionHeaderTextColor = sectionHeaderTextColor
        }

        fun sectionExpandedIndicator(@DrawableRes sectionExpandedIndicator: Int): Builder = apply {
            this.sectionExpandedIndicator = sectionExpandedIndicator
        }

        /**
         * The arguments are positional and must follow the constructor's property order.
         */
        fun build(): FormSettings =
            FormSettings(
                buttonType,
                showProgress,
                positiveButtonText,
                positiveButtonLastText,
                negativeButtonText,
                negativeButtonFirst,
                showDividers,
                dividerColor,
                sectionHeaderBackgroundColor,
                sectionHeaderTextColor,
                sectionExpandedIndicator
            )
    }
}
