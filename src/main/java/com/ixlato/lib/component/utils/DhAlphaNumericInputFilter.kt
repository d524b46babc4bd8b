package com.ixlato.lib.component.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * Input filter used to limit characters by alphanumeric means only
 */
class DhAlphaNumericInputFilter : InputFilter {

    /**
     * Only letters and digits from the inserted range are kept. isLetterOrDigit is Unicode-aware,
     * so non-Latin letters and digits also pass.
     */
    override fun filter(source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned,
                        dstart: Int,
                        dend: Int): CharSequence? {
        val sb = StringBuilder()
        for (i in start until end) {
            val charAt = source[i]

            if (charAt.isLetterOrDigit()) {
                sb.append(charAt)
            }
        }

        // Null accepts the input unchanged, while a returned string replaces it. For example,
        // inserting "a-b" yields "ab", and "ab" yields null.
        return if (sb.length == end - start) null else sb.toString()
    }

    companion object {

        /**
         * Add an alphanumeric [InputFilter] to the [EditText]. Will remove the filter from the
         * EditText if it is already on the EditText
         *
         * @param editText The [EditText] that you want to add the filter to
         */
        @JvmStatic
        fun addAlphanumericFilter(editText: EditText) {
            // Removing first means repeated calls leave exactly one instance of this filter on the
            // EditText.
            removeFromEditText(editText)
            editText.addInputFilters(DhAlphaNumericInputFilter())
        }

        /**
         * Removes any alphanumeric [InputFilter] from the [EditText], keeping all other filters
         *
         * @param editText The [EditText] that you want to remove the filter from
         */
        @JvmStatic
        fun removeFromEditText(editText: EditText) {
            // Only filters of this class are dropped, and the others keep their order.
            val filters = editText.filters.filterNotTo(ArrayList()) { it is DhAlphaNumericInputFilter }
            editText.filters = filters.toTypedArray()
        }
    }

}
