/*
 * An input filter drops each typed or pasted UTF-16 unit whose Unicode type is surrogate or other
 * symbol. This strips characters outside the basic plane, such as most emoji, and symbols such as
 * ©. The companion installs one instance on an EditText, removing earlier ones first.
 */
package com.ixlato.lib.component.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

class DhExcludeEmojiInputFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var keepOriginal = true
        val sb = StringBuilder()
        // Both halves of a surrogate pair are SURROGATE, so both are dropped; "a😀b" becomes "ab".
        for (index in start until end) {
            val type = Character.getType(source[index])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                keepOriginal = false
            } else {
                sb.append(source[index])
            }
        }
        // If we found symbols, return a new sanitized string. Otherwise do nothing and
        // return null (null means we're accepting the original string)
        return if (keepOriginal) {
            // Returning null accepts the original input unchanged, spans included.
            null
        } else {
            // A plain String is returned, so any spans in the inserted text are lost.
            sb.toString()
        }
    }

    companion object {
        @JvmStatic
        fun addExcludeEmojiInputFilter(editText: EditText) {
            // Removing first means repeated calls leave a single instance instead of stacking
            // filters.
            removeFromEditText(editText)
            editText.addInputFilters(DhExcludeEmojiInputFilter())
        }

        @JvmStatic
        fun removeFromEditText(editText: EditText) {
            // All other filters are kept in their order.
            editText.filters = editText.filters.filter { it !is DhExcludeEmojiInputFilter }.toTypedArray()
        }
    }
}
