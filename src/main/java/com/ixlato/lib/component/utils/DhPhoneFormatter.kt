/*
 * Formats a phone number for display and builds a dial intent from it. Non-digits are stripped
 * once, at construction. The two lazy display forms group a 7- or 10-digit result and otherwise
 * keep the raw input, and both then append any extension. The dial intent carries only the digits
 * and a paused extension, wrapped in a chooser.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Makes using PhoneIntent more accessible and pretty
 *
 * @param inputNumber the source phone number string
 */
@Parcelize
data class DhPhoneFormatter(
  val inputNumber: String,
  val extension: String? = null
) : Parcelable  {

  /**
   * Not parcelled and rebuilt from inputNumber, so "(555) 123-4567" gives "5551234567".
   */
  @IgnoredOnParcel
  val unformattedNumber = inputNumber.replace("\\D".toRegex(), "")

  @IgnoredOnParcel
  val formattedParenthesis: String by lazy(LazyThreadSafetyMode.NONE) {
    // Other lengths return inputNumber untouched, punctuation included.
    val mainNumber = when (unformattedNumber.length) {
      7 -> unformattedNumber.replaceFirst(
          "(\\d{3})(\\d+)".toRegex(),
          "$1-$2"
      )
      // 5551234567 becomes "(555) 123-4567".
      10 -> unformattedNumber.replaceFirst(
          "(\\d{3})(\\d{3})(\\d+)".toRegex(),
          "($1) $2-$3"
      )
      else -> inputNumber
    }
    appendExtension(mainNumber)
  }

  @IgnoredOnParcel
  val formattedDashes: String by lazy(LazyThreadSafetyMode.NONE) {
    val mainNumber = when (unformattedNumber.length) {
      7 -> unformattedNumber.replaceFirst(
          "(\\d{3})(\\d+)".toRegex(),
          "$1-$2"
      )
      // 5551234567 becomes "555-123-4567".
      10 -> unformattedNumber.replaceFirst(
          "(\\d{3})(\\d{3})(\\d+)".toRegex(),
          "$1-$2-$3"
      )
      else -> inputNumber
    }
    appendExtension(mainNumber)
  }

  /**
   * A null or empty extension leaves the number unchanged; otherwise " x" and the extension are
   * added.
   */
  private fun appendExtension(mainNumber: String): String = if (extension.isNullOrEmpty()) {
    mainNumber
  } else {
    "$mainNumber x$extension"
  }

  fun launchDialer(context: Context, view: View? = null) {
    dialIntent.launchActivityOrError(
        context,
        view
    )
  }

  /**
   * Intent for launching a call
   */
  val dialIntent: Intent
    get() {
      // Two commas make the dialer pause before sending the extension
      val extendExt = if (extension.isNullOrEmpty()) "" else ",,$extension"

      val numberText = "tel:$unformattedNumber$extendExt"

      val number = Uri.parse(numberText)
      return Intent.createChooser(
          Intent(
              Intent.ACTION_DIAL,
              number
          ),
          "Dial:"
      )
    }
}
