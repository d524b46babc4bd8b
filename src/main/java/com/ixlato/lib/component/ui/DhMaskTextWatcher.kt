package com.ixlato.lib.component.ui

import android.text.Editable
import android.text.TextWatcher
import com.ixlato.lib.component.utils.DhPhoneFormatter

/**
 * This class is used for dynamic TextWatchers
 */
class DhMaskTextWatcher(
        private val maskFormatter: MaskFormatter
) : TextWatcher {

    /**
     * Guards against re-entry, because clearing and appending inside afterTextChanged triggers
     * this watcher again on the same Editable.
     */
    private var isRunning = false

    /**
     * interface used to format and strip masks off of text
     */
    interface MaskFormatter {

        /**
         * Formats the text in the way specified, usually by using a mask
         *
         * @param textToFormat the text that needs to be formatted
         * @return [String] the formatted string
         */
        fun formatMaskOnText(textToFormat: String): String

        /**
         * Strips the mask of the text
         *
         * @return [String] the unformatted text
         */
        fun removeMaskOnText(textToStrip: String): String
    }

    /**
     * This is the phone formatter object
     */
    object PhoneFormatter : MaskFormatter {

        override fun formatMaskOnText(textToFormat: String): String {
            return DhPhoneFormatter(textToFormat).formattedParenthesis
        }

        override fun removeMaskOnText(textToStrip: String): String {
            return DhPhoneFormatter(textToStrip).unformattedNumber
        }

    }

    override fun onTextChanged(s: CharSequence?,
                               start: Int,
                               before: Int,
                               count: Int) {
        //Not used
    }

    override fun beforeTextChanged(s: CharSequence?,
                                   start: Int,
                                   count: Int,
                                   after: Int) {
        //Not used
    }

    /**
     * Every edit strips the mask and then reapplies it to the whole text, so typed, deleted or
     * pasted input always ends up in the formatter's layout.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (!isRunning) {
            isRunning = true
            // Null or empty text is left untouched, so clearing the field leaves it empty instead
            // of applying a mask to nothing.
            if (editable?.isNotEmpty() == true) {
                // The text is copied first because clear empties this same Editable.
                val s = editable.toString()
                editable.clear()
                editable.append(maskFormatter.formatMaskOnText(maskFormatter.removeMaskOnText(s)))
            }
            // Reset after formatting so the next user edit is handled again.
            isRunning = false
        }
    }
}
